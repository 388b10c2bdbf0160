/*
 * The paths of RetrofitAPI.RESTful that the backend stand-in answers (see BackendServer), each computed from
 * the Store and the request: the start-up chain, sign-in (by password, phone token or emailed one-time code) and
 * the main screen's first load.
 */
package com.welromex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static com.welromex.backend.Store.str;

class Api {

    private final Store store;

    Api(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.route("getCompanyProfile/{app_id}", r -> company(r, c -> wrap("profile", c.get("profile"))));
        s.route("getSkin/{app_id}", r -> company(r, c -> wrap("skin", c.get("skin"))));
        s.route("getIntroductionScreen/{app_id}", r -> company(r, this::introductions));
        s.route("getStartUpScreen/{app_id}/0", r -> company(r, c -> list(c.getAsJsonArray("startup"))));
        s.route("getGraphicalStuff/{app_id}/{user_id}", this::graphicalStuff);
        s.route("getGraphicalStuff/{app_id}/", this::graphicalStuff);
        s.route("getListTranslatedPhrase/{app_id}", this::phrases);
        s.route("getListTranslatedPhrase/{app_id}/{language_id}", this::phrases);
        s.route("getListBrand/{app_id}", this::brands);
        s.route("getListPromotion/{app_id}", r -> company(r, c -> promotions(c, r)));
        s.route("getListCategoriesProduct", r -> list(store.ofApp("categories", "*")));
        s.route("getServices/{app_id}", r -> services(r, -1));
        s.route("getServices/{app_id}/{platform}", r -> services(r, -1));
        s.route("getServices/{app_id}/{platform}/{shop_id}", r -> services(r, r.getInt("shop_id", -1)));
        s.route("getListCategories/{app_id}", r -> list(store.ofApp("categories", r.get("app_id"))));
        s.route("getListCategories/{app_id}/null/{groupType}", r -> list(store.select("categories",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                        && o.has("group_type") && o.get("group_type").getAsInt() == r.getInt("groupType", 0))));
        s.route("getListShop/{app_id}/{current_time_zone}", r -> shops(r, -1, -1));
        s.route("getListShop/{app_id}/{current_time_zone}/{category_id}", r -> shops(r, r.getInt("category_id", -1), -1));
        s.route("getListShop/{app_id}/{current_time_zone}/null/{shop_id}", r -> shops(r, -1, r.getInt("shop_id", -1)));
        s.route("getGalleries/{app_id}", r -> wrap("galleries", array(store.ofApp("galleries", r.get("app_id")))));
        s.route("getListStaff/{app_id}", r -> list(store.ofApp("staff", r.get("app_id"))));
        s.route("createAppRegisToken", this::createToken);
        s.route("updateAppRegisToken", this::updateToken);
        s.route("signIn", this::signIn);
        s.route("getUserInfo/{user_id}", this::userInfo);
        s.route("getListMobileApplicationMember/{app_id}", this::members);
        s.route("getListShopRecommendation/{app_id}/{city_id}", r -> list(store.select("shops",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")) && o.has("recommended")
                        && ("0".equals(r.get("city_id", "0")) || str(o, "city_id").equals(r.get("city_id"))))));
        s.route("getListPopularSearchingProduct/{app_id}", r -> list(store.ofApp("products", r.get("app_id"))));
        s.route("getNeabyPlacesList/{app_id}", this::nearby);
        s.route("getListCityWithShop/{app_id}", this::cities);
        s.route("getLikedList/{app_id}/{user_id}", r -> list(store.select("bookmarks",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")) && str(o, "user_id").equals(r.get("user_id")))));
        for (String page : new String[]{"getAboutContent", "getHowDoesItWorkContent", "getTermContent", "getServiceContent"}) {
            s.route(page + "/{app_id}", r -> webContent(page, r));
        }
    }

    interface CompanyAnswer {
        Object answer(JsonObject company) throws Exception;
    }

    private Object company(BackendServer.Request r, CompanyAnswer answer) throws Exception {
        JsonObject c = store.company(r.get("app_id"));
        return c == null ? failure("Application ID not found") : answer.answer(c);
    }

    static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        o.addProperty("error", message);
        return o;
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add(key, value);
        return o;
    }

    static JsonArray array(List<JsonObject> records) {
        JsonArray a = new JsonArray();
        for (JsonObject o : records) {
            o.remove("password");
            a.add(o);
        }
        return a;
    }

    static JsonObject list(List<JsonObject> records) {
        return wrap("data", array(records));
    }

    static JsonObject list(JsonArray records) {
        return wrap("data", records == null ? new JsonArray() : records.deepCopy());
    }

    private Object introductions(JsonObject c) {
        JsonObject intro = c.getAsJsonObject("introduction").deepCopy();
        intro.addProperty("success", true);
        return intro;
    }

    /** The company's menu; items of a customer_type other than 0 show only to users of that type. */
    private Object graphicalStuff(BackendServer.Request r) throws Exception {
        return company(r, c -> {
            JsonObject user = findUser(r.get("user_id", ""));
            int type = user == null ? 0 : user.get("user_type").getAsInt();
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : c.getAsJsonArray("menu")) {
                JsonObject item = e.getAsJsonObject();
                int only = item.has("customer_type") ? item.get("customer_type").getAsInt() : 0;
                if (only == 0 || only == type) items.add(item.deepCopy());
            }
            return list(items);
        });
    }

    /** Phrases shared by every app ("*") and the app's own, the app's winning for the same name space. */
    private Object phrases(BackendServer.Request r) {
        String appId = r.get("app_id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.select("phrases", o -> true)) {
            String owner = str(p, "app_id");
            if (!owner.equals("*") && !owner.equalsIgnoreCase(appId)) continue;
            out.removeIf(q -> str(q, "name_space").equals(str(p, "name_space")) && !owner.equals("*"));
            if (owner.equals("*") && out.stream().anyMatch(q -> str(q, "name_space").equals(str(p, "name_space")))) continue;
            p.remove("app_id");
            out.add(p);
        }
        return list(out);
    }

    /** Brands of the app with their shops and shop counts, and the shops that belong to no brand. */
    private Object brands(BackendServer.Request r) {
        String appId = r.get("app_id");
        List<JsonObject> shops = store.ofApp("shops", appId);
        List<JsonObject> brands = store.ofApp("brands", appId);
        for (JsonObject b : brands) {
            b.addProperty("shop_quantity", shops.stream().filter(s -> str(s, "brand_id").equals(str(b, "id"))).count());
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject s : shops) {
                if (str(s, "brand_id").equals(str(b, "id"))) own.add(s.deepCopy());
            }
            b.add("shop", array(own));
        }
        JsonObject o = list(brands);
        List<JsonObject> single = new ArrayList<>();
        for (JsonObject s : shops) {
            if (str(s, "brand_id").isEmpty()) single.add(s);
        }
        o.add("other_shops", array(single));
        return o;
    }

    /** Promotions of the app that are active today. */
    private Object promotions(JsonObject c, BackendServer.Request r) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonObject o = list(store.select("promotions", p -> str(p, "app_id").equalsIgnoreCase(r.get("app_id"))
                && "1".equals(str(p, "is_active"))
                && str(p, "start_date").compareTo(today) <= 0
                && (str(p, "expired_date").isEmpty() || str(p, "expired_date").compareTo(today) >= 0)));
        for (String k : new String[]{"showing_style", "promotion_large_style"}) {
            o.add(k, c.getAsJsonObject("promotion").get(k));
        }
        return o;
    }

    /**
     * Top services with their children (optionally of one shop), each child at today's last price of the price board
     * (ShopApi's), with the count, today's number of rounds and the date.
     */
    Object services(BackendServer.Request r, int shopId) {
        List<JsonObject> all = store.select("services", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                && (shopId < 0 || !o.has("shop_id") || o.get("shop_id").getAsInt() == shopId));
        List<JsonObject> board = new ShopApi(store).board(r.get("app_id"), 0);
        int rounds = ShopApi.rounds(board);
        JsonArray top = new JsonArray();
        for (JsonObject s : all) {
            if (s.get("parent_id").getAsInt() != 0) continue;
            JsonArray childs = new JsonArray();
            for (JsonObject child : all) {
                if (child.get("parent_id").getAsInt() != s.get("id").getAsInt()) continue;
                ShopApi.price(child, board, rounds);
                childs.add(child);
            }
            s.add("childs", childs);
            top.add(s);
        }
        JsonObject o = wrap("data", top);
        o.addProperty("total_data", all.size());
        o.addProperty("times", rounds);
        o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        return o;
    }

    /** Shops of the app, by category (0: every category), by id, or whose name or address holds the query q. */
    private Object shops(BackendServer.Request r, int categoryId, int shopId) {
        String q = r.get("q", "").toLowerCase(Locale.ROOT);
        return wrap("shops", array(store.select("shops", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                && (categoryId <= 0 || str(o, "category_id").equals(String.valueOf(categoryId)))
                && (shopId < 0 || o.get("id").getAsInt() == shopId)
                && (q.isEmpty() || (str(o, "name") + " " + str(o, "address")).toLowerCase(Locale.ROOT).contains(q)))));
    }

    /** Registers a device token; a device seen before keeps its customer id. */
    private Object createToken(BackendServer.Request r) {
        String token = r.get("token", "");
        List<JsonObject> known = store.select("tokens", o -> str(o, "token").equals(token) && !token.isEmpty());
        JsonObject record;
        if (known.isEmpty()) {
            record = new JsonObject();
            record.addProperty("token", token);
            record.addProperty("app_id", r.get("app_id", ""));
            record.addProperty("platform", r.get("platform", ""));
            record.addProperty("customer_id", UUID.randomUUID().toString());
            store.insert("tokens", record);
        } else {
            record = known.get(0);
        }
        JsonObject data = new JsonObject();
        data.addProperty("customer_id", str(record, "customer_id"));
        return wrap("data", data);
    }

    /** Ties a device token to a user (regis_token_id) of the app. */
    private Object updateToken(BackendServer.Request r) {
        String token = r.get("token", r.get("regis_token_id", ""));
        for (JsonElement e : store.table("tokens")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "token").equals(token)) {
                o.addProperty("user_id", r.get("user_id", ""));
                JsonObject ok = new JsonObject();
                ok.addProperty("success", true);
                return ok;
            }
        }
        return failure("Token not found");
    }

    private JsonObject findUser(String id) {
        for (JsonElement e : store.table("users")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "id").equals(id)) return o;
        }
        return null;
    }

    private static JsonObject userAnswer(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("app_id");
        return wrap("profile", copy);
    }

    /** Signs in a user of the app by email (or phone) and password; an id token "phone:..." signs in by phone. */
    private Object signIn(BackendServer.Request r) {
        String appId = r.get("app_id", "");
        String email = r.get("email", "").trim();
        String password = r.get("password", "");
        String token = r.get("access_token", "");
        for (JsonElement e : store.table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!str(u, "app_id").equalsIgnoreCase(appId)) continue;
            boolean byToken = token.startsWith("phone:") && str(u, "phone").equals(token.substring(6));
            boolean byPassword = !email.isEmpty() && !password.isEmpty() && password.equals(str(u, "password"))
                    && (email.equalsIgnoreCase(str(u, "email")) || (!str(u, "phone").isEmpty() && AccountApi.phone(email).equals(AccountApi.phone(str(u, "phone")))));
            boolean byOtp = email.equalsIgnoreCase(str(u, "email"))
                    && AccountApi.otpMatches(store, email, r.get("otp_token", ""), r.get("otp_code", ""));
            if (byToken || byPassword || byOtp) {
                if (!r.get("regis_token_id", "").isEmpty()) {
                    u.addProperty("regis_token_id", r.get("regis_token_id"));
                }
                return ShopApi.withNearestShops(store, u, r, userAnswer(u));
            }
        }
        return failure("Email or password is incorrect");
    }

    private Object userInfo(BackendServer.Request r) {
        JsonObject u = findUser(r.get("user_id"));
        return u == null ? failure("User not found") : userAnswer(u);
    }

    /** The member apps of a group company, whose name or id holds q, 10 a page from page 1. */
    private Object members(BackendServer.Request r) throws Exception {
        return company(r, c -> {
            String q = r.get("q", "").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : c.getAsJsonArray("members")) {
                JsonObject member = store.company(e.getAsString());
                if (member == null) continue;
                JsonObject p = member.getAsJsonObject("profile");
                JsonObject app = new JsonObject();
                app.addProperty("app_id", e.getAsString());
                app.addProperty("name", str(p, "company_name"));
                app.addProperty("logo", str(p, "logo"));
                if (q.isEmpty() || (str(app, "app_id") + " " + str(app, "name")).toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(app);
                }
            }
            int page = Math.max(1, r.getInt("page", 1));
            int from = Math.min(found.size(), (page - 1) * 10);
            JsonObject o = list(found.subList(from, Math.min(found.size(), from + 10)));
            o.addProperty("total_page", (found.size() + 9) / 10);
            return o;
        });
    }

    /** Shops of the app nearest to the given point, from start, length of them, with their distance in km. */
    private Object nearby(BackendServer.Request r) {
        String appId = r.get("app_id", "");
        double lat = Double.parseDouble(r.get("latitude", "0"));
        double lng = Double.parseDouble(r.get("longitude", "0"));
        int cityId = r.getInt("city_id", 0);
        List<JsonObject> shops = store.select("shops", o -> str(o, "app_id").equalsIgnoreCase(appId)
                && (cityId == 0 || str(o, "city_id").equals(String.valueOf(cityId))));
        for (JsonObject s : shops) {
            s.addProperty("distance", Math.round(100 * distanceKm(lat, lng, s.get("latitude").getAsDouble(), s.get("longitude").getAsDouble())) / 100.0);
        }
        shops.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        int start = Math.min(shops.size(), r.getInt("start", 0));
        int length = r.getInt("length", 10);
        return list(shops.subList(start, Math.min(shops.size(), start + length)));
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The cities where the app has shops. */
    private Object cities(BackendServer.Request r) {
        List<JsonObject> shops = store.ofApp("shops", r.get("app_id"));
        return list(store.select("cities", c -> shops.stream().anyMatch(s -> str(s, "city_id").equals(str(c, "id")))));
    }

    /** A page of the company's web content: getAboutContent, getHowDoesItWorkContent, getTermContent, getServiceContent. */
    private Object webContent(String name, BackendServer.Request r) throws Exception {
        String[][] pages = {{"getAboutContent", "about"}, {"getHowDoesItWorkContent", "how_does_it_work"},
                {"getTermContent", "term"}, {"getServiceContent", "services"}};
        return company(r, c -> {
            for (String[] page : pages) {
                if (page[0].equals(name) && c.getAsJsonObject("content").has(page[1])) {
                    JsonObject content = new JsonObject();
                    content.add(page[1], c.getAsJsonObject("content").get(page[1]));
                    return wrap("content", content);
                }
            }
            return failure("No such page");
        });
    }
}
