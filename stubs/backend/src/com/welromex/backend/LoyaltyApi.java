/*
 * The paths of RetrofitAPI.RESTful that the loyalty, coupon, transaction and reservation jobs call (see
 * BackendServer), each computed from the Store and the request: points are the sum of a customer's loyalty
 * entries (tables loyalty, member_levels, coupons, customer_coupons, transactions, orders (the saved carts), bills,
 * reservations, tables (the sales places), notifications).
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
        s.route("getListOrderBillByTime", this::shopOrders);
        s.route("getCartDataByOrderID/{order_id}", this::order);
        s.route("confirmOrder", this::confirmOrder);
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
        return Api.wrap("coupons", out);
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
     * The cashier's bill (the POS's, a table's or a customer's cart's): stored with its items (of itemJson, or of the
     * order paid, cart_id, with the tables' orders merged into it); a known customer (customer, else current_user_id;
     * "0" is a walk-in) spends the points used (no more than the balance) and the coupons used, and earns the points
     * of the amount paid (point_rate of the company's profile, 1 point each 10 000 by default); the order paid is
     * closed and its table (sales_places_id) freed; the balance after it is answered.
     */
    private Object proceedCashier(BackendServer.Request r) {
        String appId = r.get("app_id", "");
        JsonObject company = store.company(appId);
        if (company == null) return Api.failure("Application ID not found");
        JsonObject u = user(appId, r.get("customer", r.get("current_user_id", "")));
        String userId = u == null ? "" : str(u, "id");
        float use = Float.parseFloat(r.get("i_want_to_use", "0"));
        float pay = Float.parseFloat(r.get("amount_to_pay", "0"));
        float[] b = balance(appId, userId);
        if (use > b[0] - b[1]) {
            JsonObject f = Api.failure("Points not enough");
            f.addProperty("errors", "points_not_enough");
            return f;
        }
        float[] sum = {0};
        JsonArray items = items(appId, r.get("itemJson"), sum);
        int cartId = r.getInt("cart_id", 0);
        JsonObject paid = cart(String.valueOf(cartId));
        if (paid != null) {
            if (paid.has("items")) items = paid.getAsJsonArray("items").deepCopy();
            close(paid);
            for (String id : r.get("merge_cart_id", "").split(",")) {
                JsonObject merged = id.trim().isEmpty() ? null : cart(id.trim());
                if (merged != null) merged.addProperty("order_paid", 1);
            }
        }
        JsonObject table = byId("tables", r.get("sales_places_id", ""));
        if (table != null && r.getInt("status_sales_places", 0) == 0) {
            // the tables merged into this one are paid with it
            for (JsonElement e : store.table("tables")) {
                JsonObject t = e.getAsJsonObject();
                if (cartId > 0 && str(t, "merge_cart_id").equals(String.valueOf(cartId))) {
                    JsonObject merged = cart(str(t, "order_id"));
                    if (merged != null) {
                        items.addAll(merged.getAsJsonArray("items"));
                        close(merged);
                    }
                    t.addProperty("status", 0);
                    t.addProperty("order_id", 0);
                    t.add("merge_cart_id", null);
                }
            }
            table.addProperty("status", 0);
            table.addProperty("order_id", 0);
            table.add("merge_cart_id", null);
        }
        JsonObject record = new JsonObject();
        record.addProperty("app_id", appId);
        record.addProperty("user_id", userId);
        record.addProperty("customer", u == null ? "0" : userId);
        record.addProperty("cashier", r.get("cashier", ""));
        record.add("items", items);
        record.addProperty("itemJson", r.get("itemJson", ""));
        record.addProperty("original_bill_value", Float.parseFloat(r.get("original_bill_value", "0")));
        record.addProperty("i_want_to_use", use);
        record.addProperty("amount_to_pay", pay);
        record.addProperty("cash_received", r.get("cash_received", ""));
        record.addProperty("coupon_ids", r.get("coupon_ids", ""));
        record.addProperty("reservation_id", r.get("reservation_id", ""));
        record.addProperty("cart_id", cartId);
        record.addProperty("created", now("yyyy-MM-dd HH:mm:ss"));
        store.insert("bills", record);
        String bill = String.format(Locale.US, "BILL%05d", record.get("id").getAsInt());
        record.addProperty("qrcode", bill);
        if (u != null) {
            for (String id : r.get("coupon_ids", "").split("[;,]")) {
                for (JsonElement e : store.table("customer_coupons")) {
                    JsonObject held = e.getAsJsonObject();
                    if (!id.trim().isEmpty() && str(held, "id").equals(id.trim()) && str(held, "user_id").equals(userId)) {
                        held.addProperty("status", "1");
                    }
                }
            }
            if (use > 0) addLoyalty(appId, userId, 0, use, "debit", "Paid bill " + bill);
            float rate = 10000;
            if (company.getAsJsonObject("profile").has("point_rate")) {
                rate = company.getAsJsonObject("profile").get("point_rate").getAsFloat();
            }
            float earned = (float) Math.floor(pay / rate);
            if (earned > 0) addLoyalty(appId, userId, earned, 0, "credit", "Earned by bill " + bill);
        }
        float[] after = balance(appId, userId);
        JsonObject o = ok();
        o.addProperty("message", "Paid");
        o.addProperty("total_credit", after[0]);
        o.addProperty("total_debit", after[1]);
        o.addProperty("bill_id", str(record, "id"));
        o.addProperty("customer_transaction_id", bill);
        o.addProperty("total_items", userId.isEmpty() ? 0 : new ShopApi(store).heldCount(appId, userId));
        return o;
    }

    /** An order paid: closed (Completed). */
    private static void close(JsonObject order) {
        order.addProperty("order_paid", 1);
        order.addProperty("status", 5);
        order.addProperty("status_string", OrderApi.STATUSES[5]);
    }

    /** The number of items the user holds: those of the user's bills, bought less sold (ShopApi's count). */
    private Object numOfItems(BackendServer.Request r) {
        JsonObject o = ok();
        o.addProperty("total", new ShopApi(store).heldCount(r.get("app_id"), r.get("user_id")));
        return o;
    }

    // ------------------------------------------------------------------ carts

    /** The open (unpaid, not cancelled) carts of the user, or of the customer_id a cashier asks for; a client's orders. */
    private Object carts(BackendServer.Request r) {
        String appId = r.get("app_id");
        String tenant = r.get("tenant_user_id", "");
        if (!tenant.isEmpty()) {
            return Api.list(store.select("orders", o -> str(o, "app_id").equalsIgnoreCase(appId) && str(o, "tenant_user_id").equals(tenant)));
        }
        JsonObject u = user(appId, r.get("customer_id", r.get("user_id", "")));
        if (u == null) return Api.list(new ArrayList<JsonObject>());
        return Api.list(store.select("orders", o -> str(o, "app_id").equalsIgnoreCase(appId)
                && str(o, "user_id").equals(str(u, "id")) && openCart(o)));
    }

    /**
     * A cart still open: new, unpaid, with no quotation asked, no delivery and no table; once one of these it is an
     * order of the user (getListOrderByUser).
     */
    static boolean openCart(JsonObject o) {
        return "0".equals(str(o, "status")) && !"1".equals(str(o, "order_paid")) && !"1".equals(str(o, "quotation_only"))
                && str(o, "delivery_address").isEmpty() && str(o, "sales_places_id").isEmpty();
    }

    private JsonObject cart(String id) {
        return byId("orders", id);
    }

    private JsonObject byId(String table, String id) {
        for (JsonElement e : store.table(table)) {
            if (!id.isEmpty() && str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Items of an itemJson ({"<id>": {"price", "amount", "unit"}}, or keyed by a line number with the id in item_id
     * (a table's items)), named after the app's services, or its products (the gift and coffee shop's lines, priced
     * from the product), with their sum.
     */
    private JsonArray items(String appId, String itemJson, float[] sum) {
        JsonArray items = new JsonArray();
        if (itemJson == null || !itemJson.trim().startsWith("{")) return items;
        for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseString(itemJson).getAsJsonObject().entrySet()) {
            JsonObject line = e.getValue().getAsJsonObject();
            int amount = line.has("amount") ? line.get("amount").getAsInt() : 1;
            if (amount <= 0) continue;
            String itemId = line.has("item_id") ? str(line, "item_id") : e.getKey();
            List<JsonObject> service = store.select("services", o -> str(o, "id").equals(itemId)
                    && (!o.has("app_id") || str(o, "app_id").equalsIgnoreCase(appId)));
            List<JsonObject> product = service.isEmpty() ? store.select("products", o -> str(o, "id").equals(itemId)
                    && str(o, "app_id").equalsIgnoreCase(appId)) : new ArrayList<>();
            JsonObject known = !service.isEmpty() ? service.get(0) : !product.isEmpty() ? product.get(0) : null;
            float price = !product.isEmpty() || !line.has("price") ? (known == null ? 0 : known.get("price").getAsFloat())
                    : Float.parseFloat(str(line, "price").replace(",", ""));
            JsonObject item = new JsonObject();
            item.addProperty("id", items.size() + 1);
            item.addProperty("item_id", itemId);
            item.addProperty("code", (product.isEmpty() ? "SV" : "PD") + itemId);
            item.addProperty("name", known == null ? "Item " + itemId : str(known, "name"));
            if (line.has("option_orther")) item.addProperty("option_orther", str(line, "option_orther"));
            item.addProperty("image", known == null ? "" : str(known, "picture"));
            item.addProperty("price", price);
            item.addProperty("amount", amount);
            item.addProperty("quantity", amount);
            item.addProperty("unit", line.has("unit") ? line.get("unit").getAsInt() : 1);
            items.add(item);
            sum[0] += price * amount;
        }
        return items;
    }

    /**
     * Saves a cart as an order, or updates the order of cart_id: its items (itemJson; none for a transport order,
     * the order's own for a table merge), the points it will use (no more than the customer's balance), its coupons,
     * its delivery and payment; a table's order (sales_places_id) opens the table, or is merged into the table of
     * merge_cart_id. Answers the order's bill.
     */
    private Object saveCart(BackendServer.Request r) {
        String appId = r.get("app_id", "");
        if (store.company(appId) == null) return Api.failure("Application ID not found");
        float points = Float.parseFloat(r.get("point_used", "0"));
        if (points > 0) {
            JsonObject u = user(appId, r.get("customer", r.get("user_id", "")));
            if (u == null) return Api.failure("Customer not found");
            float[] b = balance(appId, str(u, "id"));
            if (points > b[0] - b[1]) return Api.failure("Points not enough");
        }
        float[] sum = {0};
        JsonArray items = items(appId, r.get("itemJson"), sum);
        boolean transport = r.get("itemJson") == null;
        JsonObject order = cart(r.get("cart_id", ""));
        if (order == null && items.size() == 0 && !transport && r.get("sales_places_id") == null) {
            return Api.failure("The order has no items");
        }
        if (order == null) {
            order = new JsonObject();
            order.addProperty("app_id", appId);
            order.addProperty("ondate", now("yyyy-MM-dd"));
            order.addProperty("ontime", now("HH:mm:ss"));
            order.addProperty("created", now("yyyy-MM-dd HH:mm:ss"));
            order.addProperty("status", 0);
            order.addProperty("status_string", OrderApi.STATUSES[0]);
            order.addProperty("shipper_id", "");
            store.insert("orders", order);
            order.addProperty("order_code", String.format(Locale.US, "OD%05d", order.get("id").getAsInt()));
        }
        // a table's order keeps the user who opened it
        if (!order.has("user_id") || r.get("sales_places_id") == null) order.addProperty("user_id", r.get("user_id", ""));
        order.addProperty("customer", r.get("customer", str(order, "customer")));
        // a merge (no itemJson) or an update without items keeps the order's items
        if (items.size() > 0 || !order.has("items")) {
            order.add("items", items);
            order.addProperty("amount", transport ? Float.parseFloat(r.get("amount", "0")) : sum[0]);
        }
        order.addProperty("point_used", points);
        JsonArray coupons = new JsonArray();
        for (String id : r.get("couponIds", "").split(",")) {
            if (!id.trim().isEmpty()) coupons.add(id.trim());
        }
        order.add("coupons", coupons);
        for (String key : new String[]{"description", "payment_type", "delivery_address", "delivery_time", "receiver",
                "delivery_phone", "receive_address", "shop_id", "sales_places_id", "app_type"}) {
            order.addProperty(key, r.get(key, str(order, key)));
        }
        order.addProperty("quotation_only", r.getInt("quotation_only", 0));
        order.addProperty("order_paid", r.getInt("order_paid", 0));
        for (String key : new String[]{"fee_ship", "cash_advance", "delivery_map_latitude", "delivery_map_longitude",
                "receive_map_latitude", "receive_map_longitude"}) {
            order.addProperty(key, Double.parseDouble(r.get(key, "0")));
        }
        order.addProperty("bargain", r.getInt("bargain", 0));
        order.addProperty("modified", now("yyyy-MM-dd HH:mm:ss"));
        JsonObject table = byId("tables", r.get("sales_places_id", ""));
        if (table != null) {
            if (r.get("merge_cart_id") != null && transport) {
                table.addProperty("merge_cart_id", r.get("merge_cart_id"));
            } else {
                table.addProperty("status", 1);
                table.addProperty("order_id", order.get("id").getAsInt());
            }
            table.addProperty("modified", now("yyyy-MM-dd HH:mm:ss"));
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("id", order.get("id").getAsInt());
        bill.addProperty("order_code", str(order, "order_code"));
        JsonArray bills = new JsonArray();
        bills.add(bill);
        JsonObject data = new JsonObject();
        data.add("MobileOrderBillApplication", bills);
        JsonObject o = Api.wrap("data", data);
        o.addProperty("order_id", order.get("id").getAsInt());
        o.addProperty("message", "Saved");
        return o;
    }

    /** The orders (carts not cancelled) of the app, of one shop when asked, between two dates, newest first. */
    private Object shopOrders(BackendServer.Request r) {
        String from = r.get("from_date", "");
        String to = r.get("to_date", "\uffff");
        int shopId = r.getInt("shop_id", 0);
        List<JsonObject> rows = store.select("orders", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                && (shopId == 0 || str(o, "shop_id").equals(String.valueOf(shopId)))
                && !"4".equals(str(o, "status"))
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
        if (!o.has("status_string")) {
            o.addProperty("status_string", "1".equals(str(o, "order_paid")) ? "Paid" : "4".equals(str(o, "status")) ? "Cancelled" : "Waiting");
        }
        return Api.wrap("data", o);
    }

    /** A shop manager confirms (status 1) or cancels (status 4, as cancelCartData) an order: the status is stored as sent. */
    private Object confirmOrder(BackendServer.Request r) {
        JsonObject cart = cart(r.get("id", ""));
        int status = r.getInt("status", -1);
        if (cart == null || status < 0 || status >= OrderApi.STATUSES.length) return Api.failure("Order or status not found");
        cart.addProperty("status", status);
        cart.addProperty("status_string", status == 4 ? "Cancelled" : OrderApi.STATUSES[status]);
        return ok();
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
            for (JsonObject room : store.select("tables", p -> str(p, "id").equals(str(res, "sales_places_id")))) {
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
                && (owner == 0 || str(o, "user_id").equals(String.valueOf(owner)))
                && (shopId <= 0 || str(o, "shop_id").equals(String.valueOf(shopId)))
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
     * A new reservation, or a reply to one (parent_id). A reservation needs a date and a time; one on a holiday of
     * the shop, of a staff member booked at the same date and time, or of a table (no staff) the shop has booked
     * then is refused.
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
        o.addProperty("name", r.get("full_name", r.get("name", user == null ? "" : str(user, "fullname"))));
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
        // a message to the shop (Contact us, type 1) needs only its text
        if (r.getInt("type", 3) == 1) {
            if (r.get("message", "").trim().isEmpty()) return Api.failure("Message is required");
            store.insert("reservations", o);
            return Api.wrap("id", o.get("id"));
        }
        String date = r.get("reserve_date", "");
        String from = r.get("from_time", "");
        if (date.isEmpty() || from.isEmpty()) {
            JsonObject f = Api.failure("Please choose a date and time");
            f.addProperty("errors", "please_choose_date_time");
            return f;
        }
        JsonObject shop = shop(r.get("shop_id", ""));
        if (shop != null && shop.has("public_holidays")) {
            for (JsonElement h : shop.getAsJsonArray("public_holidays")) {
                if (str(h.getAsJsonObject(), "date").equals(date)) {
                    JsonObject f = Api.failure("The shop is closed on " + date);
                    f.addProperty("errors", "The shop is closed on " + date);
                    return f;
                }
            }
        }
        int staff = r.getInt("staff_id", 0);
        // a table (type 3, no staff) already booked at the shop at that date and time
        if (staff == 0 && r.getInt("type", 3) == 3 && !store.select("reservations", x -> str(x, "app_id").equalsIgnoreCase(appId)
                && str(x, "shop_id").equals(r.get("shop_id", "")) && str(x, "reserve_date").equals(date)
                && str(x, "from_time").equals(from) && !"0".equals(str(x, "reservation_status"))).isEmpty()) {
            JsonObject f = Api.failure("Time was conflict");
            f.addProperty("errors", "Time was conflict");
            return f;
        }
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
        // the booked services' minutes: from the start to the end the app computed (across midnight too)
        o.addProperty("total_minutes", (java.time.Duration.between(java.time.LocalTime.parse(from), java.time.LocalTime.parse(r.get("to_time", from))).toMinutes() + 1440) % 1440);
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
        answer.addProperty("id", o.get("id").getAsInt());
        answer.add("data_notify", notify);
        return answer;
    }

    private Object cancelReservation(BackendServer.Request r) {
        JsonObject res = reservation(r.get("reservation_id", ""));
        if (res == null) return Api.failure("Reservation not found");
        res.addProperty("reservation_status", 0);
        return ok();
    }

    /** A shop manager confirms (status 1) a reservation, or cancels it (0): the status is stored as sent. */
    private Object confirmReservation(BackendServer.Request r) {
        JsonObject res = reservation(r.get("id", ""));
        if (res == null) return Api.failure("Reservation not found");
        res.addProperty("reservation_status", r.getInt("status", 1));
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
