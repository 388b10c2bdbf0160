/*
 * The paths of RetrofitAPI.RESTful that the shops, maps, services and products jobs call (see BackendServer),
 * each computed from the Store and the request: brands' shops, hotlines, service-area polygons, the nearest shop
 * of a user, product categories and products, the buy/sell price board, quick deals (the items a user holds and
 * their sale for points; the buying is LoyaltyApi's cashier), suggested apps, suppliers and the external stores.
 */
package com.welromex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.welromex.backend.Store.str;

class ShopApi {

    private final Store store;

    ShopApi(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.route("getListShop/{app_id}/null/0/{brand_id}", r -> Api.wrap("shops", Api.array(store.select("shops",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")) && str(o, "brand_id").equals(r.get("brand_id"))))));
        s.route("getListMailPhoneBrand/{app_id}", this::hotlines);
        s.route("getListPolygon/{app_id}", r -> Api.list(store.ofApp("polygons", r.get("app_id"))));
        s.route("saveNearestShopIdForUser", this::saveNearestShop);
        s.route("getListProductByCategoryID/{app_id}/{category_id}", this::productsOfCategory);
        s.route("getServicesOfShop/{app_id}/0/null/0", this::servicesOfShops);
        s.route("getProductByCategoryID/{category_id}", r -> Api.list(store.select("catalog_products",
                o -> str(o, "category_id").equals(r.get("category_id")))));
        s.route("getBuySellServiceByTime", this::buySellBoard);
        s.route("getListShopCategories/{app_id}", r -> Api.list(store.select("categories",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")) && (!o.has("group_type") || o.get("group_type").getAsInt() == 0))));
        s.route("getListItemsByUser/{app_id}/{user_id}", r -> Api.list(itemsOf(r.get("app_id"), r.get("user_id"))));
        s.route("proceedSellItems", this::sellItems);
        s.route("getListSuggestedApps/{app_id}", r -> Api.list(store.ofApp("suggested_apps", r.get("app_id"))));
        s.route("getListSuppliers/{app_id}", this::suppliers);
        s.route("getCategoriesExternalStore/{app_id}/{external_store}", r -> Api.list(store.select("store_categories",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")) && str(o, "external_store").equals(r.get("external_store")))));
        s.route("getListProductOfCategories/{app_id}/{category_id}", r -> Api.list(store.select("store_products",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")) && str(o, "category_id").equals(r.get("category_id")))));
        s.route("buyProduct", this::buyProduct);
    }

    private JsonObject shop(String id) {
        for (JsonElement e : store.table("shops")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The company's contacts, the shops of no brand and the brands with their shops, as the profile's hotline_type. */
    private Object hotlines(BackendServer.Request r) {
        JsonObject c = store.company(r.get("app_id"));
        if (c == null) return Api.failure("Application ID not found");
        JsonObject p = c.getAsJsonObject("profile");
        JsonObject company = new JsonObject();
        company.addProperty("picture", str(p, "logo"));
        company.addProperty("name", str(p, "company_name"));
        company.addProperty("address", str(p, "company_address"));
        company.addProperty("phone", str(p, "phone"));
        company.addProperty("email", str(p, "email"));
        JsonObject data = new JsonObject();
        data.add("company", company);
        List<JsonObject> shops = store.ofApp("shops", r.get("app_id"));
        JsonArray others = new JsonArray();
        for (JsonObject s : shops) {
            if (str(s, "brand_id").isEmpty()) others.add(hotlineShop(s, ""));
        }
        data.add("other_shop", others);
        JsonArray brands = new JsonArray();
        for (JsonObject b : store.ofApp("brands", r.get("app_id"))) {
            JsonArray ofBrand = new JsonArray();
            for (JsonObject s : shops) {
                if (str(s, "brand_id").equals(str(b, "id"))) ofBrand.add(hotlineShop(s, str(b, "name")));
            }
            b.addProperty("picture", str(b, "logo"));
            b.add("shop", ofBrand);
            brands.add(b);
        }
        data.add("brand", brands);
        data.addProperty("hotline_type", p.has("hotline_type") ? p.get("hotline_type").getAsInt() : 1);
        return Api.wrap("data", data);
    }

    private static JsonObject hotlineShop(JsonObject s, String brandName) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "address", "phone", "email"}) o.add(k, s.get(k));
        o.addProperty("picture", str(s, "logo"));
        o.addProperty("brand_name", brandName);
        return o;
    }

    /**
     * A sign-in answer (Api's signIn): its profile carries the user's points, credit and debit, the sums of their
     * entries in the table loyalty. A company that asks each user to choose their shop (profile choose_nearest_shop
     * 1): a user who has none yet gets the three shops nearest to where they sign in, with their distance in km.
     */
    static JsonObject withNearestShops(Store store, JsonObject user, BackendServer.Request r, JsonObject answer) {
        float credit = 0, debit = 0;
        for (JsonObject l : store.select("loyalty", o -> str(o, "app_id").equalsIgnoreCase(str(user, "app_id"))
                && str(o, "user_id").equals(str(user, "id")))) {
            credit += num(l, "credit");
            debit += num(l, "debit");
        }
        answer.getAsJsonObject("profile").addProperty("credit", credit);
        answer.getAsJsonObject("profile").addProperty("debit", debit);
        JsonObject c = store.company(str(user, "app_id"));
        if (c == null || !"1".equals(str(c.getAsJsonObject("profile"), "choose_nearest_shop"))
                || user.has("nearest_shop_id") || r.get("latitude", "").isEmpty()) {
            return answer;
        }
        double lat = Double.parseDouble(r.get("latitude")), lng = Double.parseDouble(r.get("longitude", "0"));
        List<JsonObject> shops = store.ofApp("shops", str(user, "app_id"));
        shops.sort((a, b) -> Double.compare(
                Api.distanceKm(lat, lng, a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()),
                Api.distanceKm(lat, lng, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble())));
        JsonArray nearest = new JsonArray();
        for (JsonObject s : shops.subList(0, Math.min(3, shops.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(s, "id"));
            o.addProperty("name", str(s, "name"));
            o.addProperty("address", str(s, "address"));
            o.addProperty("distance", String.format(Locale.US, "%.1f km",
                    Api.distanceKm(lat, lng, s.get("latitude").getAsDouble(), s.get("longitude").getAsDouble())));
            o.addProperty("gift_distance", "");
            nearest.add(o);
        }
        answer.add("list_nearest_shop", nearest);
        return answer;
    }

    /** Keeps the shop a user chose as the nearest one (nearest_shop_id on the user). */
    private Object saveNearestShop(BackendServer.Request r) {
        JsonObject shop = shop(r.get("shop_id", ""));
        for (JsonElement e : store.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "id").equals(r.get("user_id")) && shop != null && str(shop, "app_id").equalsIgnoreCase(str(u, "app_id"))) {
                u.addProperty("nearest_shop_id", shop.get("id").getAsInt());
                JsonObject ok = new JsonObject();
                ok.addProperty("success", true);
                return ok;
            }
        }
        return Api.failure("User or shop not found");
    }

    /**
     * The products of a category: the app's services and products (category_id on the record) whose name holds
     * name, from start, length of them.
     */
    private Object productsOfCategory(BackendServer.Request r) {
        String name = r.get("name", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (String table : new String[]{"services", "products"}) {
            found.addAll(store.select(table, o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                    && str(o, "category_id").equals(r.get("category_id"))
                    && str(o, "name").toLowerCase(Locale.ROOT).contains(name)));
        }
        int start = Math.min(found.size(), r.getInt("start", 0));
        int length = r.getInt("length", found.size());
        JsonObject o = Api.list(found.subList(start, Math.min(found.size(), start + length)));
        o.addProperty("total_data", found.size());
        return o;
    }

    /** Each shop of the app with the top services (categories) it offers. */
    private Object servicesOfShops(BackendServer.Request r) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> services = store.ofApp("services", r.get("app_id"));
        for (JsonObject s : store.ofApp("shops", r.get("app_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("shop_name", str(s, "name"));
            o.addProperty("shop_address", str(s, "address"));
            o.addProperty("shop_logo", str(s, "logo"));
            JsonArray categories = new JsonArray();
            for (JsonObject service : services) {
                if (service.get("parent_id").getAsInt() == 0
                        && (!service.has("shop_id") || str(service, "shop_id").equals(str(s, "id")))) {
                    categories.add(service);
                }
            }
            o.add("categories", categories);
            out.add(o);
        }
        return Api.list(out);
    }

    /**
     * The price board of a date: the app's services, each top one with its children (childs, as getServices gives
     * them) followed by them, each child with the buy and sell price of that date's round "times" (0: the last round
     * of the date), with the number of rounds that date.
     */
    private Object buySellBoard(BackendServer.Request r) {
        String appId = r.get("app_id", "");
        String date = r.get("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        // rows are kept by days before today, so the board always has today's and the last days' rounds
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        long daysAgo = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(date), java.time.LocalDate.parse(today));
        List<JsonObject> prices = board(appId, daysAgo);
        int rounds = rounds(prices);
        int times = r.getInt("times", 0) == 0 ? rounds : r.getInt("times", 0);
        List<JsonObject> services = store.ofApp("services", appId);
        JsonArray data = new JsonArray();
        for (JsonObject top : services) {
            if (top.get("parent_id").getAsInt() != 0) continue;
            JsonArray children = new JsonArray();
            for (JsonObject child : services) {
                if (child.get("parent_id").getAsInt() == top.get("id").getAsInt() && price(child, prices, times)) children.add(child);
            }
            if (children.size() == 0) continue;
            top.add("childs", children);
            data.add(top);
            data.addAll(children);
        }
        if (data.size() == 0) return Api.failure("No prices for " + date);
        JsonObject o = Api.wrap("data", data);
        o.addProperty("times", rounds);
        o.addProperty("date", date);
        o.addProperty("total_data", data.size());
        return o;
    }

    /** An app's price board of a day (days before today): each service's buy and sell price by round ("times"). */
    List<JsonObject> board(String appId, long daysAgo) {
        return store.select("price_board", o -> str(o, "app_id").equalsIgnoreCase(appId) && o.get("days_ago").getAsLong() == daysAgo);
    }

    /** The number of rounds of a day's board (0: no prices that day). */
    static int rounds(List<JsonObject> board) {
        int rounds = 0;
        for (JsonObject p : board) rounds = Math.max(rounds, p.get("times").getAsInt());
        return rounds;
    }

    /** Gives a service the buy and sell price of a round of the board; false when that round has none for it. */
    static boolean price(JsonObject service, List<JsonObject> board, int times) {
        for (JsonObject p : board) {
            if (p.get("times").getAsInt() == times && str(p, "service_id").equals(str(service, "id"))) {
                service.add("buy", p.get("buy"));
                service.add("sell", p.get("sell"));
                return true;
            }
        }
        return false;
    }

    private JsonObject user(String id) {
        for (JsonElement e : store.table("users")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** How many items a user holds (see itemsOf). */
    int heldCount(String appId, String userId) {
        int items = 0;
        for (JsonObject i : itemsOf(appId, userId)) items += i.get("amount").getAsInt();
        return items;
    }

    /**
     * A user's items (those they hold), each with its amount and value: the items (itemJson) of the user's bills of
     * the app, those bought at the cashier (LoyaltyApi's proceedCashier) less those sold (type "sell").
     */
    private List<JsonObject> itemsOf(String appId, String userId) {
        Map<String, JsonObject> held = new LinkedHashMap<>();
        for (JsonObject bill : store.select("bills", o -> str(o, "app_id").equalsIgnoreCase(appId)
                && str(o, "user_id").equals(userId) && str(o, "itemJson").startsWith("{"))) {
            int sign = "sell".equals(str(bill, "type")) ? -1 : 1;
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(str(bill, "itemJson")).getAsJsonObject().entrySet()) {
                JsonObject line = e.getValue().getAsJsonObject();
                JsonObject i = held.computeIfAbsent(e.getKey(), id -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("app_id", appId);
                    o.addProperty("user_id", Integer.parseInt(userId));
                    o.addProperty("item_id", Integer.parseInt(id));
                    o.addProperty("amount", 0);
                    return o;
                });
                int amount = i.get("amount").getAsInt() + sign * (line.has("amount") ? line.get("amount").getAsInt() : 1);
                i.addProperty("amount", amount);
                i.addProperty("total_amount", amount * num(line, "price"));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : held.values()) {
            if (i.get("amount").getAsInt() > 0) out.add(i);
        }
        return out;
    }

    private static float num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsFloat() : 0;
    }

    /** The user's points (the sums of their entries in the table loyalty, as LoyaltyApi keeps it) and item count. */
    private JsonObject bill(JsonObject user) {
        int items = heldCount(str(user, "app_id"), str(user, "id"));
        float credit = 0, debit = 0;
        for (JsonObject l : store.select("loyalty", o -> str(o, "app_id").equalsIgnoreCase(str(user, "app_id"))
                && str(o, "user_id").equals(str(user, "id")))) {
            credit += num(l, "credit");
            debit += num(l, "debit");
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("total_items", items);
        o.addProperty("total_credit", Math.round(credit));
        o.addProperty("total_debit", Math.round(debit));
        o.addProperty("bill_id", String.valueOf(store.table("bills").size()));
        return o;
    }

    /**
     * Sells a customer's items, no more of each than they hold: a bill of type "sell" takes them from the user's
     * items and their value is credited to the user's points (an entry of the table loyalty).
     */
    private Object sellItems(BackendServer.Request r) {
        JsonObject user = user(r.get("customer_id", ""));
        if (user == null) return Api.failure("Customer not found");
        String appId = str(user, "app_id");
        JsonObject items = JsonParser.parseString(r.get("itemJson", "{}")).getAsJsonObject();
        List<JsonObject> held = itemsOf(appId, str(user, "id"));
        float total = 0;
        for (Map.Entry<String, JsonElement> e : items.entrySet()) {
            JsonObject item = e.getValue().getAsJsonObject();
            int amount = item.get("amount").getAsInt();
            int have = 0;
            for (JsonObject i : held) {
                if (str(i, "item_id").equals(e.getKey())) have = i.get("amount").getAsInt();
            }
            if (amount <= 0 || amount > have) return Api.failure("Items not enough");
            total += amount * item.get("price").getAsFloat();
        }
        JsonObject record = new JsonObject();
        record.addProperty("app_id", appId);
        record.addProperty("user_id", str(user, "id"));
        record.addProperty("type", "sell");
        record.addProperty("value", total);
        record.addProperty("itemJson", items.toString());
        store.insert("bills", record);
        JsonObject credit = new JsonObject();
        credit.addProperty("app_id", appId);
        credit.addProperty("user_id", str(user, "id"));
        credit.addProperty("transaction_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        credit.addProperty("credit", total);
        credit.addProperty("debit", 0);
        credit.addProperty("type", "credit");
        credit.addProperty("description", "Sold items, bill " + str(record, "id"));
        store.insert("loyalty", credit);
        return bill(user);
    }

    /** The suppliers of an app: the companies it lists under "suppliers", with their names and logos. */
    private Object suppliers(BackendServer.Request r) {
        JsonObject c = store.company(r.get("app_id"));
        List<JsonObject> out = new ArrayList<>();
        if (c != null && c.has("suppliers")) {
            for (JsonElement e : c.getAsJsonArray("suppliers")) {
                JsonObject supplier = store.company(e.getAsString());
                if (supplier == null) continue;
                JsonObject p = supplier.getAsJsonObject("profile");
                JsonObject o = new JsonObject();
                o.addProperty("app_id", e.getAsString());
                o.addProperty("name", str(p, "company_name"));
                o.addProperty("description", str(p, "company_address"));
                o.addProperty("logo", str(p, "logo"));
                out.add(o);
            }
        }
        return Api.list(out);
    }

    /** A buy request for a product (an external-store item, or a special product with type SPECIAL). */
    private Object buyProduct(BackendServer.Request r) {
        if (r.get("name", "").isEmpty() || r.get("tel", "").isEmpty()) return Api.failure("Name and phone are required");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"app_id", "product_id", "buyer_id", "name", "tel", "email", "message", "type"}) {
            o.addProperty(k, r.get(k, ""));
        }
        store.insert("product_orders", o);
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        ok.addProperty("message", "Your order has been sent");
        return ok;
    }
}
