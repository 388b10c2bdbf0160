/*
 * The paths of RetrofitAPI.RESTful that the SaigonTaste screens call (see BackendServer), each computed from the
 * Store and the request: a shop's detail, bookmarks, search, the gift and coffee shop's products, the language,
 * member cards with their one-time codes, MoMo top-ups and history, and the e-wallet. Its table bookings and
 * reservation list, gift and coffee orders, points, levels, coupons and the older home's loyalty total are
 * LoyaltyApi's routes, the user's info MainApi's.
 */
package com.welromex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import static com.welromex.backend.Api.failure;
import static com.welromex.backend.Api.list;
import static com.welromex.backend.Api.wrap;
import static com.welromex.backend.Store.str;

class SaigonTasteApi {

    private final Store store;
    private final Random random = new Random();

    SaigonTasteApi(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.route("getDetailShop/{shop_id}", this::shopDetail);
        s.route("submitLike", this::like);
        s.route("removeLiked", this::unlike);
        s.route("searchAllByKeyword", this::search);
        s.route("listMemberCard", r -> list(store.select("member_cards", o -> str(o, "user_id").equals(r.get("user_id", "")))));
        s.route("getMemberCardInfo", r -> {
            JsonObject card = card(r.get("id", ""));
            return card == null ? failure("Card not found") : wrap("data", card.deepCopy());
        });
        s.route("getVerifyMemberCard", this::verifyCard);
        s.route("otp/send/active_card", this::sendOtp);
        s.route("otp/validate/active_card", this::validateOtp);
        s.route("verifyActiveMemberCard", this::activateCard);
        s.route("createMomoOrder", this::createMomoOrder);
        s.route("momoTopup", this::momoTopup);
        s.route("listMemberCardHistory", this::cardHistory);
        s.route("getEwalletDetails", this::ewalletDetail);
        s.route("getListEWalletByUser/{appId}/{userId}", this::ewallet);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : store.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, key).equals(value)) return o;
        }
        return null;
    }

    private JsonObject user(String id) {
        return find("users", "id", id);
    }

    private JsonObject card(String id) {
        return find("member_cards", "id", id);
    }

    /** A shop with its pictures, holidays and links. */
    private Object shopDetail(BackendServer.Request r) {
        JsonObject shop = find("shops", "id", r.get("shop_id"));
        return shop == null ? failure("Shop not found") : wrap("shop", shop.deepCopy());
    }

    /** Bookmarks a shop or a product for a user: the bookmark keeps the name, address or price and picture. */
    private Object like(BackendServer.Request r) {
        String userId = r.get("user_id", "");
        int shopId = r.getInt("shop_id", 0);
        int productId = r.getInt("product_id", 0);
        if (userId.isEmpty() || userId.equals("0") || (shopId == 0 && productId == 0)) return failure("Nothing to bookmark");
        if (!bookmarksOf(r, shopId, productId).isEmpty()) return ok("Already bookmarked");
        JsonObject b = new JsonObject();
        b.addProperty("app_id", r.get("app_id", ""));
        b.addProperty("user_id", userId);
        b.addProperty("shop_id", shopId);
        b.addProperty("product_id", productId);
        if (shopId > 0) {
            JsonObject shop = find("shops", "id", String.valueOf(shopId));
            if (shop == null) return failure("Shop not found");
            b.addProperty("shop_name", str(shop, "name"));
            b.addProperty("shop_address", str(shop, "address"));
            b.addProperty("shop_picture", str(shop, "logo"));
        } else {
            JsonObject product = find("products", "id", String.valueOf(productId));
            if (product == null) return failure("Product not found");
            b.addProperty("product_name", str(product, "name"));
            b.addProperty("product_description", str(product, "content"));
            b.addProperty("product_price", product.get("price").getAsDouble());
            b.addProperty("product_picture", str(product, "picture"));
        }
        b.addProperty("created", now());
        store.insert("bookmarks", b);
        return ok("Bookmarked");
    }

    private List<JsonObject> bookmarksOf(BackendServer.Request r, int shopId, int productId) {
        return store.select("bookmarks", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id", ""))
                && str(o, "user_id").equals(r.get("user_id", ""))
                && (shopId > 0 ? o.get("shop_id").getAsInt() == shopId : o.get("product_id").getAsInt() == productId));
    }

    private Object unlike(BackendServer.Request r) {
        int shopId = r.getInt("shop_id", 0);
        int productId = r.getInt("product_id", 0);
        Iterator<JsonElement> it = store.table("bookmarks").iterator();
        int removed = 0;
        while (it.hasNext()) {
            JsonObject o = it.next().getAsJsonObject();
            if (str(o, "app_id").equalsIgnoreCase(r.get("app_id", "")) && str(o, "user_id").equals(r.get("user_id", ""))
                    && (shopId > 0 ? o.get("shop_id").getAsInt() == shopId : o.get("product_id").getAsInt() == productId)) {
                it.remove();
                removed++;
            }
        }
        return removed > 0 ? ok("Removed") : failure("No such bookmark");
    }

    private static JsonObject errors(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errors", text);
        return o;
    }

    /** Shops (of the city when one is given) and products of the app whose name or address holds the keyword. */
    private Object search(BackendServer.Request r) {
        String appId = r.get("app_id", "");
        String keyword = r.get("keyword", "").trim().toLowerCase(Locale.ROOT);
        String cityId = r.get("city_id", "");
        JsonArray out = new JsonArray();
        if (keyword.isEmpty()) return wrap("data", out);
        for (JsonObject s : store.ofApp("shops", appId)) {
            if ((cityId.isEmpty() || str(s, "city_id").equals(cityId))
                    && (str(s, "name") + " " + str(s, "address")).toLowerCase(Locale.ROOT).contains(keyword)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", s.get("id").getAsInt());
                item.addProperty("name", str(s, "name"));
                item.addProperty("price", str(s, "address"));
                item.addProperty("picture", str(s, "logo"));
                item.addProperty("element_type", "SHOP");
                item.addProperty("shop_id", str(s, "id"));
                out.add(item);
            }
        }
        for (JsonObject p : store.ofApp("products", appId)) {
            if (str(p, "name").toLowerCase(Locale.ROOT).contains(keyword)) {
                p.addProperty("element_type", "PRODUCT");
                out.add(p);
            }
        }
        return wrap("data", out);
    }

    /** The card of a user whose display code is, or ends with, the number typed. */
    private Object verifyCard(BackendServer.Request r) {
        String number = r.get("membership_card_number", "").trim();
        String userId = r.get("user_id", "");
        for (JsonElement e : store.table("member_cards")) {
            JsonObject c = e.getAsJsonObject();
            if (!number.isEmpty() && str(c, "user_id").equals(userId)
                    && (str(c, "display_code").equals(number) || str(c, "display_code").endsWith(number))) {
                return wrap("data", c.deepCopy());
            }
        }
        return errors("Card not found");
    }

    /** Sends a one-time code by e-mail: kept with a token (the test reads it as the user reads the e-mail). */
    private Object sendOtp(BackendServer.Request r) {
        String email = r.get("email", "").trim();
        if (!email.contains("@")) return errors("Invalid email");
        JsonObject c = find("member_cards", "display_code", r.get("card_id", ""));
        if (c == null || !str(c, "user_id").equals(r.get("user_id", ""))) return errors("Card not found");
        JsonObject otp = new JsonObject();
        otp.addProperty("email", email);
        otp.addProperty("user_id", r.get("user_id", ""));
        otp.addProperty("card_id", r.get("card_id", ""));
        otp.addProperty("token", UUID.randomUUID().toString());
        otp.addProperty("code", String.format(Locale.US, "%06d", random.nextInt(1_000_000)));
        otp.addProperty("validated", false);
        otp.addProperty("expired_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 300_000)));
        store.insert("otps", otp);
        JsonObject data = new JsonObject();
        data.addProperty("token", str(otp, "token"));
        data.addProperty("email", email);
        data.addProperty("expired_at", str(otp, "expired_at"));
        JsonObject o = wrap("data", data);
        o.addProperty("message", "The code was sent to " + email);
        return o;
    }

    private Object validateOtp(BackendServer.Request r) {
        JsonObject otp = find("otps", "token", r.get("token", ""));
        if (otp == null || !str(otp, "code").equals(r.get("code", "").trim()) || !str(otp, "email").equals(r.get("email", ""))
                || !str(otp, "card_id").equals(r.get("card_id", ""))) {
            return errors("Invalid code");
        }
        otp.addProperty("validated", true);
        return ok("Code accepted");
    }

    /** Activates (type 1) or deactivates (type 0) a card, once its one-time code was accepted. */
    private Object activateCard(BackendServer.Request r) {
        String number = r.get("membership_card_number", "");
        String userId = r.get("user_id", "");
        JsonObject c = find("member_cards", "display_code", number);
        if (c == null || !str(c, "user_id").equals(userId)) return errors("Card not found");
        boolean validated = !store.select("otps", o -> str(o, "card_id").equals(number) && str(o, "user_id").equals(userId)
                && o.get("validated").getAsBoolean()).isEmpty();
        if (!validated && r.get("phone", "").isEmpty()) return errors("The one-time code was not confirmed");
        boolean activate = "1".equals(r.get("type", ""));
        c.addProperty("is_active", activate ? "1" : "0");
        if (activate) {
            JsonObject u = user(userId);
            c.addProperty("active_at", now());
            c.addProperty("active_by_fullname", u == null ? "" : str(u, "fullname"));
        }
        store.table("otps").forEach(e -> {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "card_id").equals(number)) o.addProperty("validated", false);
        });
        return ok(activate ? "The card " + number + " is active" : "The card " + number + " is inactive");
    }

    /** A MoMo payment order for a top-up: the app opens its deep link in the MoMo app. */
    private Object createMomoOrder(BackendServer.Request r) {
        JsonObject c = card(r.get("member_card_id", ""));
        long amount;
        try {
            amount = Long.parseLong(r.get("amount", "0"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (c == null || !str(c, "user_id").equals(r.get("user_id", ""))) return errors("Card not found");
        if (amount < 10_000) return errors("The smallest top-up is 10.000");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "MM" + System.nanoTime());
        order.addProperty("requestId", UUID.randomUUID().toString());
        order.addProperty("member_card_id", str(c, "id"));
        order.addProperty("user_id", r.get("user_id", ""));
        order.addProperty("amount", amount);
        order.addProperty("status", "pending");
        store.insert("momo_orders", order);
        JsonObject data = new JsonObject();
        data.addProperty("partnerCode", "MOMO");
        data.addProperty("orderId", str(order, "orderId"));
        data.addProperty("requestId", str(order, "requestId"));
        data.addProperty("payUrl", "https://payment.momo.example/pay?orderId=" + str(order, "orderId"));
        data.addProperty("deeplink", "momo://app?action=payWithApp&partnerCode=MOMO&orderId=" + str(order, "orderId")
                + "&amount=" + amount);
        data.addProperty("message", "Success");
        data.addProperty("resultCode", "0");
        return wrap("data", data);
    }

    /**
     * MoMo's return: a paid order (resultCode 0, its amount) credits the card once, with 10% more from 500.000 up,
     * and is written to the card's history as a top-up.
     */
    private Object momoTopup(BackendServer.Request r) {
        JsonObject order = find("momo_orders", "orderId", r.get("orderId", ""));
        if (order == null) return errors("Order not found");
        if (!"pending".equals(str(order, "status"))) return errors("The order was already handled");
        if (!"0".equals(r.get("resultCode", "")) || !str(order, "amount").equals(r.get("amount", ""))) {
            order.addProperty("status", "failed");
            return errors("The payment was not made");
        }
        long amount = order.get("amount").getAsLong();
        long bonus = amount >= 500_000 ? amount / 10 : 0;
        JsonObject c = card(str(order, "member_card_id"));
        c.addProperty("balance", String.valueOf(Long.parseLong(str(c, "balance")) + amount + bonus));
        order.addProperty("status", "paid");
        JsonObject t = new JsonObject();
        t.addProperty("member_card_id", str(c, "id"));
        t.addProperty("app_id", "saigontaste");
        t.addProperty("transaction_id", str(order, "orderId"));
        t.addProperty("trans_type", "topup");
        t.addProperty("type", "1");
        t.addProperty("description", "MoMo top-up");
        t.addProperty("currency_code", str(c, "currency_code"));
        t.addProperty("shop_currency_symbol", str(c, "currency_symbol"));
        t.addProperty("user_id", str(c, "user_id"));
        t.addProperty("status", "1");
        t.addProperty("credit", String.valueOf(amount + bonus));
        t.addProperty("debit", "0");
        t.addProperty("shop_name", "MoMo");
        t.addProperty("created", now());
        store.insert("card_transactions", t);
        JsonObject data = new JsonObject();
        data.addProperty("has_promotion", bonus > 0);
        data.addProperty("promotion_name", bonus > 0 ? "10% more from 500.000" : "");
        data.addProperty("promotion_value", String.valueOf(bonus));
        data.addProperty("topup_value", String.valueOf(amount));
        data.addProperty("topup_total", String.valueOf(amount + bonus));
        JsonObject o = wrap("data", data);
        o.addProperty("message", "Top-up done");
        return o;
    }

    /** A card's transactions of one type (0 all, 1 top-up, 2 payment, 3 refund), newest first, a page of them. */
    private Object cardHistory(BackendServer.Request r) {
        int type = r.getInt("trans_type", 0);
        String[] types = {"", "topup", "payment", "refund"};
        List<JsonObject> rows = store.select("card_transactions", o -> str(o, "member_card_id").equals(r.get("member_card_id", ""))
                && (type == 0 || (type < types.length && str(o, "trans_type").equals(types[type]))));
        rows.sort((a, b) -> str(b, "created").compareTo(str(a, "created")));
        int start = Math.min(rows.size(), Math.max(0, r.getInt("start", 0)));
        int length = r.getInt("length", 20);
        JsonObject o = list(rows.subList(start, Math.min(rows.size(), start + length)));
        o.addProperty("recordsTotal", rows.size());
        return o;
    }

    /** One payment with its bill: lines, tax and discount. */
    private Object ewalletDetail(BackendServer.Request r) {
        String id = r.get("id", "");
        JsonObject t = find("card_transactions", "id", id);
        if (t == null) t = find("wallet_transactions", "id", id);
        if (t == null) return errors("Transaction not found");
        JsonObject data = t.deepCopy();
        JsonObject bill = find("bills", "transaction_id", id);
        if (bill != null) data.add("bill", bill.deepCopy());
        return wrap("data", data);
    }

    /** The user's e-wallet transactions, newest first, a page of them, with the balance of all of them. */
    private Object ewallet(BackendServer.Request r) {
        List<JsonObject> rows = store.select("wallet_transactions", o -> str(o, "app_id").equalsIgnoreCase(r.get("appId"))
                && str(o, "user_id").equals(r.get("userId")));
        double balance = 0;
        for (JsonObject o : rows) balance += Double.parseDouble(str(o, "credit")) - Double.parseDouble(str(o, "debit"));
        rows.sort((a, b) -> str(b, "created").compareTo(str(a, "created")));
        int start = Math.min(rows.size(), Math.max(0, r.getInt("start", 0)));
        int length = r.getInt("length", 100);
        JsonObject o = list(rows.subList(start, Math.min(rows.size(), start + length)));
        o.addProperty("balance", (int) balance);
        return o;
    }
}
