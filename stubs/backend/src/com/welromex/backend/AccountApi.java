/*
 * The account paths of RetrofitAPI.RESTful that the backend stand-in answers (see BackendServer): sign-in by
 * phone token, one-time codes, registration and its emailed confirmation, password reset and change, sign-out,
 * account removal, the push-notification switch and the user's language. Each is computed from the Store and
 * the request. What the real server would send by email (a confirmation token, a reset token, a one-time code,
 * the password of a form registration) is kept in the table "mails" instead, where a test reads it as the
 * user reads their mailbox.
 */
package com.welromex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import static com.welromex.backend.Store.str;

class AccountApi {

    private final Store store;
    private final Random random = new Random();

    AccountApi(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.route("signIn2", this::signInByPhoneToken);
        s.route("signOut", this::signOut);
        s.route("toggleNotification", this::toggleNotification);
        s.route("getLanguages", r -> Api.list(store.select("languages", o -> true)));
        s.route("getListLanguages/{app_id}", r -> Api.list(store.select("languages", o -> true)));
        s.route("getLanguageIdByUserApp/{app_id}/{user_id}", this::userLanguage);
        s.route("updateUserLanguage/", this::updateUserLanguage);
        s.route("forgotPassword", this::forgotPassword);
        s.route("resetPassword", this::resetPassword);
        s.route("changeUserPassword", this::changePassword);
        s.route("signUp", r -> signUp(r, 0));
        s.route("signUpShipper", r -> signUp(r, 2));
        s.route("signUpWithForm", this::signUpWithForm);
        s.route("confirmAccount", this::confirmAccount);
        s.route("getListGroup/{app_id}", this::groups);
        s.route("checkExistUser/{phone_number}", this::checkExistUser);
        s.route("otp/send/login", this::sendOtp);
        s.route("removeAccount", this::removeAccount);
        s.route("getEmailWithId/{customer_id}", r -> {
            JsonObject u = find(o -> str(o, "customer_id").equals(r.get("customer_id")));
            return u == null ? Api.failure("Customer not found") : profile(u);
        });
    }

    interface Where {
        boolean test(JsonObject user);
    }

    private JsonObject find(Where where) {
        for (JsonElement e : store.table("users")) {
            if (where.test(e.getAsJsonObject())) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject user(String id) {
        return find(o -> str(o, "id").equals(id));
    }

    /** A phone number in one form: "+84912..." and "0912..." are the same number. */
    static String phone(String number) {
        String n = number.replaceAll("[^0-9+]", "");
        return n.startsWith("+84") ? "0" + n.substring(3) : n;
    }

    /** The user of the app whose email, phone or user name is the given one. */
    private JsonObject byLogin(String appId, String login) {
        String l = login.trim();
        if (l.isEmpty()) return null;
        return find(o -> str(o, "app_id").equalsIgnoreCase(appId) && (l.equalsIgnoreCase(str(o, "email"))
                || l.equalsIgnoreCase(str(o, "username")) || (!str(o, "phone").isEmpty() && phone(l).equals(phone(str(o, "phone"))))));
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("app_id");
        return Api.wrap("profile", copy);
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    private String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    /** Puts a mail in the outbox. */
    private JsonObject mail(String appId, String to, String subject, String key, String value) {
        JsonObject m = new JsonObject();
        m.addProperty("app_id", appId);
        m.addProperty("to", to);
        m.addProperty("subject", subject);
        m.addProperty(key, value);
        m.addProperty("used", false);
        return store.insert("mails", m);
    }

    /** The unused mail of that subject whose key holds the value. */
    private JsonObject mailWith(String subject, String key, String value) {
        for (JsonElement e : store.table("mails")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "subject").equals(subject) && !m.get("used").getAsBoolean() && !value.isEmpty() && str(m, key).equals(value)) {
                return m;
            }
        }
        return null;
    }

    /** The id token of the phone sign-in stand-in is "phone:<number>"; an unknown number is told to register. */
    private Object signInByPhoneToken(BackendServer.Request r) {
        String token = r.get("access_token", "");
        if (!token.startsWith("phone:")) return Api.failure("Invalid OAuth access token.");
        JsonObject u = byLogin(r.get("app_id", ""), token.substring(6));
        if (u == null) return Api.failure("The email address does not match any account");
        return profile(u);
    }

    private Object signOut(BackendServer.Request r) {
        JsonObject u = user(r.get("user_id", ""));
        if (u == null || !str(u, "app_id").equalsIgnoreCase(r.get("app_id", ""))) return Api.failure("User not found");
        u.addProperty("regis_token_id", "");
        u.addProperty("signed_in", 0);
        return ok("Signed out");
    }

    /** Stores whether the user receives push notifications (value 1 or 0). */
    private Object toggleNotification(BackendServer.Request r) {
        JsonObject u = user(r.get("user_id", ""));
        if (u == null) return Api.failure("User not found");
        u.addProperty("push_notification", r.getInt("value", 1));
        return ok("Updated");
    }

    private JsonObject language(int id) {
        for (JsonObject l : store.select("languages", o -> true)) {
            if (l.get("id").getAsInt() == id) return l;
        }
        return null;
    }

    private Object userLanguage(BackendServer.Request r) {
        JsonObject u = user(r.get("user_id", ""));
        if (u == null) return Api.failure("User not found");
        JsonObject l = language(u.has("app_language") ? u.get("app_language").getAsInt() : 1);
        return l == null ? Api.failure("Language not found") : Api.wrap("data", l);
    }

    /** app_id comes as the company's numeric id (profile screen) or as the application id. */
    private Object updateUserLanguage(BackendServer.Request r) {
        JsonObject u = user(r.get("user_id", ""));
        JsonObject l = language(r.getInt("language_id", 0));
        if (u == null || l == null) return Api.failure("User or language not found");
        JsonObject company = store.company(str(u, "app_id"));
        String appId = r.get("app_id", "");
        if (company == null || !(appId.equalsIgnoreCase(str(u, "app_id"))
                || appId.equals(str(company.getAsJsonObject("profile"), "id")))) {
            return Api.failure("User not found");
        }
        u.addProperty("app_language", l.get("id").getAsInt());
        u.addProperty("language_name", str(l, "name"));
        u.addProperty("language_icon", str(l, "link_flag"));
        return ok("Updated");
    }

    /** A known email (or phone) gets a reset token by mail; an unknown one is refused. */
    private Object forgotPassword(BackendServer.Request r) {
        String appId = r.get("app_id", "");
        JsonObject u = byLogin(appId, r.get("email", ""));
        if (u == null) return Api.failure("The email address does not match any account");
        mail(appId, r.get("email"), "reset_password", "token", code(8));
        return ok("A reset token has been sent");
    }

    /** With the mailed token, or with a phone number whose reset was asked for. */
    private Object resetPassword(BackendServer.Request r) {
        String password = r.get("new_password", "");
        if (password.length() < 6) return Api.failure("The password must be at least 6 characters");
        JsonObject m = r.get("phone", "").isEmpty() ? mailWith("reset_password", "token", r.get("token", ""))
                : mailWith("reset_password", "to", r.get("phone"));
        if (m == null) return Api.failure("Invalid token");
        JsonObject u = byLogin(str(m, "app_id"), str(m, "to"));
        if (u == null) return Api.failure("User not found");
        m.addProperty("used", true);
        u.addProperty("password", password);
        return ok("Password changed");
    }

    /** username is the user's phone (or email); the password is replaced and no change is suggested any more. */
    private Object changePassword(BackendServer.Request r) {
        String login = r.get("username", "");
        String password = r.get("new_password", "");
        JsonObject u = find(o -> !login.isEmpty() && (login.equalsIgnoreCase(str(o, "email"))
                || (!str(o, "phone").isEmpty() && phone(login).equals(phone(str(o, "phone"))))));
        if (u == null) return Api.failure("User not found");
        if (password.length() < 6) return Api.failure("The password must be at least 6 characters");
        u.addProperty("password", password);
        u.addProperty("suggest_change_password", "0");
        return ok("Password changed");
    }

    private JsonObject errors(String field, String message) {
        JsonObject errors = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(message);
        errors.add(field, list);
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.add("errors", errors);
        return o;
    }

    private JsonObject newUser(String appId, String fullname, String email, String phone, int type) {
        JsonObject u = new JsonObject();
        u.addProperty("app_id", appId);
        u.addProperty("email", email);
        u.addProperty("fullname", fullname);
        u.addProperty("phone", phone);
        u.addProperty("user_type", type);
        u.addProperty("type", type);
        u.addProperty("is_admin", 0);
        u.addProperty("is_admin_app", 0);
        u.addProperty("level", 1);
        u.add("shop_list", new JsonArray());
        store.insert("users", u);
        u.addProperty("customer_id", String.format(Locale.US, "C%04d", u.get("id").getAsInt()));
        return u;
    }

    /**
     * Registers a user (user_type 2 for a shipper). An email one-time code, when sent, must be the mailed one. A
     * company whose record says "account_confirmation": 1 mails a token and keeps the account inactive (status 0)
     * until confirmAccount; others are active at once.
     */
    private Object signUp(BackendServer.Request r, int type) {
        String appId = r.get("app_id", "");
        JsonObject company = store.company(appId);
        if (company == null) return Api.failure("Application ID not found");
        String email = r.get("email", "").trim();
        String phone = r.get("phone", "").trim();
        String password = r.get("password", "");
        if (email.isEmpty() && phone.isEmpty()) return errors("email", "The email field is required.");
        if (password.length() < 6) return errors("password", "The password must be at least 6 characters.");
        if (!email.isEmpty() && byLogin(appId, email) != null) return errors("email", "The email has already been taken.");
        if (!phone.isEmpty() && byLogin(appId, phone) != null) return Api.failure("The phone number has already been taken.");
        JsonObject otp = null;
        if (!r.get("otp_token", "").isEmpty()) {
            otp = mailWith("otp_login", "token", r.get("otp_token"));
            if (otp == null || !str(otp, "code").equals(r.get("otp_code", ""))) return Api.failure("The OTP code is incorrect");
        }
        JsonObject u = newUser(appId, r.get("fullname", ""), email, phone, "Driver".equalsIgnoreCase(r.get("type", "")) ? 3 : type);
        u.addProperty("username", r.get("username", email));
        u.addProperty("password", password);
        for (String k : new String[]{"birthday", "gender", "vehicle_type_id", "vehicle_model_name", "vehicle_plate", "vehicle_capacity", "sponsor_id"}) {
            if (!r.get(k, "").isEmpty()) u.addProperty(k, r.get(k));
        }
        if (otp != null) otp.addProperty("used", true);
        boolean confirm = company.has("account_confirmation") && company.get("account_confirmation").getAsInt() == 1;
        u.addProperty("status", confirm ? 0 : 1);
        if (confirm) mail(appId, email, "confirm_account", "token", code(6));
        return profile(u);
    }

    /** The form registration: the group must be one of the app's; the password is mailed to the user. */
    private Object signUpWithForm(BackendServer.Request r) {
        // the form sends no app id: the group it picks belongs to one app
        List<JsonObject> group = store.select("groups", g -> str(g, "id").equals(r.get("group", "")));
        String appId = r.get("app_id", group.isEmpty() ? "" : str(group.get(0), "app_id"));
        String email = r.get("email", "").trim();
        JsonObject error = new JsonObject();
        if (byLogin(appId, email) != null) error.addProperty("email", "The email has already been taken.");
        String idCard = r.get("id_card", "");
        if (!idCard.isEmpty() && find(o -> str(o, "app_id").equalsIgnoreCase(appId) && str(o, "id_card").equals(idCard)) != null) {
            error.addProperty("id_card", "The id card has already been taken.");
        }
        if (group.isEmpty() || !str(group.get(0), "app_id").equalsIgnoreCase(appId)) {
            error.addProperty("group", "Please select a group");
        }
        if (error.size() > 0) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.add("error", error);
            return o;
        }
        JsonObject u = newUser(appId, r.get("fullname", ""), email, r.get("phone", ""), 0);
        for (String k : new String[]{"group", "country", "province_code", "id_card"}) {
            u.addProperty(k, r.get(k, ""));
        }
        u.addProperty("status", 1);
        String password = code(6);
        u.addProperty("password", password);
        mail(appId, email, "welcome", "password", password);
        return profile(u);
    }

    private Object confirmAccount(BackendServer.Request r) {
        JsonObject m = mailWith("confirm_account", "token", r.get("token", "").trim());
        if (m == null || !str(m, "app_id").equalsIgnoreCase(r.get("app_id", ""))) return Api.failure("Invalid token");
        JsonObject u = byLogin(str(m, "app_id"), str(m, "to"));
        if (u == null) return Api.failure("User not found");
        m.addProperty("used", true);
        u.addProperty("status", 1);
        return profile(u);
    }

    private Object groups(BackendServer.Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject g : store.select("groups", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id")))) {
            g.remove("app_id");
            JsonObject row = new JsonObject();
            row.add("GroupLeader", g);
            data.add(row);
        }
        return Api.wrap("data", data);
    }

    /** Whether an account has that phone number, email or user name (the path carries no app id). */
    private Object checkExistUser(BackendServer.Request r) {
        String login = r.get("phone_number", "");
        JsonObject u = find(o -> login.equalsIgnoreCase(str(o, "email")) || login.equalsIgnoreCase(str(o, "username"))
                || (!str(o, "phone").isEmpty() && phone(login).equals(phone(str(o, "phone")))));
        if (u == null) {
            JsonObject o = Api.failure("Account does not exist");
            o.addProperty("errors", "Account does not exist");
            return o;
        }
        return ok("Account exists");
    }

    /** Mails a one-time code to the email and answers the token that goes with it. */
    private Object sendOtp(BackendServer.Request r) {
        String email = r.get("email", "").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            JsonObject o = Api.failure("The email is invalid");
            o.addProperty("errors", "The email is invalid");
            return o;
        }
        String token = java.util.UUID.randomUUID().toString();
        JsonObject m = mail("", email, "otp_login", "token", token);
        m.addProperty("code", code(6));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("email", email);
        data.addProperty("expired_at", "");
        return Api.wrap("data", data);
    }

    /** Whether a one-time code and its token sign this email in (used by Api's signIn). */
    static boolean otpMatches(Store store, String email, String token, String code) {
        for (JsonElement e : store.table("mails")) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "subject").equals("otp_login") && !token.isEmpty() && str(m, "token").equals(token)
                    && str(m, "to").equalsIgnoreCase(email) && str(m, "code").equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** The profile screen sends the user id alone. */
    private Object removeAccount(BackendServer.Request r) {
        JsonArray users = store.table("users");
        for (int i = 0; i < users.size(); i++) {
            JsonObject u = users.get(i).getAsJsonObject();
            if (str(u, "id").equals(r.get("user_id", "")) && (r.get("app_id", "").isEmpty() || str(u, "app_id").equalsIgnoreCase(r.get("app_id")))) {
                users.remove(i);
                return ok("Account removed");
            }
        }
        return Api.failure("User not found");
    }
}
