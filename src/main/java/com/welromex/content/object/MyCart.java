/*
 * Holds a shopping cart: selected services with their counts, coupons, and loyalty points spent.
 * The cart can be saved as a compact "id-count,id-count" string and restored from it. setJson
 * rebuilds services by matching the ids in that string against the application's service catalogue
 * and cloning each match. The totals come from each service's value times its selected count, and
 * the points are subtracted down to a floor of zero.
 */
package com.welromex.content.object;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyCart {
    private int id;
    /**
     * The saved id-count string. setJson updates it only for non-empty input.
     */
    private String json = "";
    private String dateTime;

    private List<Service> services = new ArrayList<>();
    private List<Coupon> coupons = new ArrayList<>();

    private float usingPoints = 0;

    public MyCart() {
    }

    public MyCart(int id, String dateTime, String json) {
        this.id = id;
        this.dateTime = dateTime;
        this.json = json;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Tao ra chuoi json tu danh sach dich vu: serviceID1-soluong1,serviceID2-soluong2
     */
    public String generateJson(){
        String result = "";

        for (Service service : services) {
            if (service.getCountSelected() > 0){
                // Only services with a count above zero are written. For ids 3, 7 and 9 with
                // counts 2, 0 and 1 the result is "3-2,9-1" once the final comma is trimmed.
                result += service.getId() + "-" + service.getCountSelected() + ",";
            }
        }

        if (!result.isEmpty()){
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    public String getJson() {
        return json;
    }

    /**
     * Tao ra chuoi json tu danh sach dich vu:
     * {"id1":{"price":"8.90","amount":2,"unit":6}, ...}
     * trong do, key la id dich vu.
     */
    public String getItemsJson(){
        String result = "{";

        for (Service service : services) {
            if (service.getCountSelected() > 0){
                result += String.format(Locale.US, "\"%d\":{" +
                                "\"price\":\"%s\"," +
                                "\"amount\":%d," +
                                "\"unit\":%d" +
                                "}," ,
                        service.getId(), Utils.formatFloat(service.getValue(true)), service.getCountSelected(), service.getUnitCount());
            }
        }

        // Trimming only when more than "{" is present keeps the opening brace, so an empty cart
        // gives "{}". Locale.US keeps the %d digits ASCII whatever the device locale is.
        if (result.length() > 1){
            result = result.substring(0, result.length() - 1);
        }

        //neu ko co san pham nao, phai chen them dau } vao
        return result + "}";
    }

    /**
     * Doan json da co ban, tach ra va dua vao danh sach dich vu
     */
    public void setJson(String json) {
        // An empty string clears services and returns without changing the stored json field. A
        // null json throws here.
        if (json.isEmpty()){
            services = new ArrayList<>();
            return;
        }

        this.json = json;
        try {
            String[] array = json.split(",");
            int[] serviceID = new int[array.length];
            int[] count = new int[array.length];

            // A pair without "-", or with text that is not a number, throws. The catch below then
            // ends the method, and no service is added from that string.
            for (int i = 0; i < array.length; i++) {
                serviceID[i] = Integer.parseInt(array[i].split("-")[0]);
                count[i] = Integer.parseInt(array[i].split("-")[1]);
            }

            if (services == null) {
                services = new ArrayList<>();
            }

            // Services are added in catalogue order, not in the order of the string. An id missing
            // from the catalogue is dropped.
            for (Service service : NailSpaApplication.getInstance().getServices()) {
                for (int i = 0; i < serviceID.length; i++) {
                    // The inner break stops at the first matching pair, so with "3-2,3-5" service
                    // 3 gets count 2. The count is set before clone so that the copy carries it.
                    if (serviceID[i] == service.getId()){
                        service.setCountSelected(count[i]);
                        try {
                            services.add((Service) service.clone());
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public List<Service> getServices() {
        return services;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    /**
     * Tra ve tong so luong dich vu dc chon
     */
    public int getTotalItemSelected() {
        int result = 0;

        for (Service service : services) {
            // Sums every count, including services at zero, which add nothing.
            result += service.getCountSelected();
        }
        return result;
    }

    public float getUsingPoints() {
        return usingPoints;
    }

    public void setUsingPoints(float usingPoints) {
        this.usingPoints = usingPoints;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public String getCouponsString(){
        String result = "";

        for (Coupon coupon : coupons) {
            if (coupon.isChoosed()){
                // Only coupons marked chosen are listed. Chosen ids 4 and 8 give "4,8", and no
                // chosen coupon gives "".
                result += coupon.getId() + ",";
            }
        }

        if (!result.isEmpty()){
            result = result.substring(0, result.length() - 1);
        }

        return result;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public void addCoupons(Coupon coupon) {
        if (coupons == null){
            coupons = new ArrayList<>();
        }

        // Uses Coupon's equals, so a coupon the list already contains is not added again.
        if (!coupons.contains(coupon)) {
            coupons.add(coupon);
        }
    }

    public float getTotalBill(){
        float result = 0;

        for (Service service : services) {
            if (service.getCountSelected() > 0){
                // The price for each service comes from getValue(true). A count of 2 at 8.9 adds
                // 17.8.
                result += (service.getValue(true) * service.getCountSelected());
            }
        }

        return result;
    }

    public float getAmountToPay(){
        float result = getTotalBill() - usingPoints;

        // Clamped at zero: a bill of 20 with 25 points gives 0 rather than -5.
        return (result < 0 ? 0 : result);
    }
}
