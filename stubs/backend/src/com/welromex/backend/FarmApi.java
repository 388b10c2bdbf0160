/*
 * The paths of RetrofitAPI.RESTful that the farm-tracing, agri-market, car-loan and data-updater jobs call (see
 * BackendServer), each computed from the Store and the request. Farm tables: farm_lands, farm_cooperatives,
 * farm_members (user -> cooperative), farm_products (crops), farm_procedures (with their steps),
 * farm_registrations, farm_history (recorded steps), farm_contracts, farm_stamps.
 */
package com.welromex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.welromex.backend.Store.str;

class FarmApi {

    /** Labels of the land states, in Land.type order (1-based). */
    private static final String[] LAND_TYPES = {"Measure the land", "Join a cooperative", "Register for tracing",
            "Waiting for confirmation", "Farming", "Harvested"};
    private static final String[] UNITS = {"---", "kg", "tấn", "ml", "lít", "gr"};

    private final Store store;

    FarmApi(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        s.route("getLandListRecommend/{user_id}/{type}", this::landListRecommend);
        s.route("landList/{user_id}", this::landList);
        s.route("getLandCode", r -> code("L", "farm_lands"));
        s.route("getCodeVerify", r -> code("REG-", "farm_registrations"));
        s.route("getContractCode", r -> code("HD-", "farm_contracts"));
        s.route("addLand", this::addLand);
        s.route("editLand/{land_id}", this::editLand);
        s.route("delLand/{land_id}", this::delLand);
        s.route("delImgLand", this::delImgLand);
        s.route("checkLandReg/{user_id}/{land_id}", this::checkLandReg);
        s.route("getCooperativeList", r -> Api.list(store.select("farm_cooperatives", o -> true)));
        s.route("updateCoopForFarmer", this::updateCoop);
        s.route("getMstProductList", r -> Api.list(store.select("farm_products", o -> true)));
        s.route("getProcessArableByProduct/{id}", r -> Api.list(procedures(r.getInt("id", 0))));
        s.route("getContractByUser/{user_id}", r -> Api.list(store.select("farm_contracts",
                o -> str(o, "user_id").equals(r.get("user_id")))));
        s.route("addContract", this::addContract);
        s.route("addEditProductRegistration", this::addRegistration);
        s.route("checkProcessArableForLand/{land_id}", this::checkProcessArable);
        s.route("arableLandByLandId/{user_id}/{land_id}", this::arableLand);
        s.route("getListArableStepByLandId/{land_id}", this::arableSteps);
        s.route("arableStep", this::arableStep);
        s.route("regLandList/{app_id}", this::registeredLands);
        s.route("finishProductReg/{product_reg_id}", this::finishRegistration);
        s.route("regGenerateStamp", this::generateStamp);
        s.route("traceVerified/{trace_code}/{verify_code}", this::traceVerified);
        // car loans
        s.route("getFinancialSupportProductList/{appId}", r -> Api.list(store.ofApp("loan_products", r.get("appId"))));
        s.route("getFinancialSupportRequestList/{appId}", this::loanRequests);
        s.route("calculateMonthlyPayment", r -> {
            JsonObject quote = quote(r);
            return quote == null ? Api.failure("Unknown car model") : Api.wrap("data", quote);
        });
        s.route("createFinancialSupportRequest", this::createLoan);
        s.route("cancelFinancialSupportRequest", this::cancelLoan);
        // the app sends the request's id where the path names a user id
        s.route("getFinancialSupportRequestMessageList/{appId}/{userId}", r -> Api.list(store.select("loan_messages",
                o -> str(o, "app_id").equalsIgnoreCase(r.get("appId")) && str(o, "financial_support_request_id").equals(r.get("userId")))));
        s.route("createFinancialSupportRequestMessage", this::loanMessage);
        // data updater: product groups are the app's top services, products their children
        s.route("getListProductGroup/{app_id}", r -> productList(r, "0"));
        s.route("getListProduct/{app_id}/{parent_id}", r -> productList(r, r.get("parent_id")));
        s.route("addProductGroup", r -> saveProduct(r, null));
        s.route("updateProductGroup", r -> saveProduct(r, r.get("id", "")));
        s.route("addProduct", r -> saveProduct(r, null));
        s.route("updateProduct", r -> saveProduct(r, r.get("id", "")));
        s.route("deleteProductGroup", r -> delete("services", r.get("id", "")));
        s.route("deleteProduct", r -> delete("services", r.get("id", "")));
        s.route("getListPromotionProgram/{appId}", r -> Api.wrap("data", Api.array(store.ofApp("promotions", r.get("appId")))));
        s.route("addPromotionProgram", r -> savePromotion(r, null));
        s.route("updatePromotionProgram", r -> savePromotion(r, r.get("id", "")));
        s.route("deletePromotionProgram", r -> delete("promotions", r.get("id", "")));
        // the shop's products (table shop_products); the agri market's products are in the table products (ShopApi, SaigonTasteApi)
        s.route("getListProductByCategory/{category_id}", r -> shopProducts(o -> str(o, "category_id").equals(r.get("category_id"))));
        s.route("searchProductByName", r -> {
            String name = r.get("name", "").trim().toLowerCase(Locale.ROOT);
            return shopProducts(o -> !name.isEmpty() && str(o, "name").toLowerCase(Locale.ROOT).contains(name));
        });
    }

    // ---- shop products

    /** Shop products with their category (the store) as the Product model reads them. */
    private Object shopProducts(java.util.function.Predicate<JsonObject> where) {
        JsonArray out = new JsonArray();
        for (JsonObject p : store.select("shop_products", where)) {
            JsonObject category = find("categories", "id", str(p, "category_id"));
            JsonObject c = new JsonObject();
            c.addProperty("name", category == null ? "" : str(category, "name"));
            c.addProperty("logo", category == null ? "" : str(category, "logo"));
            p.add("category", c);
            out.add(p);
        }
        return Api.wrap("data", out);
    }

    // ---- data updater (tables services and promotions)

    /** Groups (parent 0) or the products of a group, by status (-1 all), in order, a page of start/length. */
    private Object productList(BackendServer.Request r, String parentId) {
        int status = r.getInt("status", -1);
        List<JsonObject> rows = store.select("services", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                && str(o, "parent_id").equals(parentId)
                && (status < 0 || str(o, "status").isEmpty() && status == 1 || str(o, "status").equals(String.valueOf(status))));
        rows.sort((a, b) -> Double.compare(number(str(a, "order")), number(str(b, "order"))));
        int start = Math.max(0, r.getInt("start", 0));
        int length = r.getInt("length", rows.size());
        JsonArray out = new JsonArray();
        for (JsonObject o : rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + Math.max(0, length)))) {
            if (str(o, "status").isEmpty()) o.addProperty("status", "1");
            if (str(o, "vat").isEmpty()) o.addProperty("vat", "0");
            if (!o.has("description")) o.addProperty("description", str(o, "content"));
            o.addProperty("order", str(o, "order").isEmpty() ? str(o, "id") : str(o, "order"));
            o.addProperty("price", str(o, "price"));
            out.add(o);
        }
        return Api.wrap("data", out);
    }

    private Object saveProduct(BackendServer.Request r, String id) {
        if (r.get("name", "").trim().isEmpty()) return Api.failure("The name is required");
        JsonObject o;
        if (id == null) {
            o = new JsonObject();
            o.addProperty("app_id", r.get("app_id", ""));
            o.addProperty("parent_id", Integer.parseInt(r.get("parent_id", "0")));
            o.add("childs", new JsonArray());
            o.add("gallery", new JsonArray());
            o.add("options", new JsonArray());
            o.add("staffs", new JsonArray());
            o.addProperty("buy_online", 1);
            store.insert("services", o);
        } else {
            o = find("services", "id", id);
            if (o == null) return Api.failure("Not found");
        }
        o.addProperty("name", r.get("name").trim());
        o.addProperty("description", r.get("description", ""));
        o.addProperty("content", r.get("description", ""));
        o.addProperty("status", r.get("status", "1"));
        o.addProperty("order", r.get("ordinal", str(o, "order")));
        if (r.get("tax") != null) o.addProperty("vat", r.get("tax", "0"));
        if (r.get("price") != null) o.addProperty("price", number(r.get("price", "0")));
        if (r.get("unit") != null) o.addProperty("unit_text", r.get("unit", ""));
        if (!r.get("picture", "").isEmpty()) o.addProperty("picture", "/images/" + r.get("picture"));
        JsonObject copy = o.deepCopy();
        copy.addProperty("price", str(o, "price"));
        return Api.wrap("data", copy);
    }

    private Object delete(String table, String id) {
        JsonArray rows = store.table(table);
        for (int i = 0; i < rows.size(); i++) {
            if (str(rows.get(i).getAsJsonObject(), "id").equals(id)) {
                rows.remove(i);
                return ok("Deleted");
            }
        }
        return Api.failure("Not found");
    }

    private Object savePromotion(BackendServer.Request r, String id) {
        if (r.get("name", "").trim().isEmpty()) return Api.failure("The name is required");
        JsonObject o;
        if (id == null) {
            o = new JsonObject();
            o.addProperty("app_id", r.get("app_id", ""));
            o.addProperty("start_date", today("yyyy-MM-dd"));
            o.addProperty("created", today("yyyy-MM-dd"));
            store.insert("promotions", o);
            o.addProperty("id", str(o, "id"));
        } else {
            o = find("promotions", "id", id);
            if (o == null) return Api.failure("Not found");
        }
        o.addProperty("name", r.get("name").trim());
        o.addProperty("description", r.get("description", ""));
        o.addProperty("expired_date", r.get("expired_date", ""));
        o.addProperty("type", r.getInt("type", 1));
        o.addProperty("is_active", r.get("status", "1"));
        o.addProperty("order", r.get("ordinal", ""));
        o.addProperty("modified", today("yyyy-MM-dd"));
        if (!r.get("picture", "").isEmpty()) o.addProperty("picture", "/images/" + r.get("picture"));
        return Api.wrap("data", o.deepCopy());
    }

    // ---- car loans (tables loan_products, loan_requests, loan_supporters)

    private static final double YEARLY_INTEREST = 9.0;

    private static double number(String s) {
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Final price (price + option), upper loan (80 %), the yearly interest and the monthly annuity of the loan. */
    private JsonObject quote(BackendServer.Request r) {
        JsonObject car = null;
        for (JsonObject c : store.ofApp("loan_products", r.get("app_id", ""))) {
            if (str(c, "id").equals(r.get("product_id", ""))) car = c;
        }
        if (car == null) return null;
        double finalPrice = number(str(car, "price")) + number(r.get("option", "0"));
        double loan = number(r.get("loan", "0"));
        int months = Math.max(1, (int) number(r.get("loan_period", "1")) * 12);
        double rate = YEARLY_INTEREST / 100 / 12;
        double monthly = loan * rate / (1 - Math.pow(1 + rate, -months));
        JsonObject o = new JsonObject();
        o.addProperty("price", str(car, "price"));
        o.addProperty("final_price", String.valueOf(Math.round(finalPrice)));
        o.addProperty("upper_loan", String.valueOf(Math.round(finalPrice * 0.8)));
        o.addProperty("basic_interest", String.valueOf(YEARLY_INTEREST));
        o.addProperty("loan", String.valueOf(Math.round(loan)));
        o.addProperty("option", r.get("option", "0"));
        o.addProperty("loan_period", r.get("loan_period", "1"));
        o.addProperty("monthly_payment", String.valueOf(Math.round(monthly)));
        return o;
    }

    /** The app's requests, newest first, with the car and, once approved, the supporter. */
    private Object loanRequests(BackendServer.Request r) {
        JsonArray out = new JsonArray();
        List<JsonObject> requests = store.ofApp("loan_requests", r.get("appId"));
        for (int i = requests.size() - 1; i >= 0; i--) {
            JsonObject req = requests.get(i);
            BackendServer.Request q = new BackendServer.Request("GET", "");
            q.form.put("app_id", r.get("appId"));
            for (String k : new String[]{"product_id", "loan", "loan_period", "option"}) q.form.put(k, str(req, k));
            JsonObject quote = quote(q);
            if (quote != null) {
                for (String k : new String[]{"final_price", "upper_loan", "basic_interest", "monthly_payment"}) req.add(k, quote.get(k));
            }
            JsonObject car = find("loan_products", "id", str(req, "product_id"));
            req.addProperty("car_model", car == null ? "" : str(car, "name"));
            req.addProperty("name", car == null ? "" : str(car, "name"));
            req.addProperty("car_picture", car == null ? "" : str(car, "picture"));
            req.addProperty("picture", car == null ? "" : str(car, "picture"));
            JsonObject supporter = find("loan_supporters", "id", str(req, "financial_supporter_id"));
            if (supporter != null && !"0".equals(str(req, "status"))) req.add("financial_supporter", supporter);
            out.add(req);
        }
        return Api.wrap("data", out);
    }

    private Object createLoan(BackendServer.Request r) {
        JsonObject quote = quote(r);
        if (quote == null) return Api.failure("Unknown car model");
        if (number(r.get("loan", "0")) <= 0 || number(r.get("loan", "0")) > number(str(quote, "upper_loan"))) {
            return Api.failure("The loan is over the upper loan");
        }
        JsonObject req = new JsonObject();
        req.addProperty("id", String.valueOf(nextId("loan_requests")));
        for (String k : new String[]{"app_id", "user_id", "product_id", "option", "loan", "loan_period", "monthly_income", "phone", "contact"}) {
            req.addProperty(k, r.get(k, ""));
        }
        req.addProperty("status", "0");
        req.addProperty("financial_supporter_id", "");
        req.addProperty("created", today("yyyy-MM-dd HH:mm:ss"));
        req.addProperty("modified", today("yyyy-MM-dd HH:mm:ss"));
        store.table("loan_requests").add(req);
        JsonObject data = quote.deepCopy();
        data.addProperty("id", str(req, "id"));
        data.addProperty("app_id", str(req, "app_id"));
        data.addProperty("product_id", str(req, "product_id"));
        data.addProperty("user_id", str(req, "user_id"));
        data.addProperty("monthly_income", str(req, "monthly_income"));
        return Api.wrap("data", data);
    }

    private Object loanMessage(BackendServer.Request r) {
        if (r.get("message", "").trim().isEmpty()) return Api.failure("The message is empty");
        if (find("loan_requests", "id", r.get("financial_support_request_id", "")) == null) return Api.failure("Request not found");
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(nextId("loan_messages")));
        for (String k : new String[]{"app_id", "user_id", "financial_support_request_id", "message"}) m.addProperty(k, r.get(k, ""));
        JsonObject user = find("users", "id", r.get("user_id", ""));
        m.addProperty("user_name", user == null ? "" : str(user, "fullname"));
        m.addProperty("created", today("yyyy-MM-dd HH:mm:ss"));
        m.addProperty("modified", today("yyyy-MM-dd HH:mm:ss"));
        store.table("loan_messages").add(m);
        return Api.wrap("data", m.deepCopy());
    }

    /** Only a waiting request can be cancelled; it is removed. */
    private Object cancelLoan(BackendServer.Request r) {
        JsonArray requests = store.table("loan_requests");
        for (int i = 0; i < requests.size(); i++) {
            JsonObject req = requests.get(i).getAsJsonObject();
            if (str(req, "id").equals(r.get("request_id", ""))) {
                if (!"0".equals(str(req, "status"))) return Api.failure("Only a waiting request can be cancelled");
                requests.remove(i);
                return ok("Cancelled");
            }
        }
        return Api.failure("Request not found");
    }

    // ---- helpers

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    private static String today(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : store.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, key).equals(value)) return o;
        }
        return null;
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonElement e : store.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id")) max = Math.max(max, o.get("id").getAsInt());
        }
        return max + 1;
    }

    /** The next free code of a table: the prefix and the next id, four digits. */
    private Object code(String prefix, String table) {
        JsonObject o = ok("");
        o.addProperty("code", String.format(Locale.US, "%s%04d", prefix, nextId(table)));
        return o;
    }

    private JsonObject cooperativeOf(String userId) {
        JsonObject member = find("farm_members", "user_id", userId);
        return member == null ? null : find("farm_cooperatives", "id", str(member, "cooperative_id"));
    }

    /** The land's registration in progress (not finished), or null. */
    private JsonObject registrationOf(String landId) {
        JsonObject found = null;
        for (JsonElement e : store.table("farm_registrations")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "land_id").equals(landId) && o.get("status").getAsInt() != 3) found = o;
        }
        return found;
    }

    private List<JsonObject> procedures(int productId) {
        return store.select("farm_procedures", o -> o.get("product_id").getAsInt() == productId);
    }

    /** The steps of a registration's procedure, dated from its planting date, as LandRegistered.Step. */
    private JsonArray steps(JsonObject reg) {
        JsonArray out = new JsonArray();
        JsonObject procedure = find("farm_procedures", "id", str(reg, "process_arable_id"));
        if (procedure == null) return out;
        Date start = parse(str(reg, "planing_date"), "dd/MM/yyyy");
        int ordinal = 1;
        for (JsonElement e : procedure.getAsJsonArray("steps")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject step = new JsonObject();
            step.addProperty("step", str(p, "step"));
            step.addProperty("step_name", str(p, "step_name"));
            step.addProperty("step_content", str(p, "step_content"));
            step.addProperty("status", 0);
            step.addProperty("oridinal", ordinal++);
            step.addProperty("is_skip", 0);
            step.addProperty("step_icon", "/images/step_" + str(p, "step") + ".png");
            long day = 24L * 3600 * 1000;
            step.addProperty("arable_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(new Date(start.getTime() + p.get("days").getAsInt() * day)));
            out.add(step);
        }
        return out;
    }

    private static Date parse(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (Exception e) {
            return new Date();
        }
    }

    /** The recorded steps of a registration, as LandRegistered.Step. */
    private JsonArray recorded(JsonObject reg) {
        JsonArray out = new JsonArray();
        JsonArray all = steps(reg);
        for (JsonObject h : store.select("farm_history", o -> str(o, "registration_id").equals(str(reg, "id")))) {
            JsonObject step = new JsonObject();
            for (JsonElement e : all) {
                if (str(e.getAsJsonObject(), "step").equals(str(h, "step"))) step = e.getAsJsonObject().deepCopy();
            }
            step.addProperty("step", str(h, "step"));
            step.addProperty("oridinal", h.get("oridinal").getAsInt());
            step.addProperty("status", 4);
            step.addProperty("status_title", "Done");
            step.addProperty("is_skip", h.get("is_skip").getAsInt());
            step.addProperty("arable_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(parse(str(h, "execution_date"), "dd/MM/yyyy")));
            out.add(step);
        }
        return out;
    }

    private int stampsMade(JsonObject reg) {
        int n = 0;
        for (JsonObject s : store.select("farm_stamps", o -> str(o, "product_registration_id").equals(str(reg, "id")))) {
            n += s.get("total").getAsInt();
        }
        return n;
    }

    /** A land as the app's Land model reads it, with its state (type) computed from the registrations. */
    private JsonObject land(JsonObject l) {
        JsonObject o = l.deepCopy();
        String landId = str(l, "id");
        JsonObject reg = registrationOf(landId);
        int type;
        if (reg == null) {
            type = l.get("area").getAsDouble() <= 0 ? 1 : cooperativeOf(str(l, "user_id")) == null ? 2 : 3;
        } else if (reg.get("status").getAsInt() == 0) {
            type = 4;
        } else if (reg.get("is_harvest").getAsInt() == 0) {
            type = 5;
        } else {
            type = 6;
        }
        o.addProperty("type", type);
        o.addProperty("is_harvest", reg != null && reg.get("is_harvest").getAsInt() == 1);
        JsonArray history = new JsonArray();
        if (reg != null) {
            for (JsonObject s : store.select("farm_stamps", x -> str(x, "product_registration_id").equals(str(reg, "id")))) {
                history.add(String.format(Locale.US, "%s: %d stamps for %s kg", str(s, "date_registration"),
                        s.get("total").getAsInt(), str(s, "quantity")));
            }
            o.addProperty("total_tem", stampsMade(reg));
            o.addProperty("packing", reg.has("packing") ? reg.get("packing").getAsDouble() : 1.0);
            JsonArray recorded = recorded(reg);
            if (type == 5) {
                // the next step to record
                for (JsonElement e : steps(reg)) {
                    boolean done = false;
                    for (JsonElement d : recorded) {
                        done |= str(d.getAsJsonObject(), "step").equals(str(e.getAsJsonObject(), "step"));
                    }
                    if (!done) {
                        JsonObject next = new JsonObject();
                        next.addProperty("step", str(e.getAsJsonObject(), "step"));
                        next.addProperty("description", str(e.getAsJsonObject(), "step_name"));
                        o.add("BtProductProcessArable", next);
                        break;
                    }
                }
            }
            JsonObject data = new JsonObject();
            JsonObject harvest = new JsonObject();
            boolean harvested = reg.get("is_harvest").getAsInt() == 1;
            harvest.addProperty("status_code", harvested ? 0 : 1);
            harvest.addProperty("status_code_string", harvested ? "" : "The land is not harvested yet");
            data.add("BtProductHarvest", harvest);
            JsonObject registration = new JsonObject();
            registration.addProperty("id", str(reg, "id"));
            registration.add("step_info", steps(reg));
            registration.addProperty("code_verify", str(reg, "code_verify"));
            registration.addProperty("registration_date", str(reg, "registration_date"));
            registration.addProperty("number_reg", Integer.parseInt(str(reg, "number_reg").isEmpty() ? "0" : str(reg, "number_reg")));
            registration.addProperty("planting_quantity", str(reg, "planing_quantity"));
            registration.addProperty("planting_unit_string", UNITS[Integer.parseInt(str(reg, "planing_unit"))]);
            JsonObject product = find("farm_products", "id", str(reg, "product_id"));
            registration.addProperty("product_name", product == null ? "" : str(product, "name"));
            JsonObject contract = find("farm_contracts", "id", str(reg, "contract_id"));
            registration.addProperty("contract_code", contract == null ? "" : str(contract, "code"));
            data.add("BtProductRegistration", registration);
            o.add("data", data);
        }
        o.add("history", history);
        return o;
    }

    private JsonObject lands(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        for (JsonObject l : records) out.add(land(l));
        JsonObject o = Api.wrap("data", out);
        JsonArray types = new JsonArray();
        for (String t : LAND_TYPES) types.add(t);
        o.add("list_land_type", types);
        return o;
    }

    // ---- lands

    /** The user's lands for a dashboard: type 0 all, 1 those still to register (states 1-3), 2 those traced (4-6). */
    private Object landListRecommend(BackendServer.Request r) {
        int type = r.getInt("type", 0);
        JsonObject all = lands(store.select("farm_lands", o -> str(o, "user_id").equals(r.get("user_id"))));
        JsonArray picked = new JsonArray();
        for (JsonElement e : all.getAsJsonArray("data")) {
            int t = e.getAsJsonObject().get("type").getAsInt();
            if (type == 0 || (type == 1 && t <= 3) || (type == 2 && t >= 4)) picked.add(e);
        }
        all.add("data", picked);
        return all;
    }

    /** The user's lands, those whose code holds land_code when it is given. */
    private Object landList(BackendServer.Request r) {
        String code = r.get("land_code", "").toLowerCase(Locale.ROOT);
        return lands(store.select("farm_lands", o -> str(o, "user_id").equals(r.get("user_id"))
                && str(o, "code").toLowerCase(Locale.ROOT).contains(code)));
    }

    private Object addLand(BackendServer.Request r) {
        String code = r.get("code", "");
        if (code.isEmpty() || find("farm_lands", "code", code) != null) {
            JsonObject o = Api.failure("This land code is taken, a new one is given");
            o.addProperty("code", ((JsonObject) code("L", "farm_lands")).get("code").getAsString());
            return o;
        }
        JsonObject land = new JsonObject();
        land.addProperty("app_id", "FarmTrace");
        land.addProperty("user_id", r.getInt("user_id", 0));
        land.addProperty("code", code);
        fillLand(land, r);
        store.insert("farm_lands", land);
        JsonObject o = ok("Land created");
        o.addProperty("code", code);
        return o;
    }

    private void fillLand(JsonObject land, BackendServer.Request r) {
        // the form has no name: a new land is named by its code
        land.addProperty("name", r.get("name", land.has("name") ? str(land, "name") : str(land, "code")));
        land.addProperty("description", r.get("description", str(land, "description")).trim());
        land.addProperty("address", r.get("address", str(land, "address")));
        land.addProperty("area", Double.parseDouble(r.get("area", land.has("area") ? str(land, "area") : "0")));
        if (!r.get("image", "").isEmpty()) land.addProperty("image", "/images/" + r.get("image"));
        if (!land.has("image")) land.addProperty("image", "");
        JsonArray gallery = land.has("gallery") ? land.getAsJsonArray("gallery") : new JsonArray();
        if (!r.get("gallery[]", "").isEmpty()) gallery.add("/images/" + r.get("gallery[]"));
        land.add("gallery", gallery);
    }

    private Object editLand(BackendServer.Request r) {
        JsonObject land = find("farm_lands", "id", r.get("land_id"));
        if (land == null) return Api.failure("Land not found");
        fillLand(land, r);
        return ok("Land updated");
    }

    private Object delLand(BackendServer.Request r) {
        String id = r.get("land_id");
        if (registrationOf(id) != null) return Api.failure("A land registered for tracing can not be deleted");
        JsonArray lands = store.table("farm_lands");
        for (int i = 0; i < lands.size(); i++) {
            if (str(lands.get(i).getAsJsonObject(), "id").equals(id)) {
                lands.remove(i);
                return ok("Land deleted");
            }
        }
        return Api.failure("Land not found");
    }

    private Object delImgLand(BackendServer.Request r) {
        JsonObject land = find("farm_lands", "id", r.get("land_id", ""));
        if (land == null) return Api.failure("Land not found");
        String link = r.get("link", "");
        JsonArray gallery = land.getAsJsonArray("gallery");
        for (int i = 0; i < gallery.size(); i++) {
            if (link.endsWith(gallery.get(i).getAsString())) {
                gallery.remove(i);
                return ok("Picture deleted");
            }
        }
        if (link.endsWith(str(land, "image")) && !str(land, "image").isEmpty()) {
            land.addProperty("image", "");
            return ok("Picture deleted");
        }
        return Api.failure("Picture not found");
    }

    // ---- cooperatives and registrations

    /** A land may be registered when the user belongs to a cooperative and the land has no registration in progress. */
    private Object checkLandReg(BackendServer.Request r) {
        JsonObject o;
        if (cooperativeOf(r.get("user_id")) == null) {
            o = Api.failure("You belong to no cooperative");
            o.addProperty("cooperative_id", -1);
        } else if (registrationOf(r.get("land_id")) != null) {
            o = Api.failure("This land is already registered for tracing");
            o.addProperty("cooperative_id", cooperativeOf(r.get("user_id")).get("id").getAsInt());
        } else {
            o = ok("");
            o.addProperty("cooperative_id", cooperativeOf(r.get("user_id")).get("id").getAsInt());
        }
        return o;
    }

    /** Joins the cooperative of a code (or name), or registers the user's own cooperative and joins it. */
    private Object updateCoop(BackendServer.Request r) {
        String userId = r.get("user_id", "");
        JsonObject coop;
        if (!r.get("cooperative_name", "").isEmpty()) {
            coop = new JsonObject();
            coop.addProperty("name", r.get("cooperative_name"));
            coop.addProperty("code", r.get("business_code", ""));
            coop.addProperty("address", r.get("cooperative_address", ""));
            coop.addProperty("business_code", r.get("business_code", ""));
            coop.addProperty("representative", r.get("representative", ""));
            store.insert("farm_cooperatives", coop);
        } else {
            String code = r.get("cooperative_code", "");
            coop = null;
            for (JsonObject c : store.select("farm_cooperatives", o -> true)) {
                if (str(c, "code").equalsIgnoreCase(code) || str(c, "name").equalsIgnoreCase(code)) {
                    coop = find("farm_cooperatives", "id", str(c, "id"));
                }
            }
            if (coop == null) return Api.failure("No cooperative of code " + code);
        }
        JsonObject member = find("farm_members", "user_id", userId);
        if (member == null) {
            member = new JsonObject();
            member.addProperty("user_id", Integer.parseInt(userId));
            store.table("farm_members").add(member);
        }
        member.addProperty("cooperative_id", coop.get("id").getAsInt());
        return ok("Joined " + str(coop, "name"));
    }

    private Object addRegistration(BackendServer.Request r) {
        String landId = r.get("land_id", "");
        JsonObject land = find("farm_lands", "id", landId);
        if (land == null) return Api.failure("Land not found");
        if (find("farm_products", "id", r.get("product_id", "")) == null) return Api.failure("Unknown crop");
        if (registrationOf(landId) != null) return Api.failure("This land is already registered for tracing");
        String code = r.get("code", "");
        if (code.isEmpty() || find("farm_registrations", "code", code) != null) {
            JsonObject o = Api.failure("This registration code is taken, a new one is given");
            o.addProperty("code", ((JsonObject) code("REG-", "farm_registrations")).get("code").getAsString());
            return o;
        }
        JsonObject reg = new JsonObject();
        reg.addProperty("user_id", r.getInt("user_id", 0));
        reg.addProperty("land_id", Integer.parseInt(landId));
        reg.addProperty("product_id", r.getInt("product_id", 0));
        int procedure = r.getInt("process_arable_id", -1);
        if (procedure <= 0 && !procedures(r.getInt("product_id", 0)).isEmpty()) {
            procedure = procedures(r.getInt("product_id", 0)).get(0).get("id").getAsInt();
        }
        reg.addProperty("process_arable_id", procedure);
        reg.addProperty("code", code);
        reg.addProperty("code_verify", "V" + (1000 + nextId("farm_registrations") * 37));
        reg.addProperty("status", 0);
        for (String k : new String[]{"planing_date", "planing_quantity", "planing_unit", "number_reg", "planting_harvest_date"}) {
            reg.addProperty(k, r.get(k, ""));
        }
        if (str(reg, "planing_unit").isEmpty()) reg.addProperty("planing_unit", "0");
        reg.addProperty("contract_id", r.getInt("contract_id", 0));
        reg.addProperty("registration_date", today("yyyy-MM-dd"));
        reg.addProperty("is_harvest", 0);
        reg.addProperty("harvest_quantity", 0);
        store.insert("farm_registrations", reg);
        JsonObject o = ok("Registered");
        o.addProperty("code", code);
        return o;
    }

    private Object checkProcessArable(BackendServer.Request r) {
        JsonObject reg = registrationOf(r.get("land_id"));
        if (reg == null) return Api.failure("The land is not registered for tracing.");
        if (reg.get("status").getAsInt() == 0) return Api.failure("The registration is waiting for confirmation.");
        return ok("");
    }

    /** The land's registration as LandRegistered: the land's id and name, the crop and the recorded steps. */
    private Object arableLand(BackendServer.Request r) {
        JsonObject land = find("farm_lands", "id", r.get("land_id"));
        JsonObject reg = registrationOf(r.get("land_id"));
        if (land == null || reg == null) return Api.failure("The land is not registered for tracing.");
        JsonObject o = new JsonObject();
        o.addProperty("id", str(land, "id"));
        o.addProperty("code", str(reg, "code"));
        o.addProperty("name", str(land, "name"));
        o.addProperty("description", str(land, "description"));
        o.addProperty("image", str(land, "image"));
        o.addProperty("address", str(land, "address"));
        JsonObject product = find("farm_products", "id", str(reg, "product_id"));
        o.addProperty("product_name", product == null ? "" : str(product, "name"));
        o.addProperty("area", land.get("area").getAsDouble());
        JsonArray recorded = recorded(reg);
        o.addProperty("step_count", recorded.size());
        o.addProperty("status", reg.get("status").getAsInt());
        o.add("step_info", recorded);
        return Api.wrap("data", o);
    }

    /** The user's lands with a confirmed registration not yet harvested, each with its steps (allSteps). */
    private Object registeredLands(BackendServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject reg : store.select("farm_registrations", o -> str(o, "user_id").equals(r.get("user_id", ""))
                && o.get("status").getAsInt() == 1 && o.get("is_harvest").getAsInt() == 0)) {
            BackendServer.Request q = new BackendServer.Request("GET", "");
            q.params.put("land_id", str(reg, "land_id"));
            Object land = arableLand(q);
            if (land instanceof JsonObject && ((JsonObject) land).has("data")) {
                JsonObject o = ((JsonObject) land).getAsJsonObject("data");
                o.add("allSteps", steps(reg));
                out.add(o);
            }
        }
        return Api.wrap("data", out);
    }

    private Object arableSteps(BackendServer.Request r) {
        JsonObject reg = registrationOf(r.get("land_id"));
        if (reg == null) return Api.failure("The land is not registered for tracing.");
        JsonObject data = new JsonObject();
        data.add("step_info", steps(reg));
        return Api.wrap("data", data);
    }

    /** GET: the record of a step (empty when not yet recorded); POST: records the step (is_harvest: the harvest). */
    private Object arableStep(BackendServer.Request r) {
        JsonObject reg = registrationOf(r.get("land_id", ""));
        if (reg == null) return Api.failure("The land is not registered for tracing.");
        String step = r.get("step", "");
        if ("GET".equals(r.method)) {
            JsonObject o = null;
            for (JsonObject h : store.select("farm_history", x -> str(x, "registration_id").equals(str(reg, "id"))
                    && str(x, "step").equals(step) && x.get("oridinal").getAsInt() == r.getInt("oridinal", 1))) {
                o = h;
            }
            if (o == null) {
                o = new JsonObject();
                o.addProperty("step", step);
                o.addProperty("description", "");
                o.addProperty("execution_person", "");
                o.addProperty("quantity", "");
                o.addProperty("status", "0");
                o.addProperty("unit", "0");
                o.add("image_list", new JsonArray());
                o.add("videos", new JsonArray());
                o.add("recording", new JsonArray());
                o.add("listPesFer", new JsonArray());
            } else {
                o.addProperty("arable_id", str(o, "id"));
                o.addProperty("status", "1");
            }
            String title = "";
            for (JsonElement e : steps(reg)) {
                if (str(e.getAsJsonObject(), "step").equals(step)) title = str(e.getAsJsonObject(), "step_name");
            }
            o.addProperty("title", title);
            o.addProperty("user_id", r.get("user_id", ""));
            o.addProperty("land_id", r.get("land_id", ""));
            o.addProperty("product_registration_id", str(reg, "id"));
            JsonObject coop = cooperativeOf(str(reg, "user_id"));
            o.addProperty("cooperative_id", coop == null ? 0 : coop.get("id").getAsInt());
            JsonArray units = new JsonArray();
            for (String u : UNITS) units.add(u);
            o.add("unitList", units);
            return Api.wrap("data", o);
        }
        JsonObject h = new JsonObject();
        h.addProperty("registration_id", reg.get("id").getAsInt());
        h.addProperty("land_id", reg.get("land_id").getAsInt());
        h.addProperty("step", step);
        int ordinal = r.getInt("oridinal", 1);
        h.addProperty("oridinal", ordinal);
        h.addProperty("execution_date", r.get("execution_date", today("dd/MM/yyyy")));
        h.addProperty("execution_person", r.get("execution_person", ""));
        h.addProperty("description", r.get("description", ""));
        h.addProperty("quantity", r.get("quantity", ""));
        h.addProperty("unit", r.get("unit", "0"));
        h.addProperty("is_skip", r.getInt("is_skip", 0));
        int harvest = r.getInt("is_harvest", 0);
        h.addProperty("is_harvest", harvest);
        JsonArray images = new JsonArray();
        for (String k : r.form.keySet()) {
            if (k.startsWith("image")) images.add("/images/" + r.form.get(k));
        }
        h.add("image_list", images);
        h.add("videos", new JsonArray());
        h.add("recording", new JsonArray());
        JsonArray fp = new JsonArray();
        if (!r.get("listPesFer", "").isEmpty()) {
            try {
                fp = JsonParser.parseString(r.get("listPesFer")).getAsJsonArray();
            } catch (RuntimeException ignored) {
                // not a list: none recorded
            }
        }
        h.add("listPesFer", fp);
        // a step recorded again replaces its record
        JsonArray history = store.table("farm_history");
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject old = history.get(i).getAsJsonObject();
            if (str(old, "registration_id").equals(str(reg, "id")) && str(old, "step").equals(step)
                    && old.get("oridinal").getAsInt() == ordinal) {
                history.remove(i);
            }
        }
        store.insert("farm_history", h);
        if (harvest == 1) {
            reg.addProperty("is_harvest", 1);
            reg.addProperty("harvest_quantity", Double.parseDouble(r.get("quantity", "0")));
        }
        return ok("History updated");
    }

    private Object finishRegistration(BackendServer.Request r) {
        JsonObject reg = find("farm_registrations", "id", r.get("product_reg_id"));
        if (reg == null) return Api.failure("Registration not found");
        reg.addProperty("is_harvest", 1);
        return ok("The registration is finished");
    }

    /** Makes the stamps of a harvest: quantity / packing stamps, within the planned quantity. */
    private Object generateStamp(BackendServer.Request r) {
        JsonObject reg = find("farm_registrations", "id", r.get("product_registration_id", ""));
        if (reg == null) return Api.failure("Registration not found");
        if (reg.get("is_harvest").getAsInt() != 1) return Api.failure("The land is not harvested yet");
        double quantity;
        try {
            quantity = Double.parseDouble(r.get("quantity", ""));
        } catch (NumberFormatException e) {
            return Api.failure("The quantity is not a number");
        }
        double packing = reg.has("packing") ? reg.get("packing").getAsDouble() : 1.0;
        double planned = Double.parseDouble(str(reg, "planing_quantity"));
        if (quantity <= 0 || quantity + stampsMade(reg) * packing > planned) {
            return Api.failure("The quantity is over the planned output");
        }
        int total = (int) Math.floor(quantity / packing);
        JsonObject stamp = new JsonObject();
        stamp.addProperty("product_registration_id", reg.get("id").getAsInt());
        stamp.addProperty("quantity", r.get("quantity"));
        stamp.addProperty("unit", r.getInt("unit", 0));
        stamp.addProperty("date_registration", r.get("date_registration", ""));
        stamp.addProperty("comment", r.get("comment", ""));
        stamp.addProperty("buyer", r.get("buyer", ""));
        stamp.addProperty("total", total);
        stamp.addProperty("first_code", String.format(Locale.US, "%s-%05d", str(reg, "code"), stampsMade(reg) + 1));
        store.insert("farm_stamps", stamp);
        return ok(String.format(Locale.US, "%d stamps made, from %s", total, str(stamp, "first_code")));
    }

    private Object addContract(BackendServer.Request r) {
        String code = r.get("code", "");
        if (code.isEmpty() || find("farm_contracts", "code", code) != null) return Api.failure("This contract code is taken");
        if (r.get("start_date", "").isEmpty() || r.get("end_date", "").isEmpty()) return Api.failure("The dates are required");
        JsonObject c = new JsonObject();
        c.addProperty("user_id", r.getInt("user_id", 0));
        for (String k : new String[]{"code", "sign_date", "sign_person", "start_date", "end_date", "contract_value"}) {
            c.addProperty(k, r.get(k, ""));
        }
        c.addProperty("status", r.getInt("status", 0));
        store.insert("farm_contracts", c);
        return ok("Contract registered");
    }

    /** A traced product's farming history: trace_code is the registration code, verify_code its code_verify. */
    private Object traceVerified(BackendServer.Request r) {
        JsonObject reg = find("farm_registrations", "code", r.get("trace_code"));
        if (reg == null || !str(reg, "code_verify").equalsIgnoreCase(r.get("verify_code"))) {
            return Api.failure("No traced product of this code");
        }
        JsonArray steps = new JsonArray();
        JsonArray all = steps(reg);
        for (JsonObject h : store.select("farm_history", x -> str(x, "registration_id").equals(str(reg, "id")))) {
            JsonObject productStep = new JsonObject();
            productStep.addProperty("step", str(h, "step"));
            for (JsonElement e : all) {
                if (str(e.getAsJsonObject(), "step").equals(str(h, "step"))) {
                    productStep.addProperty("name", str(e.getAsJsonObject(), "step_name"));
                }
            }
            JsonObject arable = new JsonObject();
            for (String k : new String[]{"description", "execution_person"}) arable.addProperty(k, str(h, k));
            arable.addProperty("execution_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(parse(str(h, "execution_date"), "dd/MM/yyyy")));
            arable.addProperty("quarantine_period", 0);
            arable.add("image_list", h.get("image_list"));
            arable.add("videos", h.get("videos"));
            arable.add("recording", h.get("recording"));
            JsonArray fp = new JsonArray();
            for (JsonElement e : h.getAsJsonArray("listPesFer")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject f = new JsonObject();
                f.addProperty("name", str(p, "name"));
                f.addProperty("is_fertilizer", p.has("is_fertilizer") ? p.get("is_fertilizer").getAsInt() : 0);
                f.addProperty("quantity", str(p, "quantity"));
                f.addProperty("unit_string", UNITS[p.has("unit") ? p.get("unit").getAsInt() : 0]);
                fp.add(f);
            }
            arable.add("list_fer_pes", fp);
            JsonObject step = new JsonObject();
            step.add("BtMstProductStep", productStep);
            step.add("BtProductProcessArable", arable);
            steps.add(step);
        }
        JsonObject data = new JsonObject();
        data.add("step_arable", steps);
        return Api.wrap("data", data);
    }
}
