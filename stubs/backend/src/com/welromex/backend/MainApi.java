/*
 * The paths of RetrofitAPI.RESTful that the main screen's home, cart and the profile screens call (see
 * BackendServer), each computed from the Store and the request: hobbies, the user's own edits (birthday,
 * hobbies, phone, contact email, avatar; the SaigonTaste info screen's too), membership cards and the lottery.
 */
package com.welromex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.welromex.backend.Store.str;

class MainApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");
    private final Store store;

    MainApi(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.route("getListHobbies/{user_id}/{app_id}", this::hobbies);
        s.route("editUserInfo", this::editUser);
        s.route("getListMembershipCardOfUser/{app_id}/{user_id}", r -> Api.list(store.select("membership_cards",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")) && str(o, "user_id").equals(r.get("user_id")))));
        s.route("checkCustomerSelectedLottery/{app_id}/{user_id}", r -> pickedToday(r) == null ? Api.wrap("data", null)
                : Api.failure("already_selected"));
        s.route("receiveCustomerSelectedLottery", this::receiveLottery);
        s.route("getResultLottery/{app_id}", this::lotteryResults);
        s.route("getCustomerSelectedLottery/{app_id}/{user_id}", this::lotteryChoices);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private JsonObject user(String id) {
        for (JsonElement e : store.table("users")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The app's hobbies, each marked selected when the user picked it. */
    private Object hobbies(BackendServer.Request r) {
        JsonObject u = user(r.get("user_id", ""));
        List<String> picked = new ArrayList<>();
        if (u != null) {
            for (String id : str(u, "hobby_ids").split(",")) picked.add(id.trim());
        }
        List<JsonObject> hobbies = store.ofApp("hobbies", r.get("app_id"));
        for (JsonObject h : hobbies) {
            h.addProperty("is_selected", picked.contains(str(h, "id")));
        }
        return Api.list(hobbies);
    }

    /**
     * Edits the user: a birthday, the picked hobbies, a phone, a contact email or an uploaded avatar, whichever the
     * request carries.
     */
    private Object editUser(BackendServer.Request r) {
        JsonObject u = user(r.get("user_id", ""));
        if (u == null) return Api.failure("User not found");
        String birthday = r.get("birthday");
        if (birthday != null) {
            if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}") || birthday.compareTo(today()) > 0) {
                return Api.failure("Invalid birthday");
            }
            u.addProperty("birthday", birthday);
        }
        if (r.get("hobbyIds") != null) {
            u.addProperty("hobby_ids", r.get("hobbyIds"));
        }
        String phone = r.get("phone", "").trim();
        if (!phone.isEmpty()) {
            if (!phone.matches("\\+?[0-9 ]{8,15}")) return Api.failure("Invalid phone number");
            u.addProperty("phone", phone);
        }
        if (r.get("contact_email") != null) {
            u.addProperty("contact_email", r.get("contact_email"));
        }
        String avatar = r.get("avatar");
        if (avatar != null) {
            if (avatar.isEmpty()) return Api.failure("No picture");
            u.addProperty("picture", "/images/avatar_" + str(u, "id") + "_" + avatar.replaceAll("[^A-Za-z0-9._-]", "_"));
        }
        JsonObject copy = u.deepCopy();
        copy.remove("password");
        return Api.wrap("data", copy);
    }

    private JsonObject pickedToday(BackendServer.Request r) {
        for (JsonObject o : store.select("lottery_choices", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                && str(o, "user_id").equals(r.get("user_id")) && str(o, "on_date").equals(today()))) {
            return o;
        }
        return null;
    }

    /** Stores the user's six pairs for today: each a number 1..45, once a day. */
    private Object receiveLottery(BackendServer.Request r) {
        if (user(r.get("user_id", "")) == null) return Api.failure("User not found");
        if (pickedToday(r) != null) return Api.failure("already_selected");
        JsonObject choice = new JsonObject();
        choice.addProperty("app_id", r.get("app_id", ""));
        choice.addProperty("user_id", r.get("user_id"));
        choice.addProperty("on_date", today());
        for (int i = 1; i <= 6; i++) {
            int n = r.getInt("pair_" + i, -1);
            if (n < 1 || n > 45) return Api.failure("invalid_number");
            choice.addProperty("pair_" + i, n);
        }
        store.insert("lottery_choices", choice);
        return Api.wrap("data", choice.deepCopy());
    }

    /** The draws of the app between fromdate and todate (y-M-d, both included), newest first. */
    private Object lotteryResults(BackendServer.Request r) {
        LocalDate from = LocalDate.parse(r.get("fromdate", "1-1-1"), DAY);
        LocalDate to = LocalDate.parse(r.get("todate", "9999-12-31"), DAY);
        List<JsonObject> draws = store.select("lottery_results", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                && !LocalDate.parse(str(o, "on_date"), DAY).isBefore(from) && !LocalDate.parse(str(o, "on_date"), DAY).isAfter(to));
        draws.sort((a, b) -> str(b, "on_date").compareTo(str(a, "on_date")));
        return Api.list(draws);
    }

    /** The user's own picks, newest first, a page of length from start. */
    private Object lotteryChoices(BackendServer.Request r) {
        List<JsonObject> mine = store.select("lottery_choices", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                && str(o, "user_id").equals(r.get("user_id")));
        mine.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        int start = Math.max(0, r.getInt("start", 0));
        int length = r.getInt("length", 10);
        JsonArray page = new JsonArray();
        for (int i = start; i < mine.size() && i < start + length; i++) page.add(mine.get(i));
        return Api.wrap("data", page);
    }
}
