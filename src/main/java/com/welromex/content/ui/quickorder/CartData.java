/*
 * Holds order data parsed by Gson from the server's JSON through the SerializedName keys, plus
 * helpers that derive money totals, dates, display text and map points from it. A CartData wraps a
 * success flag, status labels and a list of Cart orders. Each Cart holds Items and a BillTerms,
 * while Cart.Response and BillResponse wrap single-order and billing replies. Cart, Item,
 * BillTerms and BillResponse implement Parcelable, and each Parcel constructor must read its
 * fields in exactly the order its writeToParcel writes them. Several Cart and Item helpers read
 * the application singleton for translated words and the staff list, so that instance must exist
 * when they run.
 */
package com.welromex.content.ui.quickorder;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Staff;
import com.welromex.content.ui.salesspace.Table;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CartData {


    /**
     * Set from the reply's "success" key; false whenever the key is absent, because that is the
     * boolean default.
     */
    @SerializedName("success")
    public boolean success;
    /**
     * Status labels sent with the reply, kept as plain strings.
     */
    @SerializedName("order_status")
    public List<String> order_status;

    /**
     * Orders in the reply, one Cart per element; null if the key is missing.
     */
    @SerializedName("data")
    public List<Cart> data;

    /**
     * Billing figures kept exactly as the server's strings; nothing in this class parses them into
     * numbers.
     */
    public static class BillTerms implements Parcelable {
        @SerializedName("product_service_name")
        public String product_service_name;
        @SerializedName("unit_price")
        public String unit_price;
        @SerializedName("sub_total")
        public String sub_total;
        /**
         * The keys "qty." and the two VAT keys contain dots and parentheses, so the annotations
         * must match the JSON keys character for character; Gson uses the annotation, not the Java
         * field name.
         */
        @SerializedName("qty.")
        public String qty;
        @SerializedName("quantity")
        public String quantity;
        @SerializedName("total_(incl._vat)")
        public String total_incl_vat;
        @SerializedName("total_(excl._vat)")
        public String total_excl_vat;
        @SerializedName("grand_total")
        public String grand_total;
        @SerializedName("promotion_in_kind")
        public String promotion_in_kind;
        @SerializedName("using_points")
        public String using_points;
        @SerializedName("using_coupons")
        public String using_coupons;
        @SerializedName("excl")
        public String excl;
        @SerializedName("incl")
        public String incl;
        @SerializedName("total")
        public String total;
        @SerializedName("coupons")
        public String coupons;
        @SerializedName("vouchers")
        public String vouchers;
        @SerializedName("cashier")
        public String cashier;
        @SerializedName("amount_received")
        public String amount_received;
        @SerializedName("vat_label")
        public String vat_label;

        /**
         * Reads each value in the same slot order writeToParcel writes it; every readString
         * consumes the next slot, so adding, removing or reordering a field here without the same
         * change there shifts all later fields.
         */
        protected BillTerms(Parcel in) {
            product_service_name = in.readString();
            unit_price = in.readString();
            sub_total = in.readString();
            quantity = in.readString();
            total_incl_vat = in.readString();
            total_excl_vat = in.readString();
            grand_total = in.readString();
            promotion_in_kind = in.readString();
            using_points = in.readString();
            using_coupons = in.readString();
            excl = in.readString();
            incl = in.readString();
            total = in.readString();
            coupons = in.readString();
            vouchers = in.readString();
            cashier = in.readString();
            amount_received = in.readString();
            vat_label = in.readString();
        }

        /**
         * Android finds this static field by name to rebuild BillTerms objects and arrays from a
         * Parcel.
         */
        public static final Creator<BillTerms> CREATOR = new Creator<BillTerms>() {
            @Override
            public BillTerms createFromParcel(Parcel in) {
                return new BillTerms(in);
            }

            @Override
            public BillTerms[] newArray(int size) {
                return new BillTerms[size];
            }
        };

        /**
         * Zero means the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(product_service_name);
            dest.writeString(unit_price);
            dest.writeString(sub_total);
            dest.writeString(quantity);
            dest.writeString(total_incl_vat);
            dest.writeString(total_excl_vat);
            dest.writeString(grand_total);
            dest.writeString(promotion_in_kind);
            dest.writeString(using_points);
            dest.writeString(using_coupons);
            dest.writeString(excl);
            dest.writeString(incl);
            dest.writeString(total);
            dest.writeString(coupons);
            dest.writeString(vouchers);
            dest.writeString(cashier);
            dest.writeString(amount_received);
            dest.writeString(vat_label);
        }
    }


    /**
     * One order as the server returns it, with money, delivery, shipper and customer details; the
     * methods below combine the raw fields into amounts, dates, names and map points.
     */
    public static class Cart implements Parcelable {
        @SerializedName("id")
        public int id;

        /**
         * Not set from the server keys below; getLocation fills it from the delivery coordinates,
         * or a parcel restores it.
         */
        private com.google.android.gms.maps.model.LatLng location = null;

        @SerializedName("app_id")
        public String app_id;

        @SerializedName("ondate")
        public String ondate;

        @SerializedName("ontime")
        public String ontime;

        
        /**
         * Payable total: amount, plus the shipping fee after its bargain discount, minus
         * point_used. For example, amount 100 and fee_ship 30 with bargain 20 give a fee of 24,
         * and with point_used 10 the result is 100 + 24 - 10 = 114.
         */
        public float getAmount() {
            return (amount + getFeeShip() - point_used);
        }

        /**
         * Zero in either receive coordinate counts as not given, so null comes back unless both
         * are non-zero.
         */
        public LatLng getReceiveLatLng(){
            if (receive_map_latitude != 0 && receive_map_longitude != 0){
                return  new LatLng(receive_map_latitude,receive_map_longitude);
            }
            return null;
        }



        @SerializedName("order_code")
        public String order_code;

        @SerializedName("user_id")
        public String user_id;



        /**
         * Subtracted as is in getAmount, so it is in the same units as amount.
         */
        @SerializedName("point_used")
        public float point_used;

        @SerializedName("coupons")
        public List<String> coupons;

        @SerializedName("items")
        public List<Item> items;

        @SerializedName("amount")
        public float amount;

        @SerializedName("modified")
        public String modified;

        /**
         * Fallback for getOrderDate when ondate and ontime cannot be parsed.
         */
        @SerializedName("created")
        public Date created;

        @SerializedName("status")
        public int status;

        @SerializedName("description")
        public String description;

        /**
         * 1 means paid; getStatusHtml shows every other value as waiting.
         */
        @SerializedName("order_paid")
        public int order_paid;

        /**
         * 1 means a quote request; getStatusHtml labels any other value as online payment.
         */
        @SerializedName("quotation_only")
        public int quotation_only;

        @SerializedName("payment_type")
        public String payment_type;

        @SerializedName("delivery_address")
        public String delivery_address;
        @SerializedName("receive_address")
        public String receive_address;

        @SerializedName("delivery_time")
        public String delivery_time;

        @SerializedName("delivery_phone")
        public String delivery_phone;

        @SerializedName("delivery_map_latitude")
        public double delivery_map_latitude;

        @SerializedName("delivery_map_longitude")
        public double delivery_map_longitude;

        @SerializedName("fee_ship")
        public float fee_ship;

        @SerializedName("status_string")
        public String status_string;

        @SerializedName("cash_advance")
        public float cash_advance;

        /**
         * Percentage that getFeeShip takes off fee_ship; 0 leaves the fee unchanged.
         */
        @SerializedName("bargain")
        public int bargain;

        @SerializedName("receiver")
        public String receiver;
        @SerializedName("shipper_name")
        public String shipper_name;
        @SerializedName("shipper_phone")
        public String shipper_phone;
        @SerializedName("number_plate")
        public String number_plate;
        @SerializedName("receive_map_latitude")
        public double receive_map_latitude;
        @SerializedName("receive_map_longitude")
        public double receive_map_longitude;

        @SerializedName("bill_id")
        public String bill_id;
        @SerializedName("qrcode")
        public String qrcode;
        @SerializedName("customer_transaction_id")
        public String customer_transaction_id;

        @SerializedName("bill_terms")
        public BillTerms mBillTerms;

        /**
         * Applies bargain as a percentage discount. For example, fee_ship 30000 with bargain 20
         * gives 30000 * 80 / 100 = 24000. The product is float because fee_ship is a float, so the
         * division does not truncate.
         */
        public float getFeeShip() {
            if (bargain == 0) {
                return fee_ship;
            } else {
                return fee_ship * (100 - bargain) / 100;
            }
        }

        /**
         * Joins ondate and ontime with a space and parses the result with the pattern yyyy-MM-dd
         * HH:mm:ss. Any exception thrown while parsing falls back to created, which can itself be
         * null.
         */
        public Date getOrderDate() {
            try {
                return Utils.getDate(ondate + " " + ontime, "yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {
                return created;
            }
        }

        @SerializedName("sales_place")
        public Table sales_place;

        @SerializedName("reservation_id")
        public int reservation_id;

        @SerializedName("customer")
        public String customer;
        @SerializedName("customer_name")
        public String customer_name;

        /**
         * Has no SerializedName; it starts at -1 and is kept when the Cart is parcelled.
         */
        public float distance = -1;

        @SerializedName("discount_in_kind")
        public String discount_in_kind;

        @SerializedName("grand_total")
        public String grand_total;

        @SerializedName("tax")
        public String tax;

        @SerializedName("sub_total")
        public String sub_total;

        /**
         * Mirrors writeToParcel value by value, so both methods must change together or every
         * later field is read from the wrong slot.
         */
        protected Cart(Parcel in) {
            id = in.readInt();
            app_id = in.readString();
            ondate = in.readString();
            ontime = in.readString();
            order_code = in.readString();
            user_id = in.readString();
            point_used = in.readFloat();
            coupons = in.createStringArrayList();
            // readList appends into the list it is given, so a fresh list must exist first; Item's
            // class loader lets the parcel locate Item's CREATOR.
            items = new ArrayList<>();
            in.readList(items, Item.class.getClassLoader());
            amount = in.readFloat();
            modified = in.readString();
            // -1 is the marker writeToParcel uses for a null created date, so it becomes null
            // again here.
            long tmpCreated = in.readLong();
            created = tmpCreated != -1 ? new Date(tmpCreated) : null;
            status = in.readInt();
            description = in.readString();
            order_paid = in.readInt();
            quotation_only = in.readInt();
            payment_type = in.readString();
            delivery_address = in.readString();
            receive_address = in.readString();
            delivery_time = in.readString();
            delivery_phone = in.readString();
            delivery_map_latitude = in.readDouble();
            delivery_map_longitude = in.readDouble();
            fee_ship = in.readFloat();
            status_string = in.readString();
            cash_advance = in.readFloat();
            bargain = in.readInt();
            receiver = in.readString();
            shipper_name = in.readString();
            shipper_phone = in.readString();
            number_plate = in.readString();
            receive_map_latitude = in.readDouble();
            receive_map_longitude = in.readDouble();
            sales_place = in.readParcelable(Table.class.getClassLoader());
            reservation_id = in.readInt();
            customer = in.readString();
            customer_name = in.readString();
            distance = in.readFloat();
            location = in.readParcelable(com.google.android.gms.maps.model.LatLng.class.getClassLoader());
        }

        /**
         * Returns the cached point if one exists. Otherwise it builds a point from the delivery
         * coordinates when both are non-zero and caches it, so later calls keep returning that
         * point even if the coordinates change. If either coordinate is zero, nothing is cached
         * and null is returned.
         */
        public com.google.android.gms.maps.model.LatLng getLocation() {
            if (location != null) {
                return location;
            } else if (delivery_map_longitude != 0 && delivery_map_latitude != 0) {
                location = new com.google.android.gms.maps.model.LatLng(delivery_map_latitude, delivery_map_longitude);
                return location;
            }
            return null;
        }

        /**
         * Android looks up this field to recreate Cart objects, for example when a Cart is passed
         * inside an Intent or Bundle.
         */
        public static final Creator<Cart> CREATOR = new Creator<Cart>() {
            @Override
            public Cart createFromParcel(Parcel in) {
                return new Cart(in);
            }

            @Override
            public Cart[] newArray(int size) {
                return new Cart[size];
            }
        };

        /**
         * Always returns a Delivery object, left at its defaults when delivery_address is null or
         * empty. Unlike getLocation, a non-empty address copies the coordinates into latLng even
         * when they are zero.
         */
        public QuickOrder.Delivery getDelivery() {
            QuickOrder.Delivery delivery = new QuickOrder.Delivery();
            if (delivery_address != null && !delivery_address.isEmpty()) {
                delivery.address = delivery_address;
                delivery.receiveAddress = receive_address;
                delivery.time = delivery_time;
                delivery.latLng = new com.google.android.gms.maps.model.LatLng(delivery_map_latitude, delivery_map_longitude);
                delivery.phone = delivery_phone;
            }
            return delivery;
        }


        /**
         * No-argument constructor for building a Cart directly; Gson can also use it when creating
         * instances.
         */
        public Cart() {

        }

        /**
         * Without an order_code, the title is the text Order Data followed by the order date
         * formatted as HH:mm dd/MM/yyyy. With a code, it is the translated word for order followed
         * by #code, and the #code part is wrapped in bold tags when html is true.
         */
        public String getName(boolean html) {
            if (order_code == null || order_code.isEmpty()) {
                return String.format(Locale.getDefault(), "Order Data \u2013 %s", Utils.formatDateString(getOrderDate(), "HH:mm dd/MM/yyyy"));
            } else {
                return String.format(Locale.getDefault(), html ? "%s <b>#%s</b>" : "%s #%s", NailSpaApplication.getInstance().getStringTranslated("order"), order_code);
            }
        }

        /**
         * Same as getName(true), so the order code comes back inside bold tags.
         */
        public String getName() {
            return getName(true);
        }

        /**
         * Sums each Item's amount field rather than counting entries; two items with amounts 2 and
         * 3 give 5.
         */
        public int getTotalItems() {
            int total = 0;
            for (Item item : items) {
                total += item.amount;
            }
            return total;
        }

        /**
         * Builds text of the form type: X; status: Y from translated words. Only the waiting
         * status is wrapped in bold tags, so it stands out when the string is shown as HTML.
         */
        public String getStatusHtml() {
            StringBuilder sb = new StringBuilder();
            sb.append(NailSpaApplication.getInstance().getStringTranslated("type")).append(": ");
            if (quotation_only == 1) {
                sb.append(NailSpaApplication.getInstance().getStringTranslated("quote_me"));
            } else {
                sb.append(NailSpaApplication.getInstance().getStringTranslated("online_payment"));
            }
            sb.append("; ").append(NailSpaApplication.getInstance().getStringTranslated("status")).append(": ");
            if (order_paid == 1) {
                sb.append(NailSpaApplication.getInstance().getStringTranslated("done"));
            } else {
                sb.append("<b>");
                sb.append(NailSpaApplication.getInstance().getStringTranslated("waiting"));
                sb.append("</b>");
            }
            return sb.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here defines the layout that Cart(Parcel) reads back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(app_id);
            dest.writeString(ondate);
            dest.writeString(ontime);
            dest.writeString(order_code);
            dest.writeString(user_id);
            dest.writeFloat(point_used);
            dest.writeStringList(coupons);
            // writeList records each Item with its class, so readList can rebuild it through
            // Item's CREATOR.
            dest.writeList(items);
            dest.writeFloat(amount);
            dest.writeString(modified);
            // A null created date is written as -1, which the reading side turns back into null.
            dest.writeLong(created != null ? created.getTime() : -1);
            dest.writeInt(status);
            dest.writeString(description);
            dest.writeInt(order_paid);
            dest.writeInt(quotation_only);
            dest.writeString(payment_type);
            dest.writeString(delivery_address);
            dest.writeString(receive_address);
            dest.writeString(delivery_time);
            dest.writeString(delivery_phone);
            dest.writeDouble(delivery_map_latitude);
            dest.writeDouble(delivery_map_longitude);
            dest.writeFloat(fee_ship);
            dest.writeString(status_string);
            dest.writeFloat(cash_advance);
            dest.writeInt(bargain);
            dest.writeString(receiver);
            dest.writeString(shipper_name);
            dest.writeString(shipper_phone);
            dest.writeString(number_plate);
            dest.writeDouble(receive_map_latitude);
            dest.writeDouble(receive_map_longitude);
            dest.writeParcelable(sales_place, flags);
            dest.writeInt(reservation_id);
            dest.writeString(customer);
            dest.writeString(customer_name);
            dest.writeFloat(distance);
            dest.writeParcelable(location, flags);
        }


        /**
         * Gson target for replies that carry a single Cart under data together with a success
         * flag.
         */
        public static class Response {
            @SerializedName("success")
            public boolean success;
            @SerializedName("data")
            public Cart data;
        }

    }

    /**
     * One line of an order with its ids, price, amount, unit, option text and assigned staff.
     */
    public static class Item implements Parcelable {
        @SerializedName("code")
        public String code;

        @SerializedName("name")
        public String name;

        @SerializedName("image")
        public String image;

        @SerializedName("price")
        public float price;

        @SerializedName("unit_text")
        public String unit_text;

        @SerializedName("id")
        public int id;

        @SerializedName("item_id")
        public String item_id;

        @SerializedName("amount")
        public int amount = 0;

        @SerializedName("unit")
        public int unit = 0;

        @SerializedName("option_orther")
        public String option_orther;

        @SerializedName("staff")
        public List<Staff> staffList;

        /**
         * An empty item_id maps to 0; any other value must be integer text, or parseInt throws
         * NumberFormatException.
         */
        public int getItemId() {
            if (item_id.isEmpty()) {
                return 0;
            } else {
                return Integer.parseInt(item_id);
            }
        }

        /**
         * Matches each staff_id in staffList against the application's full staff list. It returns
         * those same shared Staff objects, setting amount to 1 and is_requested on them in place,
         * so the change shows wherever that list is used. Results follow the order of the full
         * list, not of staffList. A null or empty staffList gives an empty list.
         */
        public List<Staff> getStaff() {
            List<Staff> list = new ArrayList<>();
            if (staffList != null && !staffList.isEmpty()) {
                for (Staff allStaff : NailSpaApplication.getInstance().mStaffs) {
                    for (Staff staff : staffList) {
                        if (allStaff.getId() == staff.staff_id) {
                            allStaff.amount = 1;
                            allStaff.is_requested = staff.is_requested;
                            list.add(allStaff);
                        }
                    }
                }
            }
            return list;
        }


        /**
         * Builds an Item from its id, amount and unit only; every other field keeps its default,
         * with null strings and price 0.
         */
        public Item(int id, int amount, int unit) {
            this.id = id;
            this.amount = amount;
            this.unit = unit;
        }


        /**
         * Returns a JSON fragment ending in a comma, so the enclosing object needs another member
         * after it. An empty item_id emits only item_id, carrying id. Otherwise both keys appear
         * and item_id is inserted unquoted, so id 7 with item_id 12 gives "id": 7, "item_id" : 12,
         * and item_id must be numeric text for the result to be valid JSON.
         */
        public String getItemIdJson() {
            if (item_id.isEmpty()) {
                return String.format(Locale.getDefault(), "\"item_id\" : %d,", id);
            } else {
                return String.format(Locale.getDefault(), "\"id\": %d, \"item_id\" : %s,", id, item_id);
            }
        }

        /**
         * Must read in the same order writeToParcel writes; staffList is rebuilt with
         * Staff.CREATOR to match writeTypedList.
         */
        protected Item(Parcel in) {
            code = in.readString();
            name = in.readString();
            image = in.readString();
            price = in.readFloat();
            unit_text = in.readString();
            id = in.readInt();
            item_id = in.readString();
            amount = in.readInt();
            unit = in.readInt();
            option_orther = in.readString();
            staffList = in.createTypedArrayList(Staff.CREATOR);
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };

        /**
         * Two items match when their ids agree and their option texts are both null or equal
         * ignoring case. For example, id 4 with Large matches id 4 with large, but not id 4 with
         * no option. The null checks come first so the final equalsIgnoreCase only runs when both
         * texts exist.
         */
        public boolean equal(Item item) {
            if (id != item.id) {
                return false;
            }
            if (option_orther == null && item.option_orther == null) {
                return true;
            } else {
                if (option_orther != null && item.option_orther == null) {
                    return false;
                } else if (option_orther == null && item.option_orther != null) {
                    return false;
                }
            }
            return option_orther.equalsIgnoreCase(item.option_orther);
        }

        @Override
        public String toString() {
            // Gives the name alone when there is no option text, otherwise the name, a dash and
            // the option, such as Manicure - Gel.
            return name + ((option_orther == null || option_orther.isEmpty()) ? "" : " - " + option_orther);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(name);
            dest.writeString(image);
            dest.writeFloat(price);
            dest.writeString(unit_text);
            dest.writeInt(id);
            dest.writeString(item_id);
            dest.writeInt(amount);
            dest.writeInt(unit);
            dest.writeString(option_orther);
            dest.writeTypedList(staffList);
        }
    }


    /**
     * Reply to a billing request, with item count, credit and debit totals, bill and transaction
     * ids, and message or error text.
     */
    public static class BillResponse implements Parcelable {
        @SerializedName("success")
        public boolean success;
        @SerializedName("total_items")
        public int total_items;
        @SerializedName("total_credit")
        public float total_credit;
        @SerializedName("total_debit")
        public float total_debit;
        @SerializedName("bill_id")
        public String bill_id;
        @SerializedName("customer_transaction_id")
        public String customer_transaction_id;
        @SerializedName("message")
        public String message;
        @SerializedName("errors")
        public String errors;

        /**
         * Credit minus debit; 500 credit and 320 debit give 180, and a negative result means debit
         * is larger.
         */
        public float getBalance() {
            return total_credit - total_debit;
        }

        public BillResponse() {
        }

        protected BillResponse(Parcel in) {
            // The boolean travels as one byte, 1 for true, matching writeToParcel.
            success = in.readByte() != 0;
            total_items = in.readInt();
            total_credit = in.readFloat();
            total_debit = in.readFloat();
            bill_id = in.readString();
            message = in.readString();
        }

        public static final Creator<BillResponse> CREATOR = new Creator<BillResponse>() {
            @Override
            public BillResponse createFromParcel(Parcel in) {
                return new BillResponse(in);
            }

            @Override
            public BillResponse[] newArray(int size) {
                return new BillResponse[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (success ? 1 : 0));
            dest.writeInt(total_items);
            dest.writeFloat(total_credit);
            dest.writeFloat(total_debit);
            dest.writeString(bill_id);
            dest.writeString(message);
        }
    }

}
