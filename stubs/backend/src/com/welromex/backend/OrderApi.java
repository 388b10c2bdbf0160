/*
 * The paths of RetrofitAPI.RESTful for orders that the backend stand-in answers (see BackendServer), each computed
 * from the Store and the request: quick orders (saved and paid by LoyaltyApi's cart and cashier routes, in the
 * same orders table), the POS sale, clients (tenant users), sales places
 * (tables), the canteen's daily menu, patrol reports, GPS tracking and the shipper's orders.
 */
package com.welromex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.welromex.backend.Store.str;

class OrderApi {

    /** The order statuses, by their index: a new order, taken by a shipper, on its way, delivered, done. */
    static final String[] STATUSES = {"New", "Accepted", "Picked up", "Delivered", "Returning", "Completed", "Returned"};

    private final Store store;

    OrderApi(Store store) {
        this.store = store;
    }

    void register(BackendServer s) {
        // quick orders (and the carts, saved by LoyaltyApi's saveCartData)
        s.route("getListOrderByUser/{user_id}/{app_id}", this::ordersOfUser);
        s.route("getOrderById/{order_id}", r -> {
            JsonObject order = find("orders", r.getInt("order_id", -1));
            return order == null ? Api.failure("Order not found") : Api.wrap("data", order.deepCopy());
        });
        s.route("sendEmailOrder", r -> ok("Sent"));
        // the POS sale
        s.route("getServices/{app_id}/{platform}/{shop_id}/{category}/{type}/{user_id}", this::posServices);
        s.route("checkInventory", this::checkInventory);
        s.route("getOtherService/{app_id}", r -> {
            List<JsonObject> other = store.select("services", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                    && o.has("other_service"));
            return other.isEmpty() ? Api.failure("No other service") : Api.wrap("data", other.get(0));
        });
        s.route("calculateVAT", this::calculateVat);
        s.route("billQRCode/{qrcode}", this::billQrCode);
        // sales places (tables)
        s.route("getListSalesPlaces/{app_id}", r -> tables(r, -1));
        s.route("getListSalesPlaces/{app_id}/{shop_id}", r -> tables(r, r.getInt("shop_id", -1)));
        s.route("moveOrder", this::moveOrder);
        s.route("updateUserCartData", r -> {
            JsonObject order = find("orders", r.getInt("cart_id", -1));
            if (order == null) return Api.failure("Order not found");
            order.addProperty("user_id", r.get("user_id", ""));
            return ok("Updated");
        });
        // the shipper's orders
        s.route("getOrderStatus", r -> {
            JsonArray statuses = new JsonArray();
            for (String status : STATUSES) statuses.add(status);
            return Api.wrap("data", statuses);
        });
        s.route("getListReason", r -> Api.list(store.table("reasons")));
        s.route("getListOrder", this::waitingOrders);
        s.route("checkOrderWaiting/{user_id}/{order_id}/{estimate_time}", this::acceptOrder);
        s.route("checkOrderAccept/{order_id}", r -> {
            JsonObject order = find("orders", r.getInt("order_id", -1));
            return order != null && !str(order, "shipper_id").isEmpty() ? ok("Accepted") : Api.failure("Not accepted yet");
        });
        s.route("orderDenied", r -> {
            JsonObject order = find("orders", r.getInt("order_id", -1));
            if (order == null) return Api.failure("Order not found");
            JsonArray denied = order.has("denied_by") ? order.getAsJsonArray("denied_by") : new JsonArray();
            denied.add(r.get("user_id", ""));
            order.add("denied_by", denied);
            return ok("Denied");
        });
        s.route("updateStatusOrder/{order_id}/{status}", this::updateStatus);
        s.route("getShipperList/{app_id}", r -> {
            JsonArray shippers = new JsonArray();
            for (JsonObject u : store.ofApp("users", r.get("app_id"))) {
                if (!"3".equals(str(u, "user_type")) || str(u, "id").equals(r.get("user_id", ""))) continue;
                u.remove("password");
                shippers.add(u);
            }
            return Api.wrap("data", shippers);
        });
        // GPS points (patrol reports, the tracker) and a day's route
        s.route("receiveGpsTracker", this::receivePoint);
        s.route("receiveGpsTracker/{save_type}", this::receivePoint);
        s.route("getGpsTrackingData", r -> {
            String from = r.get("from_datetime", ""), to = r.get("to_datetime", "9999");
            List<JsonObject> points = store.select("gps", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                    && str(o, "user_id").equals(r.get("user_id")) && str(o, "created").compareTo(from) >= 0
                    && str(o, "created").compareTo(to) <= 0);
            points.sort((a, b) -> str(a, "created").compareTo(str(b, "created")));
            return Api.list(points);
        });
        // the canteen: a week's menu by weekday, a user's dish of a day, check-in at the canteen
        s.route("getListDailyMenuByDate", this::dailyMenus);
        s.route("userOrderDailyMenu", this::orderDailyMenu);
        s.route("userCancelDailyMenuOrder", r -> {
            int cancelled = 0;
            for (String id : r.get("order_daily_menu_ids", "").split(",")) {
                JsonObject order = id.trim().isEmpty() ? null : find("daily_orders", Integer.parseInt(id.trim()));
                if (order != null) {
                    order.addProperty("status", 2);
                    cancelled++;
                }
            }
            return cancelled == 0 ? Api.failure("Order not found") : ok("Cancelled");
        });
        s.route("checkInDailyMenuOrderByUser", this::checkIn);
        // the Google Maps web services, when the app's google_maps_base_url setting points here: geocoding from the
        // seeded places and shops, directions as straight-line legs
        s.route("maps/api/geocode/json", this::geocode);
        s.route("maps/api/directions/json", this::directions);
        s.route("getFeeShip/{app_id}", this::feeShip);
        s.route("getListShopNearest/{app_id}", r -> {
            double[] at = locate(r.get("coords", r.get("address", "")));
            List<JsonObject> shops = store.ofApp("shops", r.get("app_id"));
            if (at != null) {
                shops.sort((a, b) -> Double.compare(
                        Api.distanceKm(at[0], at[1], a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()),
                        Api.distanceKm(at[0], at[1], b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble())));
            }
            return Api.wrap("shops", Api.array(shops));
        });
        s.route("getListBargain", r -> {
            JsonArray bargains = new JsonArray();
            for (int percent : new int[]{0, 5, 10, 15, 20}) bargains.add(percent);
            return Api.wrap("data", bargains);
        });
        // clients (tenant users) of the app and their picture library
        s.route("viewTenantUser/{app_id}", r -> {
            List<JsonObject> tenants = store.ofApp("tenants", r.get("app_id"));
            tenants.sort((a, b) -> str(a, "fullname").compareToIgnoreCase(str(b, "fullname")));
            return Api.list(tenants);
        });
        s.route("createTenantUser", r -> saveTenant(r, null));
        s.route("editTenantUser", r -> {
            JsonObject tenant = find("tenants", r.getInt("tenant_user_id", -1));
            return tenant == null ? Api.failure("Client not found") : saveTenant(r, tenant);
        });
        s.route("deleteTenantUser", r -> {
            JsonObject tenant = find("tenants", r.getInt("tenant_user_id", -1));
            if (tenant == null) return Api.failure("Client not found");
            store.table("tenants").remove(tenant);
            return ok("Deleted");
        });
        s.route("getListUserPictureLibrary/{user_id}", r -> Api.list(store.select("pictures",
                o -> str(o, "user_id").equals(r.get("user_id")))));
        s.route("addUserPictureLibrary", this::addPicture);
    }

    /** The app's tables (of a shop), each with the tables merged into it. */
    private Object tables(BackendServer.Request r, int shopId) {
        List<JsonObject> tables = store.select("tables", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                && (shopId < 0 || str(o, "shop_id").equals(String.valueOf(shopId))));
        for (JsonObject t : tables) {
            JsonArray merged = new JsonArray();
            for (JsonObject other : tables) {
                if (t.get("order_id").getAsInt() > 0 && str(other, "merge_cart_id").equals(str(t, "order_id"))) {
                    JsonObject m = new JsonObject();
                    m.addProperty("id", other.get("id").getAsInt());
                    m.addProperty("name", str(other, "name"));
                    merged.add(m);
                }
            }
            t.add("merge_sales_places", merged);
        }
        return Api.list(tables);
    }

    /** Moves a table's order to a free table; the old one is freed. */
    private Object moveOrder(BackendServer.Request r) {
        JsonObject from = find("tables", r.getInt("old_sales_places_id", -1));
        JsonObject to = find("tables", r.getInt("new_sales_places_id", -1));
        JsonObject order = find("orders", r.getInt("order_id", -1));
        if (from == null || to == null || order == null) return Api.failure("Table or order not found");
        if (to.get("status").getAsInt() != 0) return Api.failure(str(to, "name") + " is not free");
        to.addProperty("status", 1);
        to.addProperty("order_id", order.get("id").getAsInt());
        to.addProperty("modified", now("yyyy-MM-dd HH:mm:ss"));
        from.addProperty("status", 0);
        from.addProperty("order_id", 0);
        order.addProperty("sales_places_id", str(to, "id"));
        return ok("Moved");
    }

    /**
     * Orders of the shipper's app waiting for a shipper (new, none taken, not refused by this shipper), nearest
     * pick-up first.
     */
    private Object waitingOrders(BackendServer.Request r) {
        JsonObject shipper = find("users", r.getInt("user_id", -1));
        if (shipper == null) return Api.failure("User not found");
        String[] at = r.get("lat_lng", "0,0").split(",");
        double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
        List<JsonObject> orders = store.select("orders", o -> str(o, "app_id").equalsIgnoreCase(str(shipper, "app_id"))
                && o.get("status").getAsInt() == 0 && str(o, "shipper_id").isEmpty()
                && !(o.has("denied_by") && o.getAsJsonArray("denied_by").toString().contains("\"" + str(shipper, "id") + "\"")));
        orders.sort((a, b) -> Double.compare(
                Api.distanceKm(lat, lng, a.get("receive_map_latitude").getAsDouble(), a.get("receive_map_longitude").getAsDouble()),
                Api.distanceKm(lat, lng, b.get("receive_map_latitude").getAsDouble(), b.get("receive_map_longitude").getAsDouble())));
        return Api.list(orders);
    }

    /** A shipper takes a waiting order; one already taken is refused. */
    private Object acceptOrder(BackendServer.Request r) {
        JsonObject order = find("orders", r.getInt("order_id", -1));
        JsonObject shipper = find("users", r.getInt("user_id", -1));
        if (order == null || shipper == null) return Api.failure("Order not found");
        if (!str(order, "shipper_id").isEmpty()) return Api.failure("This order was taken by another shipper");
        order.addProperty("shipper_id", str(shipper, "id"));
        order.addProperty("shipper_name", str(shipper, "fullname"));
        order.addProperty("shipper_phone", str(shipper, "phone"));
        order.addProperty("estimate_time", r.getInt("estimate_time", 0));
        order.addProperty("status", 1);
        order.addProperty("status_string", STATUSES[1]);
        return ok("Accepted");
    }

    /** Moves an order to a status, with the reason (a listed one, or a text) of a return. */
    private Object updateStatus(BackendServer.Request r) {
        JsonObject order = find("orders", r.getInt("order_id", -1));
        int status = r.getInt("status", -1);
        if (order == null || status < 0 || status >= STATUSES.length) return Api.failure("Order or status not found");
        order.addProperty("status", status);
        order.addProperty("status_string", STATUSES[status]);
        if (r.get("reason_id") != null) {
            order.addProperty("reason_id", r.get("reason_id"));
            order.addProperty("reason_text", r.get("reason_text", ""));
        }
        order.addProperty("modified", now("yyyy-MM-dd HH:mm:ss"));
        return ok("Updated");
    }

    /** A GPS point of a user (a patrol report, with its picture), kept for the user's route. */
    private Object receivePoint(BackendServer.Request r) {
        if (r.get("latitude") == null || r.get("longitude") == null) return Api.failure("No location");
        JsonObject point = new JsonObject();
        point.addProperty("app_id", r.get("app_id", ""));
        point.addProperty("user_id", r.get("user_id", ""));
        point.addProperty("latitude", Double.parseDouble(r.get("latitude")));
        point.addProperty("longitude", Double.parseDouble(r.get("longitude")));
        point.addProperty("type", r.get("type", r.get("save_type", "")));
        point.addProperty("address", String.join(", ", r.get("ward", ""), r.get("district", ""), r.get("province", "")));
        point.addProperty("picture", r.get("picture") == null ? "" : "/images/gps_picture.png");
        point.addProperty("comment", r.get("comment", ""));
        point.addProperty("created", now("yyyy-MM-dd HH:mm:ss"));
        store.insert("gps", point);
        return ok("Received");
    }

    /** Each day from start_date to end_date with the dishes of its weekday at the shop, and the user's order of each. */
    private Object dailyMenus(BackendServer.Request r) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        java.util.Calendar from = java.util.Calendar.getInstance();
        from.setTime(day.parse(r.get("start_date", now("yyyy-MM-dd"))));
        Date to = day.parse(r.get("end_date", now("yyyy-MM-dd")));
        JsonArray days = new JsonArray();
        for (; !from.getTime().after(to); from.add(java.util.Calendar.DAY_OF_YEAR, 1)) {
            String date = day.format(from.getTime());
            int weekday = from.get(java.util.Calendar.DAY_OF_WEEK);
            JsonArray dishes = new JsonArray();
            for (JsonObject dish : store.select("daily_menus", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                    && str(o, "shop_id").equals(r.get("shop_id", "")) && o.get("weekday").getAsInt() == weekday)) {
                JsonObject menu = new JsonObject();
                menu.addProperty("id", str(dish, "id"));
                menu.addProperty("name", str(dish, "name"));
                menu.addProperty("picture", str(dish, "picture"));
                menu.addProperty("description", str(dish, "description"));
                menu.addProperty("ondate", date);
                for (JsonObject order : store.select("daily_orders", o -> str(o, "user_id").equals(r.get("user_id"))
                        && str(o, "daily_menu_id").equals(str(dish, "id")) && str(o, "ondate").equals(date))) {
                    JsonObject userOrder = new JsonObject();
                    userOrder.addProperty("id", str(order, "id"));
                    userOrder.addProperty("status", order.get("status").getAsInt());
                    menu.add("user_order", userOrder);
                }
                dishes.add(menu);
            }
            JsonObject d = new JsonObject();
            d.addProperty("date", date);
            d.add("menu", dishes);
            days.add(d);
        }
        return Api.wrap("data", days);
    }

    /** A user's dish of a day: one a day, so an earlier order of that day is replaced. */
    private Object orderDailyMenu(BackendServer.Request r) {
        String user = r.get("user_id", ""), date = r.get("ondate", "");
        JsonObject dish = find("daily_menus", r.getInt("daily_menu_ids", -1));
        if (dish == null || date.isEmpty()) return Api.failure("Dish not found");
        for (JsonElement e : store.table("daily_orders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "user_id").equals(user) && str(o, "ondate").equals(date) && o.get("status").getAsInt() == 0) {
                o.addProperty("status", 2);
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("app_id", r.get("app_id", ""));
        order.addProperty("user_id", user);
        order.addProperty("daily_menu_id", str(dish, "id"));
        order.addProperty("ondate", date);
        order.addProperty("status", 0);
        store.insert("daily_orders", order);
        JsonObject userOrder = new JsonObject();
        userOrder.addProperty("id", str(order, "id"));
        userOrder.addProperty("status", 0);
        return Api.wrap("data", userOrder);
    }

    /** Checks a customer in at the canteen with the dish they ordered for the date. */
    private Object checkIn(BackendServer.Request r) {
        String date = r.get("date", "");
        for (JsonObject u : store.ofApp("users", r.get("app_id", ""))) {
            if (!str(u, "customer_id").equalsIgnoreCase(r.get("customer_id", ""))) continue;
            for (JsonElement e : store.table("daily_orders")) {
                JsonObject o = e.getAsJsonObject();
                if (!str(o, "user_id").equals(str(u, "id")) || !str(o, "ondate").equals(date)) continue;
                int status = o.get("status").getAsInt();
                if (status == 2) continue;
                JsonObject dish = find("daily_menus", Integer.parseInt(str(o, "daily_menu_id")));
                if (status == 1) return Api.failure(str(u, "fullname") + " has already checked in today");
                o.addProperty("status", 1);
                o.addProperty("checked_in", now("yyyy-MM-dd HH:mm:ss"));
                return ok(str(u, "fullname") + ": " + (dish == null ? "" : str(dish, "name")));
            }
            return Api.failure(str(u, "fullname") + " has ordered no meal for " + date);
        }
        return Api.failure("Customer not found");
    }

    /** The seeded places and shops, as places with an address, a ward, a district, a city and a position. */
    private List<JsonObject> places() {
        List<JsonObject> places = store.select("places", o -> true);
        for (JsonObject shop : store.select("shops", o -> true)) {
            JsonObject p = new JsonObject();
            p.addProperty("address", str(shop, "address"));
            String[] parts = str(shop, "address").split(",");
            p.addProperty("ward", "");
            p.addProperty("district", parts[parts.length - 1].trim());
            p.addProperty("city_id", str(shop, "city_id"));
            p.add("latitude", shop.get("latitude"));
            p.add("longitude", shop.get("longitude"));
            places.add(p);
        }
        return places;
    }

    /** "lat,lng" as it is, or the position of the place whose address holds the text. */
    double[] locate(String text) {
        String t = text == null ? "" : text.trim();
        if (t.matches("-?[0-9.]+\\s*,\\s*-?[0-9.]+")) {
            String[] p = t.split(",");
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        }
        if (t.isEmpty()) return null;
        for (JsonObject place : places()) {
            String address = str(place, "address").toLowerCase(Locale.ROOT);
            if (address.contains(t.toLowerCase(Locale.ROOT)) || t.toLowerCase(Locale.ROOT).contains(address)) {
                return new double[]{place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble()};
            }
        }
        return null;
    }

    /** Geocoding: an address to its place, or "lat, lng" to the nearest place within 2 km. */
    private Object geocode(BackendServer.Request r) {
        JsonObject found = null;
        // Reverse geocoding keeps only the one seeded place that is nearest and less than 2 km
        // away, and gives ZERO_RESULTS if there is none. An unparsable latlng is treated as 99 km
        // from every place, so it also gives ZERO_RESULTS. Google's reverse geocoding usually
        // returns several results for a point, from street level up to the country.
        if (r.get("latlng") != null) {
            double[] at = locate(r.get("latlng"));
            double best = 2;
            for (JsonObject place : places()) {
                double d = at == null ? 99 : Api.distanceKm(at[0], at[1], place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
                if (d < best) {
                    best = d;
                    found = place;
                }
            }
        } else {
            // Forward geocoding only works for text that locate matches, by substring and ignoring
            // case, against a seeded address, or for a "lat,lng" pair that equals a seeded
            // position exactly. Google resolves free-text addresses in general. The key argument
            // is ignored here, while Google refuses requests without a valid key.
            double[] at = locate(r.get("address", ""));
            for (JsonObject place : places()) {
                if (at != null && place.get("latitude").getAsDouble() == at[0] && place.get("longitude").getAsDouble() == at[1]) {
                    found = place;
                    break;
                }
            }
        }
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        if (found != null) {
            JsonObject result = new JsonObject();
            JsonArray components = new JsonArray();
            String cityId = str(found, "city_id");
            List<JsonObject> city = store.select("cities", c -> str(c, "id").equals(cityId));
            // Each result gets at most three components: ward, district and city, each with a
            // single type, and empty ones are skipped. Google's address components also carry
            // short_name and usually several types, such as "political".
            String[][] levels = {{str(found, "ward"), "sublocality_level_1"}, {str(found, "district"), "administrative_area_level_2"},
                    {city.isEmpty() ? "" : str(city.get(0), "name"), "administrative_area_level_1"}};
            for (String[] level : levels) {
                if (level[0].isEmpty()) continue;
                JsonObject component = new JsonObject();
                component.addProperty("long_name", level[0]);
                JsonArray types = new JsonArray();
                types.add(level[1]);
                component.add("types", types);
                components.add(component);
            }
            result.add("address_components", components);
            result.addProperty("formatted_address", str(found, "address"));
            JsonObject location = new JsonObject();
            location.add("lat", found.get("latitude"));
            location.add("lng", found.get("longitude"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            // location_type is always ROOFTOP here. Google sets it by precision and can also
            // answer RANGE_INTERPOLATED, GEOMETRIC_CENTER or APPROXIMATE. The result also has no
            // place_id or types, which Google's results include.
            geometry.addProperty("location_type", "ROOFTOP");
            result.add("geometry", geometry);
            results.add(result);
        }
        answer.addProperty("status", found == null ? "ZERO_RESULTS" : "OK");
        answer.add("results", results);
        return answer;
    }

    /** Directions: one straight-line leg from origin to destination. */
    private Object directions(BackendServer.Request r) {
        // A missing origin or destination reaches locate as null and gives NOT_FOUND. Google
        // answers INVALID_REQUEST when either parameter is missing. Travel mode, waypoints and the
        // key are ignored here.
        double[] from = locate(r.get("origin")), to = locate(r.get("destination"));
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        if (from != null && to != null) {
            // The leg carries only a straight-line distance. Google's legs give the distance along
            // the road route, plus duration, steps, start and end addresses and locations, and
            // each route has an overview polyline. For example, 1.2345 km gives text "1.2 km" and
            // value 1235, in metres.
            double km = Api.distanceKm(from[0], from[1], to[0], to[1]);
            JsonObject distance = new JsonObject();
            distance.addProperty("text", String.format(Locale.US, "%.1f km", km));
            distance.addProperty("value", Math.round(km * 1000));
            JsonObject leg = new JsonObject();
            leg.add("distance", distance);
            JsonArray legs = new JsonArray();
            legs.add(leg);
            JsonObject route = new JsonObject();
            route.add("legs", legs);
            routes.add(route);
        }
        // NOT_FOUND here means origin or destination could not be located, which matches Google's
        // meaning of that status. Google's ZERO_RESULTS, for points that no route joins, never
        // arises, since any two located points get a leg.
        answer.addProperty("status", routes.size() == 0 ? "NOT_FOUND" : "OK");
        answer.add("routes", routes);
        return answer;
    }

    /**
     * The shipping fee from the pick-up (receive_address) to the delivery (user_address): the company's fee_ship_per_km
     * (5,000 if unset) a km of straight line, at least 15,000; and the nearest shop.
     */
    private Object feeShip(BackendServer.Request r) {
        JsonObject company = store.company(r.get("app_id", ""));
        if (company == null) return Api.failure("Application ID not found");
        double[] to = locate(r.get("user_address", ""));
        double[] from = locate(r.get("receive_address", ""));
        if (to == null) return Api.failure("Address not found");
        List<JsonObject> shops = store.ofApp("shops", r.get("app_id"));
        if (from == null && shops.isEmpty()) return Api.failure("Address not found");
        JsonObject shop = null;
        if (from == null) {
            shops.sort((a, b) -> Double.compare(
                    Api.distanceKm(to[0], to[1], a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()),
                    Api.distanceKm(to[0], to[1], b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble())));
            shop = shops.get(0);
            from = new double[]{shop.get("latitude").getAsDouble(), shop.get("longitude").getAsDouble()};
        }
        JsonObject profile = company.getAsJsonObject("profile");
        double perKm = profile.has("fee_ship_per_km") ? profile.get("fee_ship_per_km").getAsDouble() : 5000;
        double km = Api.distanceKm(from[0], from[1], to[0], to[1]);
        JsonObject fee = new JsonObject();
        fee.addProperty("total_fee_ship", Math.max(15000, Math.round(km * perKm / 1000) * 1000));
        if (shop != null) fee.add("shop", shop);
        return Api.wrap("data", fee);
    }

    /** Creates a client of app_id, or edits one; a phone number already of another client of the app is refused. */
    private Object saveTenant(BackendServer.Request r, JsonObject tenant) {
        String name = r.get("full_name", "").trim();
        String tel = r.get("tel", "").trim();
        if (name.isEmpty() || tel.isEmpty()) return Api.failure("Name and phone number are required");
        String appId = tenant == null ? r.get("app_id", "") : str(tenant, "app_id");
        for (JsonObject other : store.ofApp("tenants", appId)) {
            if (str(other, "tel").equals(tel) && (tenant == null || !str(other, "id").equals(str(tenant, "id")))) {
                return Api.failure("The phone number " + tel + " is already a client's");
            }
        }
        if (tenant == null) {
            tenant = new JsonObject();
            tenant.addProperty("app_id", appId);
            store.insert("tenants", tenant);
            tenant.addProperty("user_id", 1000 + tenant.get("id").getAsInt());
            tenant.addProperty("picture", "");
        }
        tenant.addProperty("fullname", name);
        tenant.addProperty("email", r.get("email", ""));
        tenant.addProperty("tel", tel);
        tenant.addProperty("additional_phones", r.get("additional_phones", ""));
        if (!r.get("avatar", "").isEmpty()) {
            tenant.addProperty("picture", "/images/tenant_" + str(tenant, "id") + "_" + r.get("avatar"));
        }
        return Api.wrap("data", tenant.deepCopy());
    }

    /** A picture added to a user's (a client's) library. */
    private Object addPicture(BackendServer.Request r) {
        if (r.get("picture", "").isEmpty()) return Api.failure("No picture");
        JsonObject picture = new JsonObject();
        picture.addProperty("app_id", r.get("app_id", ""));
        picture.addProperty("user_id", r.get("user_id", ""));
        picture.addProperty("description", r.get("description", ""));
        picture.addProperty("created", now("yyyy-MM-dd HH:mm:ss"));
        store.insert("pictures", picture);
        picture.addProperty("picture", "/images/pictures_" + picture.get("id").getAsInt() + "_" + r.get("picture"));
        return Api.wrap("data", picture.deepCopy());
    }

    /** The app's services for the POS, with their children, from the services table. */
    private Object posServices(BackendServer.Request r) {
        List<JsonObject> all = store.ofApp("services", r.get("app_id"));
        JsonArray top = new JsonArray();
        for (JsonObject s : all) {
            if (s.get("parent_id").getAsInt() != 0 || s.has("other_service")) continue;
            JsonArray childs = new JsonArray();
            for (JsonObject child : all) {
                if (child.get("parent_id").getAsInt() == s.get("id").getAsInt()) childs.add(child);
            }
            s.add("childs", childs);
            top.add(s);
        }
        return Api.wrap("data", top);
    }

    /** Refuses items whose service keeps a stock ("in_stock") smaller than the amount asked. */
    private Object checkInventory(BackendServer.Request r) {
        JsonObject byId = JsonParser.parseString(r.get("itemJson", "{}")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : byId.entrySet()) {
            JsonObject service = find("services", Integer.parseInt(e.getKey()));
            int amount = e.getValue().getAsJsonObject().get("amount").getAsInt();
            if (service != null && service.has("in_stock") && service.get("in_stock").getAsInt() < amount) {
                JsonObject o = Api.failure(str(service, "name") + ": only " + service.get("in_stock").getAsInt() + " left");
                o.addProperty("errors", str(o, "message"));
                return o;
            }
        }
        return ok("In stock");
    }

    /** Prices of items[<service id>]=count, the company's VAT, the points used (point_to_cash each). */
    private Object calculateVat(BackendServer.Request r) {
        JsonObject company = store.company(r.get("app_id", ""));
        if (company == null) return Api.failure("Application ID not found");
        JsonObject profile = company.getAsJsonObject("profile");
        float sum = 0;
        for (Map.Entry<String, String> e : r.form.entrySet()) {
            if (!e.getKey().startsWith("items[")) continue;
            JsonObject service = find("services", Integer.parseInt(e.getKey().substring(6, e.getKey().length() - 1)));
            if (service != null) sum += service.get("price").getAsFloat() * Integer.parseInt(e.getValue());
        }
        float vat = profile.get("vat").getAsFloat();
        boolean beforeTax = profile.get("price_is_before_tax").getAsInt() == 1;
        float tax = beforeTax ? sum * vat / 100 : sum - sum / (1 + vat / 100);
        float subTotal = beforeTax ? sum : sum - tax;
        float grand = subTotal + tax;
        float points = Float.parseFloat(r.get("point_used", "0")) * profile.get("point_to_cash").getAsFloat();
        float toPay = Math.max(0, grand - points);
        JsonObject d = new JsonObject();
        d.addProperty("vat_label", "VAT (" + Math.round(vat) + "%)");
        d.addProperty("tax", money(tax));
        d.addProperty("sub_total", money(subTotal));
        d.addProperty("grand_total", money(toPay));
        d.addProperty("amount_to_pay", String.valueOf(Math.round(toPay)));
        d.addProperty("original_bill_value", String.valueOf(Math.round(grand)));
        return Api.wrap("data", d);
    }

    static String money(float value) {
        return String.format(Locale.US, "%,d", Math.round(value)).replace(',', '.');
    }

    /** The bill of a QR code, as the printed invoice shows it. */
    private Object billQrCode(BackendServer.Request r) {
        for (JsonObject bill : store.select("bills", o -> str(o, "qrcode").equals(r.get("qrcode")))) {
            JsonObject d = new JsonObject();
            d.addProperty("bill_id", str(bill, "id"));
            d.addProperty("qrcode", str(bill, "qrcode"));
            d.addProperty("grand_total", money(bill.get("amount_to_pay").getAsFloat()));
            d.addProperty("sub_total", money(bill.get("original_bill_value").getAsFloat()));
            d.addProperty("tax", "");
            JsonObject cashier = find("users", Integer.parseInt(str(bill, "cashier").isEmpty() ? "0" : str(bill, "cashier")));
            d.addProperty("cashier_name", cashier == null ? "" : str(cashier, "fullname"));
            d.addProperty("discount_in_kind", money(0)); // the stand-in's bills give no promotion in kind
            // the labels of the printed invoice
            JsonObject terms = new JsonObject();
            String[][] labels = {{"cashier", "Cashier"}, {"product_service_name", "Product / Service"}, {"unit_price", "Unit price"},
                    {"qty.", "Qty."}, {"sub_total", "Sub total"}, {"total", "Total"}, {"vat_label", "VAT"},
                    {"promotion_in_kind", "Promotion in kind"}, {"grand_total", "Grand total"}};
            for (String[] label : labels) terms.addProperty(label[0], label[1]);
            d.add("bill_terms", terms);
            return Api.wrap("data", d);
        }
        return Api.failure("Bill not found");
    }

    static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        return o;
    }

    JsonObject find(String table, int id) {
        for (JsonElement e : store.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsInt() == id) return o;
        }
        return null;
    }

    static String now(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /** The orders a user placed (not the carts still open, see LoyaltyApi.openCart), or that a shipper took, newest first. */
    private Object ordersOfUser(BackendServer.Request r) {
        String user = r.get("user_id");
        List<JsonObject> orders = store.select("orders", o -> str(o, "app_id").equalsIgnoreCase(r.get("app_id"))
                && (str(o, "user_id").equals(user) && !LoyaltyApi.openCart(o) || str(o, "shipper_id").equals(user)));
        orders.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonObject answer = Api.list(orders);
        JsonArray statuses = new JsonArray();
        for (String status : STATUSES) statuses.add(status);
        answer.add("order_status", statuses);
        return answer;
    }
}
