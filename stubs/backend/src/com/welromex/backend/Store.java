/*
 * The backend stand-in's state (see BackendServer): tables of JSON records in memory, seeded from the JSON
 * files in stubs/backend/data (on the test class path under backend-data/). Records of a company carry its
 * "app_id"; companies.json maps each application id to its profile, skin, menu, introductions and pages.
 */
package com.welromex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final Map<String, JsonElement> data = new HashMap<>();

    public static Store load() {
        Store store = new Store();
        store.data.put("companies", read("companies"));
        return store;
    }

    /** The seed file backend-data/NAME.json, or an empty table. */
    private static JsonElement read(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/backend-data/" + name + ".json")) {
            return in == null ? new JsonArray() : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The company of an application id (case as stored), or null. */
    public JsonObject company(String appId) {
        JsonObject companies = data.get("companies").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : companies.entrySet()) {
            if (e.getKey().equalsIgnoreCase(appId)) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /** A table: seeded from backend-data/NAME.json when first asked for, else empty. */
    public synchronized JsonArray table(String name) {
        return data.computeIfAbsent(name, Store::read).getAsJsonArray();
    }

    /** Copies of the records of a table that match, taken under the lock the server's routes hold. */
    public synchronized List<JsonObject> select(String table, Predicate<JsonObject> where) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (where.test(o)) {
                out.add(o.deepCopy());
            }
        }
        return out;
    }

    /** The records of one application id. */
    public List<JsonObject> ofApp(String table, String appId) {
        return select(table, o -> o.has("app_id") && o.get("app_id").getAsString().equalsIgnoreCase(appId));
    }

    public synchronized JsonObject insert(String table, JsonObject record) {
        int max = 0;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id")) max = Math.max(max, o.get("id").getAsInt());
        }
        record.addProperty("id", max + 1);
        table(table).add(record);
        return record;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
