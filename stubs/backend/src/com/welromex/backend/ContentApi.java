/*
 * The paths of RetrofitAPI.RESTful for the content jobs that the backend stand-in answers (see BackendServer), each
 * computed from the Store and the request: events and their parts, video categories and videos, Pinterest boards, experiences, voice search of documents, article chains, QR item
 * information and scan history, gallery pictures; and the plain-http outside services that the tests' hosts file
 * resolves to this server: the weather service's daily forecast (api.openweathermap.org) and the caller's place by
 * its address (ip-api.com), whose country the app's own getLocationInfoByIp answers too.
 */
package com.welromex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import static com.welromex.backend.Api.failure;
import static com.welromex.backend.Api.list;
import static com.welromex.backend.Api.wrap;
import static com.welromex.backend.Store.str;

class ContentApi {

    private final Store store;

    ContentApi(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.route("getEventList/{app_id}/{user_id}", this::events);
        s.route("addEvent", this::saveEvent);
        s.route("deleteEvent", r -> delete("events", r.get("id", "")));
        s.route("getPartOfEventList/{app_id}/{event_id}", r -> wrapEach("PartOfEvent", store.select("event_parts",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")) && str(o, "event_id").equals(r.get("event_id")))));
        s.route("savePartOfEvent", this::savePartOfEvent);
        s.route("deletePartOfEvent", r -> delete("event_parts", r.get("id", "")));
        s.route("getVideoCategory/{app_id}", this::videoCategories);
        s.route("getVideoByCategoryID/{id}", r -> page(store.select("videos",
                o -> str(o, "category_id").equals(r.get("id"))), r));
        s.route("getListWistiaVideo/{type}", r -> list(store.select("wistia_categories",
                o -> str(o, "type").equals(r.get("type")))));
        s.route("getVideosFromYoutubeChannelID/{app_id}/{next_page}", this::channelVideos);
        s.route("getListPinterestBoard/{app_id}", this::pinterestBoards);
        s.route("getListUserExperience/{app_id}", r -> page(store.ofApp("experiences", r.get("app_id")), r));
        s.route("getListUserExperience/{app_id}/{user_id}", r -> page(store.select("experiences",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")) && str(o, "user_id").equals(r.get("user_id"))), r));
        s.route("createUserExperience", this::createExperience);
        s.route("searchByVoice", this::searchDocuments);
        s.route("getArticleByID/{article_id}", this::articles);
        s.route("checkItemInfoByQrcode", this::qrItem);
        s.route("getListScanHistory/{app_id}/{user_id}", r -> list(store.select("scan_history",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")) && str(o, "user_id").equals(r.get("user_id")))));
        s.route("addScanHistory", this::addScan);
        s.route("validateQRcode", this::receiveCoupon);
        s.route("getGalleryPictures/{app_id}/{gallery_id}", r -> wrap("pictures", Api.array(store.select("gallery_pictures",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")) && str(o, "gallery_id").equals(r.get("gallery_id"))))));
        s.routePath("/data/2.5/forecast/daily", this::dailyForecast);
        s.routePath("/json", this::ipLocation);
        s.route("getLocationInfoByIp", this::countryByIp);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Each record under the given key, as {"success":true,"data":[{key: record}, ...]}. */
    private static JsonObject wrapEach(String key, List<JsonObject> records) {
        JsonArray data = new JsonArray();
        for (JsonObject o : records) {
            JsonObject row = new JsonObject();
            row.add(key, o);
            data.add(row);
        }
        return wrap("data", data);
    }

    /** The records from "start", "length" of them (all when no length is asked). */
    private static JsonObject page(List<JsonObject> records, BackendServer.Request r) {
        int start = Math.min(records.size(), Math.max(0, r.getInt("start", 0)));
        int length = r.getInt("length", records.size());
        return list(records.subList(start, Math.min(records.size(), start + length)));
    }

    private JsonObject find(String table, String id) {
        for (JsonElement e : store.table(table)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private Object delete(String table, String id) {
        for (Iterator<JsonElement> it = store.table(table).iterator(); it.hasNext(); ) {
            if (str(it.next().getAsJsonObject(), "id").equals(id)) {
                it.remove();
                return wrap("message", new com.google.gson.JsonPrimitive("Deleted"));
            }
        }
        return failure("Not found");
    }

    /** Copies the named form fields that were sent into the record. */
    private static void copy(BackendServer.Request r, JsonObject into, String... names) {
        for (String name : names) {
            if (r.form.containsKey(name)) into.addProperty(name, r.form.get(name));
        }
    }

    /** The app's events, and the memberships through which the user manages some of them. */
    private Object events(BackendServer.Request r) {
        JsonObject o = wrapEach("Events", store.ofApp("events", r.get("app_id")));
        JsonArray managers = new JsonArray();
        for (JsonObject m : store.select("event_members", m -> str(m, "user_id").equals(r.get("user_id")))) {
            JsonObject row = new JsonObject();
            row.add("EventMembers", m);
            managers.add(row);
        }
        o.add("manager", managers);
        return o;
    }

    /** Creates an event, or updates the one whose id is sent. */
    private Object saveEvent(BackendServer.Request r) {
        if (r.get("name", "").trim().isEmpty()) return failure("Name is required");
        JsonObject event = r.form.containsKey("id") ? find("events", r.form.get("id")) : new JsonObject();
        if (event == null) return failure("Event not found");
        copy(r, event, "app_id", "name", "description", "from_date", "to_date", "place");
        event.addProperty("modified_user", r.get("current_user_id", ""));
        event.addProperty("modified_date", now());
        if (!event.has("id")) {
            event.addProperty("created_user", r.get("current_user_id", ""));
            event.addProperty("created_date", now());
            event.addProperty("status", "1");
            store.insert("events", event);
        }
        return wrap("data", event.deepCopy());
    }

    /** Creates a part of an event, or updates the one whose id is sent. */
    private Object savePartOfEvent(BackendServer.Request r) {
        if (r.get("name", "").trim().isEmpty()) return failure("Name is required");
        JsonObject part = r.form.containsKey("id") ? find("event_parts", r.form.get("id")) : new JsonObject();
        if (part == null) return failure("Part of event not found");
        if (!part.has("id") && find("events", r.get("event_id", "")) == null) return failure("Event not found");
        copy(r, part, "app_id", "event_id", "name", "description", "from_date", "to_date");
        part.addProperty("modified_user", r.get("current_user_id", ""));
        if (!part.has("id")) store.insert("event_parts", part);
        return wrap("data", part.deepCopy());
    }

    /** The app's video categories as a tree (childs), each with the number of videos in it and under it. */
    private Object videoCategories(BackendServer.Request r) {
        List<JsonObject> all = store.ofApp("video_categories", r.get("app_id"));
        return list(children(all, "0"));
    }

    private JsonArray children(List<JsonObject> all, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : all) {
            if (!str(c, "parent_id").equals(parentId)) continue;
            JsonObject copy = c.deepCopy();
            JsonArray childs = children(all, str(c, "id"));
            int total = store.select("videos", v -> str(v, "category_id").equals(str(c, "id"))).size();
            for (JsonElement child : childs) total += child.getAsJsonObject().get("total_videos").getAsInt();
            copy.add("childs", childs);
            copy.addProperty("total_videos", total);
            out.add(copy);
        }
        return out;
    }

    /** The videos of the app's YouTube channel, 5 a page; next_page is the index of the next page's first video. */
    private Object channelVideos(BackendServer.Request r) {
        List<JsonObject> all = store.ofApp("channel_videos", r.get("app_id"));
        int start = Math.min(all.size(), Math.max(0, r.getInt("next_page", 0)));
        int end = Math.min(all.size(), start + 5);
        JsonObject o = list(all.subList(start, end));
        o.addProperty("next_page", end < all.size() ? String.valueOf(end) : "");
        return o;
    }

    /** The boards of the company's Pinterest account (the profile's pinterest_account), with their pins. */
    private Object pinterestBoards(BackendServer.Request r) {
        JsonObject c = store.company(r.get("app_id"));
        if (c == null) return failure("Application ID not found");
        String account = str(c.getAsJsonObject("profile"), "pinterest_account");
        if (account.isEmpty()) return failure("No Pinterest account");
        return list(store.select("pinterest_boards", o -> str(o, "account").equals(account)));
    }

    /** Stores an experience with its photo and video names; later lists show it. */
    private Object createExperience(BackendServer.Request r) {
        if (r.get("title", "").trim().isEmpty()) return failure("Title is required");
        JsonObject experience = new JsonObject();
        copy(r, experience, "app_id", "user_id", "title", "description");
        JsonArray photos = new JsonArray();
        JsonArray videos = new JsonArray();
        for (String key : r.form.keySet()) {
            if (key.startsWith("photos")) photos.add(r.form.get(key));
            if (key.startsWith("videos")) videos.add(r.form.get(key));
        }
        experience.add("photos", photos);
        experience.add("videos", videos);
        experience.addProperty("created", now());
        store.insert("experiences", experience);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("id", experience.get("id").getAsInt());
        o.addProperty("message", "Created");
        return o;
    }

    /** Documents of the chosen language whose keywords, name or description hold every word of the keyword. */
    private Object searchDocuments(BackendServer.Request r) {
        String language = r.get("language_key", "");
        String[] words = r.get("keyword", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        JsonObject chosenLanguage = null;
        for (JsonObject l : store.select("languages", l -> str(l, "code").equals(language))) chosenLanguage = l;
        String languageId = chosenLanguage == null ? "" : str(chosenLanguage, "id");
        List<JsonObject> found = store.select("documents", d -> {
            if (!str(d, "language_id").equals(languageId)) return false;
            String text = (str(d, "keyword") + " " + str(d, "file_name") + " " + str(d, "description")).toLowerCase(Locale.ROOT);
            for (String w : words) {
                if (w.isEmpty() || !text.contains(w)) return false;
            }
            return true;
        });
        return wrap("results", Api.array(found));
    }

    /** The articles of an article chain, in their order. */
    private Object articles(BackendServer.Request r) {
        List<JsonObject> found = store.select("articles", o -> str(o, "chain_id").equals(r.get("article_id")));
        if (found.isEmpty()) return failure("Article chain not found");
        found.sort((a, b) -> Integer.compare(a.get("ordinal").getAsInt(), b.get("ordinal").getAsInt()));
        JsonObject data = new JsonObject();
        data.add("articles", Api.array(found));
        return wrap("data", data);
    }

    /** The item whose QR code was scanned (the code's text is the item's code), and the scan is kept. */
    private Object qrItem(BackendServer.Request r) {
        String code = r.get("qrcode", "");
        List<JsonObject> items = store.select("qr_items", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id", ""))
                && str(o, "qrcode").equals(code));
        JsonObject o = new JsonObject();
        if (items.isEmpty()) {
            o.addProperty("success", false);
            o.addProperty("errors", "This QR code is not an item of this company");
            return o;
        }
        JsonObject item = items.get(0);
        JsonObject scan = new JsonObject();
        scan.addProperty("app_id", r.get("app_id"));
        scan.addProperty("user_id", r.get("user_id"));
        scan.addProperty("qrcode", code);
        scan.addProperty("latitude", r.get("latitude", ""));
        scan.addProperty("longitude", r.get("longitude", ""));
        scan.addProperty("name", str(item, "name"));
        scan.addProperty("created", now());
        store.insert("item_checks", scan);
        o.addProperty("success", true);
        o.add("data", item);
        return o;
    }

    /** Keeps a scan of a trace code for the user's scan history, with the traced product's name and picture. */
    private Object addScan(BackendServer.Request r) {
        String url = r.get("url", "");
        JsonObject scan = new JsonObject();
        copy(r, scan, "app_id", "user_id", "url", "coords");
        scan.addProperty("name", url);
        for (JsonObject product : store.select("trace_products", o -> !str(o, "code").isEmpty() && url.endsWith("/" + str(o, "code")))) {
            scan.addProperty("name", str(product, "name"));
            scan.addProperty("picture", str(product, "picture"));
        }
        scan.addProperty("created", now());
        store.insert("scan_history", scan);
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return ok;
    }

    /** A coupon's QR code ("code;serial"): the coupon goes to the user once; a code already received is refused. */
    private Object receiveCoupon(BackendServer.Request r) {
        String[] parts = r.get("qrcode", "").split(";");
        List<JsonObject> coupons = store.select("qr_coupons", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id", ""))
                && parts.length == 2 && str(o, "coupon_id").equals(parts[0]) && str(o, "serial").equals(parts[1]));
        if (coupons.isEmpty()) return failure("This coupon code is not valid");
        JsonObject coupon = coupons.get(0);
        if (!store.select("received_coupons", o -> str(o, "coupon_id").equals(parts[0]) && str(o, "serial").equals(parts[1])).isEmpty()) {
            return failure("This coupon has already been received");
        }
        JsonObject received = new JsonObject();
        received.addProperty("coupon_id", parts[0]);
        received.addProperty("serial", parts[1]);
        received.addProperty("user_id", r.get("user_id", ""));
        received.addProperty("created", now());
        store.insert("received_coupons", received);
        coupon.remove("serial");
        coupon.addProperty("coupon_increment_id", str(received, "id"));
        return wrap("data", coupon);
    }

    /**
     * The weather service's daily forecast (OpenWeatherMap "forecast/daily" form) for lat/lon, cnt days from today:
     * computed from the latitude (warmer near the equator) and the day, so that each place and day has its own.
     */
    private Object dailyForecast(BackendServer.Request r) {
        double lat = Double.parseDouble(r.get("lat", "0"));
        double lon = Double.parseDouble(r.get("lon", "0"));
        int count = Math.max(1, Math.min(16, r.getInt("cnt", 7)));
        long today = System.currentTimeMillis() / 1000 / 86400 * 86400 + 12 * 3600;
        String[][] kinds = {{"800", "clear sky", "01d"}, {"802", "scattered clouds", "03d"}, {"500", "light rain", "10d"},
                {"803", "broken clouds", "04d"}, {"501", "moderate rain", "10d"}};
        JsonArray days = new JsonArray();
        for (int i = 0; i < count; i++) {
            double base = 32 - Math.abs(lat) * 0.45;
            JsonObject day = new JsonObject();
            day.addProperty("dt", today + i * 86400L);
            JsonObject temp = new JsonObject();
            temp.addProperty("min", Math.round((base - 7 + (i % 3)) * 10) / 10.0);
            temp.addProperty("max", Math.round((base + (i % 4)) * 10) / 10.0);
            day.add("temp", temp);
            String[] kind = kinds[(int) ((Math.abs(Math.round(lat + lon)) + i) % kinds.length)];
            JsonObject weather = new JsonObject();
            weather.addProperty("id", Integer.parseInt(kind[0]));
            weather.addProperty("main", kind[1]);
            weather.addProperty("description", kind[1]);
            weather.addProperty("icon", kind[2]);
            JsonArray weathers = new JsonArray();
            weathers.add(weather);
            day.add("weather", weathers);
            day.addProperty("speed", 2 + (i % 5) * 1.5);
            day.addProperty("deg", (int) ((Math.abs(lon) * 10 + i * 45) % 360));
            days.add(day);
        }
        JsonObject city = new JsonObject();
        JsonObject coord = new JsonObject();
        coord.addProperty("lat", lat);
        coord.addProperty("lon", lon);
        city.add("coord", coord);
        JsonObject o = new JsonObject();
        o.add("city", city);
        o.addProperty("cod", "200");
        o.addProperty("cnt", count);
        o.add("list", days);
        return o;
    }

    /** ip-api.com's answer for the caller's address: the place of the first seeded address prefix it starts with. */
    private Object ipLocation(BackendServer.Request r) {
        JsonObject o = new JsonObject();
        for (JsonObject place : store.select("ip_locations", p -> r.remote.startsWith(str(p, "prefix")))) {
            o.addProperty("status", "success");
            for (String key : new String[]{"country", "countryCode", "regionName", "city", "lat", "lon", "timezone"}) {
                o.add(key, place.get(key));
            }
            o.addProperty("query", r.remote);
            return o;
        }
        o.addProperty("status", "fail");
        o.addProperty("message", "reserved range");
        o.addProperty("query", r.remote);
        return o;
    }

    /** The app server's country of the caller's address (MainBaseActivity reads result.country), from the same seeded prefixes. */
    private Object countryByIp(BackendServer.Request r) {
        for (JsonObject place : store.select("ip_locations", p -> r.remote.startsWith(str(p, "prefix")))) {
            JsonObject result = new JsonObject();
            result.addProperty("country", str(place, "countryCode"));
            return wrap("result", result);
        }
        return failure("reserved range");
    }
}
