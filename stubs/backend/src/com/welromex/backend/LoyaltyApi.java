/*
 * The paths of RetrofitAPI.RESTful that the loyalty, coupon, transaction and reservation jobs call (see
 * BackendServer), each computed from the Store and the request: points are the sum of a customer's loyalty
 * entries (tables loyalty, member_levels, coupons, customer_coupons, transactions, carts, bills, reservations,
 * sales_places, notifications).
 */
package com.welromex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.welromex.backend.Store.str;

class LoyaltyApi {

    private final Store store;

    LoyaltyApi(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.route("getTotalLoyaltyByUser/{app_id}/{user_id}", this::totalLoyalty);
        s.route("getListLoyaltyByUser/{app_id}/{user_id}", this::loyaltyHistory);
        s.route("v2/getUserInfo", this::memberLevel);
        s.route("getCouponByCustomer/{app_id}/{user_id}", this::customerCoupons);
        s.route("receiveCoupon", this::receiveCoupon);
        s.route("getListTransactionByUser", this::transactions);
        s.route("findCustomer/{app_id}", this::findCustomer);
        s.route("proceedCashier", this::proceedCashier);
        s.route("getNumOfItemsByUser/{app_id}/{user_id}", this::numOfItems);
        s.route("getCartDataByUser/{app_id}/{user_id}", this::carts);
        s.route("getListOrderByUser/{user_id}/{app_id}", this::paidOrders);
        s.route("getListOrderBillByTime", this::shopOrders);
        s.route("getCartDataByOrderID/{order_id}", this::order);
        s.route("saveCartData", this::saveCart);
        s.route("cancelCartData", this::cancelCart);

        s.route("getListReservation/{app_id}/{user_id}/{type_ids}", this::reservations);
        s.route("getDetailReservation/{id}", this::reservationDetail);
        s.route("addReservation", this::addReservation);
        s.route("cancelReservation", this::cancelReservation);
        s.route("confirmReservation", this::confirmReservation);
        s.route("sendMailAndNotificationAfterAddReservation", r -> ok());
        s.route("getValidTimeByStaff/{app_id}/{staff_id}/{date}", this::validTimes);
        s.route("getListStaff/{app_id}/{shop_id}", r -> Api.list(store.select("staff",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                        && (!o.has("shop_id") || str(o, "shop_id").equals(r.get("shop_id"))))));
        Api api = new Api(store);
        s.route("getServices/{app_id}/{platform}/{shop_id}/{from}/{type}", r -> api.services(r, r.getInt("shop_id", -1)));
        s.route("getListSalesPlaces/{app_id}/{shop_id}", r -> Api.list(store.select("sales_places",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")) && str(o, "shop_id").equals(r.get("shop_id")))));
        s.route("getListShop/{app_id}/{current_time_zone}/0/{brand_id}", r -> Api.wrap("shops", Api.array(store.select("shops",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")) && str(o, "brand_id").equals(r.get("brand_id"))))));
        s.route("getListNotificationHistory/{app_id}", this::notificationHistory);
        s.route("pushNotificationForAllCustomer", r -> push(r, "0"));
        s.route("pushNotificationForCustomer", r -> push(r, r.get("customer_id", r.get("user_id", "0"))));
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    private static String now(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /** A user of the app by id or customer id, or null. */
    private JsonObject user(String appId, String id) {
        for (JsonElement e : store.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if ((appId == null || str(u, "app_id").equalsIgnoreCase(appId))
                    && !id.isEmpty() && (str(u, "id").equals(id) || str(u, "customer_id").equalsIgnoreCase(id))) {
                return u;
            }
        }
        return null;
    }

    private List<JsonObject> loyaltyOf(String appId, String userId) {
        return store.select("loyalty", o -> str(o, "app_id").equalsIgnoreCase(appId) && str(o, "user_id").equals(userId));
    }

    private float[] balance(String appId, String userId) {
        float credit = 0, debit = 0;
        for (JsonObject o : loyaltyOf(appId, userId)) {
            credit += o.get("credit").getAsFloat();
            debit += o.get("debit").getAsFloat();
        }
        return new float[]{credit, debit};
    }

    private void addLoyalty(String appId, String userId, float credit, float debit, String type, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("app_id", appId);
        o.addProperty("user_id", userId);
        o.addProperty("transaction_date", now("yyyy-MM-dd HH:mm:ss"));
        o.addProperty("credit", credit);
        o.addProperty("debit", debit);
        o.addProperty("type", type);
        o.addProperty("description", description);
        store.insert("loyalty", o);
    }

    /** Credit and debit of a customer: the sums of the entries of the points history. */
    private Object totalLoyalty(BackendServer.Request r) {
        JsonObject u = user(r.get("app_id"), r.get("user_id", ""));
        if (u == null) return Api.failure("User not found");
        float[] b = balance(r.get("app_id"), str(u, "id"));
        JsonObject data = new JsonObject();
        data.addProperty("credit", b[0]);
        data.addProperty("debit", b[1]);
        return Api.wrap("data", data);
    }

    /**
     * A customer's points and member level: the highest level of the app (member_levels) whose threshold the
     * points ever credited reach.
     */
    private Object memberLevel(BackendServer.Request r) {
        JsonObject u = user(null, r.get("user_id", ""));
        if (u == null) return Api.failure("User not found");
        String appId = str(u, "app_id");
        float[] b = balance(appId, str(u, "id"));
        List<JsonObject> levels = store.ofApp("member_levels", appId);
        levels.sort(Comparator.comparing((JsonObject o) -> Float.parseFloat(str(o, "accumulated_points"))));
        String level = "";
        JsonArray list = new JsonArray();
        for (JsonObject l : levels) {
            if (Float.parseFloat(str(l, "accumulated_points")) <= b[0]) level = str(l, "name");
            l.remove("app_id");
            list.add(l);
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("point", String.valueOf(b[0] - b[1]));
        profile.addProperty("level_name", level);
        profile.addProperty("cast_to_accumulated_point", String.valueOf(b[0]));
        profile.add("list_member_level", list);
        return Api.wrap("profile", profile);
    }

    /** The points history of a customer (by id or customer id), newest first. */
    private Object loyaltyHistory(BackendServer.Request r) {
        JsonObject u = user(r.get("app_id"), r.get("user_id", ""));
        if (u == null) return Api.failure("User not found");
        List<JsonObject> rows = loyaltyOf(r.get("app_id"), str(u, "id"));
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "transaction_date")).reversed());
        return Api.list(rows);
    }

    /**
     * The coupons a customer holds and has not used yet, with the coupon's name, value and date; their ids
     * (coupon_id, id, coupon_increment_id) are all the customer's coupon row, which the cashier spends.
     */
    private Object customerCoupons(BackendServer.Request r) {
        JsonObject u = user(r.get("app_id"), r.get("user_id", ""));
        if (u == null) return Api.failure("User not found");
        JsonArray out = new JsonArray();
        for (JsonObject held : store.select("customer_coupons", o -> str(o, "user_id").equals(str(u, "id"))
                && "0".equals(str(o, "status")))) {
            JsonObject coupon = coupon(str(held, "coupon_id"));
            if (coupon == null || !str(coupon, "app_id").equalsIgnoreCase(r.get("app_id"))) continue;
            JsonObject c = coupon.deepCopy();
            c.remove("app_id");
            c.addProperty("coupon_id", str(held, "id"));
            c.addProperty("id", str(held, "id"));
            c.addProperty("coupon_increment_id", str(held, "id"));
            c.addProperty("status", str(held, "status"));
            out.add(c);
        }
        JsonObject o = Api.wrap("coupons", out);
        return o;
    }

    private JsonObject coupon(String id) {
        for (JsonElement e : store.table("coupons")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A customer takes a coupon by its number: once each, and only before it expires. */
    private Object receiveCoupon(BackendServer.Request r) {
        JsonObject coupon = coupon(r.get("coupon_id", ""));
        String userId = r.get("user_id", "");
        if (coupon == null) return Api.failure("Coupon not found");
        if (!str(coupon, "expiration_date").isEmpty() && str(coupon, "expiration_date").compareTo(now("yyyy-MM-dd")) < 0) {
            return Api.failure("Coupon has expired");
        }
        if (!store.select("customer_coupons", o -> str(o, "user_id").equals(userId)
                && str(o, "coupon_id").equals(str(coupon, "id"))).isEmpty()) {
            return Api.failure("You have received this coupon already");
        }
        JsonObject held = new JsonObject();
        held.addProperty("user_id", userId);
        held.addProperty("coupon_id", str(coupon, "id"));
        held.addProperty("status", "0");
        store.insert("customer_coupons", held);
        return ok();
    }

    /** Payments of a user between two date-times, newest first, a page (start, length) of them. */
    private Object transactions(BackendServer.Request r) {
        String from = r.get("from_date", "");
        String to = r.get("to_date", "\uffff");
        List<JsonObject> rows = store.select("transactions", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                && str(o, "user_id").equals(r.get("user_id"))
                && (str(o, "ondate") + " " + str(o, "ontime")).compareTo(from) >= 0
                && (str(o, "ondate") + " " + str(o, "ontime")).compareTo(to) <= 0);
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "ondate") + " " + str(o, "ontime")).reversed());
        return Api.list(page(rows, r));
    }

    private static List<JsonObject> page(List<JsonObject> rows, BackendServer.Request r) {
        int start = Math.max(0, r.getInt("start", 0));
        int length = r.getInt("length", rows.size());
        return new ArrayList<>(rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + Math.max(0, length))));
    }

    /** Customers of the app whose customer id, name, phone or email (by type) holds the query. */
    private Object findCustomer(BackendServer.Request r) {
        String q = r.get("query", "").trim().toLowerCase(Locale.ROOT);
        String type = r.get("type", "");
        JsonArray out = new JsonArray();
        if (q.isEmpty()) return Api.wrap("data", out);
        for (JsonObject u : store.ofApp("users", r.get("app_id"))) {
            String field = type.equals("customer_id") ? "customer_id" : type.equals("phone") ? "phone"
                    : type.equals("email") ? "email" : "fullname";
            if (!str(u, field).toLowerCase(Locale.ROOT).contains(q)) continue;
            JsonObject s = new JsonObject();
            s.addProperty("user_id", str(u, "id"));
            s.addProperty("customer_id", str(u, "customer_id"));
            s.addProperty("fullname", str(u, "fullname"));
            s.addProperty("phone", str(u, "phone"));
            s.addProperty("email", str(u, "email"));
            out.add(s);
        }
        return Api.wrap("data", out);
    }

    /**
     * The cashier's bill: the points used are debited (no more than the balance), the coupons used are spent, the
     * cart paid (cart_id) is closed,
     * and the points earned by the amount paid (point_rate of the company's profile, 1 point each 10 000 by
     * default) are credited; the balance after it is answered.
     */
    private Object proceedCashier(BackendServer.Request r) {
        String appId = r.get("app_id", "");
        JsonObject u = user(appId, r.get("customer", r.get("current_user_id", "")));
        if (u == null) u = user(appId, r.get("current_user_id", ""));
        if (u == null) return Api.failure("Customer not found");
        String userId = str(u, "id");
        float use = Float.parseFloat(r.get("i_want_to_use", "0"));
        float pay = Float.parseFloat(r.get("amount_to_pay", "0"));
        float[] b = balance(appId, userId);
        if (use > b[0] - b[1]) {
            JsonObject f = Api.failure("Points not enough");
            f.addProperty("errors", "points_not_enough");
            return f;
        }
        String bill = "B" + (store.table("bills").size() + 1);
        for (String id : r.get("coupon_ids", "").split("[;,]")) {
            for (JsonElement e : store.table("customer_coupons")) {
                JsonObject held = e.getAsJsonObject();
                if (!id.trim().isEmpty() && str(held, "id").equals(id.trim()) && str(held, "user_id").equals(userId)) {
                    held.addProperty("status", "1");
                }
            }
        }
        if (use > 0) addLoyalty(appId, userId, 0, use, "debit", "Paid bill " + bill);
        JsonObject company = store.company(appId);
        float rate = 10000;
        if (company != null && company.getAsJsonObject("profile").has("point_rate")) {
            rate = company.getAsJsonObject("profile").get("point_rate").getAsFloat();
        }
        float earned = (float) Math.floor(pay / rate);
        if (earned > 0) addLoyalty(appId, userId, earned, 0, "credit", "Earned by bill " + bill);
        JsonObject record = new JsonObject();
        record.addProperty("app_id", appId);
        record.addProperty("user_id", userId);
        record.addProperty("cashier", r.get("cashier", ""));
        record.addProperty("original_bill_value", r.get("original_bill_value", "0"));
        record.addProperty("i_want_to_use", use);
        record.addProperty("amount_to_pay", pay);
        record.addProperty("coupon_ids", r.get("coupon_ids", ""));
        record.addProperty("itemJson", r.get("itemJson", ""));
        record.addProperty("reservation_id", r.get("reservation_id", ""));
        record.addProperty("cart_id", r.get("cart_id", ""));
        record.addProperty("bill_code", bill);
        store.insert("bills", record);
        JsonObject paid = cart(r.get("cart_id", ""));
        if (paid != null) {
            paid.addProperty("order_paid", 1);
            paid.addProperty("status", 3);
        }
        float[] after = balance(appId, userId);
        JsonObject o = ok();
        o.addProperty("total_credit", after[0]);
        o.addProperty("total_debit", after[1]);
        o.addProperty("bill_id", bill);
        o.addProperty("customer_transaction_id", str(record, "id"));
        o.addProperty("total_items", 0);
        return o;
    }

    /** The number of items the user has bought: the amounts of the items of the user's paid carts. */
    private Object numOfItems(BackendServer.Request r) {
        int total = 0;
        for (JsonObject cart : paid(r)) {
            for (JsonElement item : cart.getAsJsonArray("items")) total += item.getAsJsonObject().get("amount").getAsInt();
        }
        JsonObject o = ok();
        o.addProperty("total", total);
        return o;
    }

    private List<JsonObject> paid(BackendServer.Request r) {
        List<JsonObject> rows = store.select("carts", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                && str(o, "user_id").equals(r.get("user_id")) && o.get("order_paid").getAsInt() == 1);
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "ondate") + " " + str(o, "ontime")).reversed());
        return rows;
    }

    /** The user's orders that are paid, newest first. */
    private Object paidOrders(BackendServer.Request r) {
        return Api.list(paid(r));
    }

    // ------------------------------------------------------------------ carts

    /** The open (unpaid, not cancelled) carts of the user, or of the customer_id a cashier asks for. */
    private Object carts(BackendServer.Request r) {
        String appId = r.get("app_id");
        JsonObject u = user(appId, r.get("customer_id", r.get("user_id", "")));
        if (u == null) return Api.list(new ArrayList<JsonObject>());
        return Api.list(store.select("carts", o -> str(o, "app_id").equalsIgnoreCase(appId)
                && str(o, "user_id").equals(str(u, "id")) && o.get("status").getAsInt() == 0
                && o.get("order_paid").getAsInt() == 0));
    }

    private JsonObject cart(String id) {
        for (JsonElement e : store.table("carts")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Saves a cart: the items of itemJson ({"<service id>": {"price", "amount", "unit"}}), the points it will use
     * (no more than the customer's balance) and its coupons; an existing cart (cart_id) is updated.
     */
    private Object saveCart(BackendServer.Request r) {
        String appId = r.get("app_id", "");
        JsonObject u = user(appId, r.get("customer", r.get("user_id", "")));
        if (u == null) return Api.failure("Customer not found");
        float points = Float.parseFloat(r.get("point_used", "0"));
        float[] b = balance(appId, str(u, "id"));
        if (points > b[0] - b[1]) return Api.failure("Points not enough");
        JsonObject cart = cart(r.get("cart_id", ""));
        if (cart == null) {
            cart = new JsonObject();
            cart.addProperty("app_id", appId);
            cart.addProperty("user_id", str(u, "id"));
            cart.addProperty("ondate", now("yyyy-MM-dd"));
            cart.addProperty("ontime", now("HH:mm:ss"));
            cart.addProperty("status", 0);
            cart.addProperty("description", r.get("description", ""));
            cart.addProperty("shop_id", r.get("shop_id", ""));
            cart.addProperty("order_paid", r.getInt("order_paid", 0));
            cart.addProperty("quotation_only", r.getInt("quotation_only", 0));
            store.insert("carts", cart);
            cart.addProperty("order_code", String.format(Locale.US, "CART-%04d", cart.get("id").getAsInt()));
        }
        String items = r.get("itemJson", "");
        if (items.startsWith("{") && items.length() > 2) {
            JsonArray list = new JsonArray();
            float amount = 0;
            for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseString(items).getAsJsonObject().entrySet()) {
                JsonObject item = e.getValue().getAsJsonObject();
                for (JsonObject s : store.select("services", x -> str(x, "id").equals(e.getKey()))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", s.get("id").getAsInt());
                    row.addProperty("item_id", str(s, "id"));
                    row.addProperty("name", str(s, "name"));
                    row.addProperty("image", str(s, "picture"));
                    row.addProperty("price", s.get("price").getAsFloat());
                    row.addProperty("amount", item.has("amount") ? item.get("amount").getAsInt() : 1);
                    row.addProperty("unit", item.has("unit") ? item.get("unit").getAsInt() : 1);
                    amount += s.get("price").getAsFloat() * row.get("amount").getAsInt();
                    list.add(row);
                }
            }
            cart.add("items", list);
            cart.addProperty("amount", amount);
        }
        cart.addProperty("point_used", points);
        JsonArray coupons = new JsonArray();
        for (String id : r.get("couponIds", "").split(",")) {
            if (!id.trim().isEmpty()) coupons.add(id.trim());
        }
        cart.add("coupons", coupons);
        JsonObject bill = new JsonObject();
        bill.addProperty("id", cart.get("id").getAsInt());
        bill.addProperty("order_code", str(cart, "order_code"));
        JsonArray bills = new JsonArray();
        bills.add(bill);
        JsonObject data = new JsonObject();
        data.add("MobileOrderBillApplication", bills);
        JsonObject o = Api.wrap("data", data);
        o.addProperty("order_id", cart.get("id").getAsInt());
        o.addProperty("message", "Saved");
        return o;
    }

    /** The orders (carts not cancelled) of the app, of one shop when asked, between two dates, newest first. */
    private Object shopOrders(BackendServer.Request r) {
        String from = r.get("from_date", "");
        String to = r.get("to_date", "\uffff");
        int shopId = r.getInt("shop_id", 0);
        List<JsonObject> rows = store.select("carts", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                && (shopId == 0 || str(o, "shop_id").equals(String.valueOf(shopId)))
                && o.get("status").getAsInt() != 4
                && str(o, "ondate").compareTo(from) >= 0 && str(o, "ondate").compareTo(to) <= 0);
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "ondate") + " " + str(o, "ontime")).reversed());
        return Api.list(rows);
    }

    /** One order with its customer's name and its state. */
    private Object order(BackendServer.Request r) {
        JsonObject cart = cart(r.get("order_id", ""));
        if (cart == null) return Api.failure("Order not found");
        JsonObject o = cart.deepCopy();
        JsonObject u = user(str(cart, "app_id"), str(cart, "user_id"));
        o.addProperty("customer_name", u == null ? "" : str(u, "fullname"));
        o.addProperty("status_string", o.get("order_paid").getAsInt() == 1 ? "Paid" : o.get("status").getAsInt() == 4 ? "Cancelled" : "Waiting");
        return Api.wrap("data", o);
    }

    private Object cancelCart(BackendServer.Request r) {
        JsonObject cart = cart(r.get("cart_id", ""));
        if (cart == null || !str(cart, "user_id").equals(r.get("user_id", ""))) return Api.failure("Cart not found");
        cart.addProperty("status", 4);
        return ok();
    }

    // ------------------------------------------------------------------ reservations

    private JsonObject shop(String id) {
        for (JsonElement e : store.table("shops")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A reservation as the app reads it: with its shop, room and the replies to it (oldest first). */
    private JsonObject shape(JsonObject res) {
        JsonObject o = res.deepCopy();
        JsonObject shop = shop(str(res, "shop_id"));
        if (shop != null) o.add("shop", shop.deepCopy());
        if (!str(res, "sales_places_id").isEmpty()) {
            for (JsonObject room : store.select("sales_places", p -> str(p, "id").equals(str(res, "sales_places_id")))) {
                o.add("sales_place", room);
            }
        }
        JsonArray messages = new JsonArray();
        List<JsonObject> replies = store.select("reservations", m -> str(m, "parent_id").equals(str(res, "id")));
        replies.sort(Comparator.comparing(m -> m.get("id").getAsInt()));
        for (JsonObject m : replies) {
            JsonObject msg = new JsonObject();
            msg.addProperty("id", m.get("id").getAsInt());
            msg.addProperty("message", str(m, "message"));
            msg.addProperty("created", str(m, "created"));
            msg.addProperty("owner_id", m.get("user_id").getAsInt());
            msg.add("attachments", m.has("attachments") ? m.get("attachments") : new JsonArray());
            messages.add(msg);
        }
        o.add("messages", messages);
        if (!replies.isEmpty()) o.addProperty("last_message", str(replies.get(replies.size() - 1), "message"));
        return o;
    }

    private boolean isAdmin(String appId, String userId) {
        JsonObject u = user(appId, userId);
        return u != null && "1".equals(str(u, "is_admin"));
    }

    /**
     * The reservations (not replies) of the given types: a customer's own, or for an admin all of the app's CRM
     * records (optionally of one customer, "owner") or all reservations of a shop (shop_id); in a date range when
     * asked; newest first, paged.
     */
    private Object reservations(BackendServer.Request r) {
        String appId = r.get("app_id");
        String userId = r.get("user_id");
        List<String> types = Arrays.asList(r.get("type_ids", "3").split(","));
        int owner = r.getInt("owner", 0);
        int shopId = r.getInt("shop_id", 0);
        boolean admin = isAdmin(appId, userId) && (!types.contains("3") || shopId > 0);
        String from = r.get("from", "");
        String to = r.get("to", "");
        List<JsonObject> rows = store.select("reservations", o -> str(o, "app_id").equalsIgnoreCase(appId)
                && str(o, "parent_id").isEmpty()
                && types.contains(str(o, "type"))
                && (admin || str(o, "user_id").equals(userId))
                && (owner == 0 || o.get("user_id").getAsInt() == owner)
                && (shopId <= 0 || o.get("shop_id").getAsInt() == shopId)
                && (from.isEmpty() || str(o, "reserve_date").compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
                && (to.isEmpty() || str(o, "reserve_date").compareTo(to.substring(0, Math.min(10, to.length()))) <= 0));
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("id").getAsInt()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject o : page(rows, r)) data.add(shape(o));
        JsonObject out = Api.wrap("data", data);
        out.addProperty("total_data", rows.size());
        return out;
    }

    private JsonObject reservation(String id) {
        for (JsonElement e : store.table("reservations")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private Object reservationDetail(BackendServer.Request r) {
        JsonObject res = reservation(r.get("id", ""));
        return res == null ? Api.failure("Reservation not found") : Api.wrap("data", shape(res));
    }

    /**
     * A new reservation, or a reply to one (parent_id). A reservation needs a date and a time; a staff member
     * booked at the same date and time is refused.
     */
    private Object addReservation(BackendServer.Request r) {
        String appId = r.get("app_id", "");
        String parent = r.get("parent_id", "");
        JsonObject o = new JsonObject();
        o.addProperty("app_id", appId);
        o.addProperty("user_id", r.getInt("user_id", 0));
        o.addProperty("type", r.getInt("type", 3));
        o.addProperty("subject", r.get("subject", ""));
        o.addProperty("message", r.get("message", ""));
        o.addProperty("created", now("yyyy-MM-dd HH:mm:ss"));
        JsonObject user = user(appId, r.get("user_id", ""));
        o.addProperty("name", r.get("full_name", user == null ? "" : str(user, "fullname")));
        o.addProperty("email", r.get("email", user == null ? "" : str(user, "email")));
        JsonArray attachments = new JsonArray();
        for (String k : r.form.keySet()) {
            if (k.startsWith("image")) {
                JsonObject a = new JsonObject();
                a.addProperty("url", "/images/attachment_" + r.form.get(k));
                attachments.add(a);
            }
        }
        o.add("attachments", attachments);
        if (!parent.isEmpty() && !"0".equals(parent)) {
            JsonObject res = reservation(parent);
            if (res == null) return Api.failure("Reservation not found");
            o.addProperty("parent_id", parent);
            store.insert("reservations", o);
            JsonObject answer = Api.wrap("data", shape(res));
            answer.addProperty("message_id", o.get("id").getAsInt());
            return answer;
        }
        String date = r.get("reserve_date", "");
        String from = r.get("from_time", "");
        if (date.isEmpty() || from.isEmpty()) {
            JsonObject f = Api.failure("Please choose a date and time");
            f.addProperty("errors", "please_choose_date_time");
            return f;
        }
        int staff = r.getInt("staff_id", 0);
        if (staff > 0 && !store.select("reservations", x -> str(x, "app_id").equalsIgnoreCase(appId)
                && str(x, "reserve_date").equals(date) && x.has("staff_id") && x.get("staff_id").getAsInt() == staff
                && str(x, "from_time").startsWith(from.length() >= 5 ? from.substring(0, 5) : from)
                && x.get("reservation_status").getAsInt() != 0).isEmpty()) {
            JsonObject f = Api.failure("The staff is booked at this time");
            f.addProperty("errors", "staff_is_busy");
            return f;
        }
        o.addProperty("reserve_date", date);
        o.addProperty("from_time", from);
        o.addProperty("to_time", r.get("to_time", from));
        o.addProperty("shop_id", r.getInt("shop_id", 0));
        o.addProperty("staff_id", staff);
        o.addProperty("reservation_status", 2);
        o.addProperty("sales_places_id", r.get("sales_places_id", ""));
        o.addProperty("adults", r.getInt("adults", 0));
        o.addProperty("children", r.getInt("children", 0));
        o.addProperty("phone", r.get("phone", ""));
        JsonArray services = new JsonArray();
        float amount = 0;
        String items = r.get("itemJson", "");
        if (items.startsWith("{")) {
            // {"<service id>": {"price": "...", "amount": n, "unit": u, "receptionist_id": c, "staff_id": t}, ...}
            for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseString(items).getAsJsonObject().entrySet()) {
                JsonObject item = e.getValue().getAsJsonObject();
                for (JsonObject s : store.select("services", x -> str(x, "id").equals(e.getKey()))) {
                    s.remove("childs");
                    s.addProperty("count_selected", item.has("amount") ? item.get("amount").getAsInt() : 1);
                    services.add(s);
                    amount += Float.parseFloat(str(s, "price")) * (item.has("amount") ? item.get("amount").getAsInt() : 1);
                }
            }
        }
        o.add("services", services);
        o.addProperty("amount", amount);
        store.insert("reservations", o);
        JsonObject notify = new JsonObject();
        notify.addProperty("app_id", appId);
        notify.addProperty("message_id", str(o, "id"));
        notify.addProperty("user_id", str(o, "user_id"));
        notify.addProperty("type", str(o, "type"));
        notify.addProperty("shop_id", str(o, "shop_id"));
        JsonObject answer = Api.wrap("data", shape(o));
        answer.add("data_notify", notify);
        return answer;
    }

    private Object cancelReservation(BackendServer.Request r) {
        JsonObject res = reservation(r.get("reservation_id", ""));
        if (res == null) return Api.failure("Reservation not found");
        res.addProperty("reservation_status", 0);
        return ok();
    }

    /** A shop manager confirms (status 1) a reservation, or rejects it (any other status), which cancels it (0). */
    private Object confirmReservation(BackendServer.Request r) {
        JsonObject res = reservation(r.get("id", ""));
        if (res == null) return Api.failure("Reservation not found");
        res.addProperty("reservation_status", r.getInt("status", 1) == 1 ? 1 : 0);
        return ok();
    }

    /** The start times ("HH:mm") at which a staff member is already booked on a date (not cancelled). */
    private Object validTimes(BackendServer.Request r) {
        String staffId = r.get("staff_id");
        String date = r.get("date");
        JsonArray taken = new JsonArray();
        for (JsonObject o : store.select("reservations", x -> str(x, "staff_id").equals(staffId)
                && str(x, "reserve_date").equals(date) && x.has("reservation_status")
                && x.get("reservation_status").getAsInt() != 0)) {
            String from = str(o, "from_time");
            taken.add(from.length() >= 5 ? from.substring(0, 5) : from);
        }
        return Api.wrap("data", taken);
    }

    // ------------------------------------------------------------------ push notifications

    private Object notificationHistory(BackendServer.Request r) {
        List<JsonObject> rows = store.ofApp("notifications", r.get("app_id"));
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("id").getAsInt()).reversed());
        JsonObject o = Api.list(page(rows, r));
        o.addProperty("total", rows.size());
        return o;
    }

    /** An admin's push: stored in the history; to one customer or to all customers of the app. */
    private Object push(BackendServer.Request r, String customer) {
        String appId = r.get("app_id", "");
        String message = r.get("message", r.get("content", "")).trim();
        if (message.isEmpty()) return Api.failure("Please enter a message");
        JsonObject o = new JsonObject();
        o.addProperty("app_id", appId);
        o.addProperty("message", message);
        o.addProperty("customer_id", customer);
        o.addProperty("created", now("yyyy-MM-dd HH:mm:ss"));
        store.insert("notifications", o);
        int sent = "0".equals(customer) ? store.ofApp("users", appId).size() : 1;
        JsonObject answer = ok();
        answer.addProperty("message", "Sent to " + sent + " customer(s)");
        return answer;
    }
}
