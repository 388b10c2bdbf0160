package com.welromex.content.ui.quickorder;

import com.google.android.gms.maps.model.LatLng;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.object.Shop;
import com.welromex.content.object.User;
import com.welromex.content.ui.mobilepos.cashieroder.Voucher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The order being put together by the quick-order and POS cashier steps. It is not read from the
 * server: the steps fill it and the last step sends it.
 *
 * services holds the top-level categories; the items are their children with a selected count.
 */
public class QuickOrder {

    //<editor-fold desc="Items">
    public List<Service> services;
    /**
     * The "other fee" of the POS cashier; its price is the text typed by the cashier.
     */
    public Service otherSerivce;
    //</editor-fold>

    //<editor-fold desc="Amounts">
    /**
     * Sum of the items, count × value.
     */
    public float amount = 0;
    public float tax = 0;
    public float couponsValue = 0;
    public float voucherValue = 0;
    public float customerBalance = 0;
    public float usingPoints = 0;
    /**
     * Numeric text given by calculateVAT.
     */
    public String amountToPay;
    /**
     * Numeric text given by calculateVAT.
     */
    public String originalBillValue;
    public float cashAdvance = 0;
    public String cashReceived;
    public float fee_ship = 0;
    /**
     * Percent off the delivery fee.
     */
    public int bargain = 0;
    //</editor-fold>

    //<editor-fold desc="Ids">
    /**
     * -1 for a new order; the id of the saved cart being edited otherwise.
     */
    public int cartId = -1;
    public int shopId = 0;
    public List<String> couponIds = new ArrayList<>();
    /**
     * Comma-separated ids sent with the bill.
     */
    public String couponStrIds = "";
    /**
     * Comma-separated ids sent with the bill.
     */
    public String voucherStrIds = "";
    public String description = "";
    public String technicianStaffId = "";
    //</editor-fold>

    //<editor-fold desc="Customer">
    public User.UserShort customer;
    public Voucher voucher;
    //</editor-fold>

    //<editor-fold desc="Flags">
    public boolean isWalkin = false;
    public boolean isPrepaid = false;
    public boolean isEdit = false;
    public boolean isMainCart = false;
    public boolean isSupplierCart = false;
    public boolean isTransport = false;
    public boolean haveDelivery = false;
    //</editor-fold>

    public Delivery delivery = new Delivery();

    /**
     * Where and when the order is delivered: address/latLng is the customer's end,
     * receiveAddress/receiveLatLng the end it is picked up from (the shop, or the sender of a
     * transport order).
     */
    public static class Delivery {
        public String address;
        public String phone;
        public String time;
        public String receiverName;
        public String receiveAddress;
        public LatLng latLng;
        public LatLng receiveLatLng;
        public String receiveProvince;
        public String receiveDistrict;
        public String receiveWard;
        /**
         * Metres of the route.
         */
        public int distance = 0;
        public String distanceString;
        public Shop shop;
    }

    /**
     * Sum of count × value of the selected items.
     */
    public float getTotalAmount() {
        float total = 0;
        if (services != null) {
            for (Service service : services) {
                for (Service child : service.getChilds()) {
                    total += child.getCountSelected() * child.getValue(true);
                }
            }
        }
        return total;
    }

    /**
     * The selected items, then the other fee when it has one, as
     * {"<service id>":{"price":"<price>","amount":<count>,"unit":<unit>},...}; "{}" when nothing
     * is selected.
     */
    public String getItemsJson() {
        StringBuilder itemJson = new StringBuilder("{");
        if (services != null) {
            for (Service service : services) {
                for (Service child : service.getChilds()) {
                    if (child.getCountSelected() > 0) {
                        itemJson.append(String.format(Locale.US, "\"%d\":{\"price\":\"%s\",\"amount\":%d,\"unit\":%d},",
                                child.getId(), Utils.formatFloat(child.getValue(true)), child.getCountSelected(), child.getUnitCount()));
                    }
                }
            }
        }
        if (otherSerivce != null && otherSerivce.getPrice() != null && !otherSerivce.getPrice().isEmpty()) {
            float otherFee = Utils.parseNumber(otherSerivce.getPrice());
            if (otherFee > 0) {
                itemJson.append(String.format(Locale.US, "\"%d\":{\"price\":\"%s\",\"amount\":%d,\"unit\":%d},",
                        otherSerivce.getId(), Utils.formatFloat(otherFee), 1, otherSerivce.getUnitCount()));
            }
        }
        if (itemJson.length() > 1) {
            itemJson.setLength(itemJson.length() - 1);
        }
        itemJson.append("}");
        return itemJson.toString();
    }

    /**
     * couponIds joined with commas.
     */
    public String getCouponIds() {
        StringBuilder ids = new StringBuilder();
        for (String couponId : couponIds) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(couponId);
        }
        return ids.toString();
    }
}
