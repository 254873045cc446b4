package standin;

/*
 * Stand-in server, taxi: cars (id, position, direction, speed, free/busy), nearby search, orders
 * (an order is accepted by the nearest free car within its radius on the next status poll, or
 * gets "3" no driver), cancel, rating, history, and the accepted car's GPS, which drives towards
 * the pickup point at its speed between polls.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static standin.StandInServer.*;

final class TaxiApi {
    private TaxiApi() { }

    static double d(JsonObject o, String k) {
        try { return Double.parseDouble(s(o, k)); } catch (RuntimeException e) { return Double.NaN; }
    }

    /** Metres between two bd09ll points (haversine). */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JsonObject carBean(JsonObject c) {
        JsonObject b = pick(c, "direction", "entityId", "lat", "lon", "speed", "status");
        b.addProperty("gpsDate", now("yyyy-MM-dd HH:mm:ss"));
        return b;
    }

    /** The nearest free car within the radius of a point, or null. */
    static JsonObject nearestFree(StandInServer s, double lat, double lon, double radius) {
        JsonObject best = null;
        double bestDist = radius;
        for (JsonObject c : s.all("cars")) {
            double m = metres(lat, lon, d(c, "lat"), d(c, "lon"));
            if (s(c, "status").equals("0") && m <= bestDist) { best = c; bestDist = m; }
        }
        return best;
    }

    /** Moves an accepted car towards its order's pickup point for the time since its last move. */
    static void drive(StandInServer s, JsonObject car) {
        long nowMs = System.currentTimeMillis(), last = car.has("movedAt") ? car.get("movedAt").getAsLong() : nowMs;
        car.addProperty("movedAt", nowMs);
        JsonObject o = s.find("taxiOrders", "id", s(car, "orderId"));
        if (o == null || !s(o, "status").equals("1")) return;
        double lat = d(car, "lat"), lon = d(car, "lon"), toLat = d(o, "lat"), toLon = d(o, "lon");
        double left = metres(lat, lon, toLat, toLon), step = d(car, "speed") / 3.6 * (nowMs - last) / 1000.0;
        if (left < 1) return;
        double f = Math.min(1, step / left), dy = toLat - lat, dx = (toLon - lon) * Math.cos(Math.toRadians(lat));
        car.addProperty("direction", String.valueOf((int) Math.round((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360)));
        car.addProperty("lat", String.valueOf(lat + (toLat - lat) * f));
        car.addProperty("lon", String.valueOf(lon + (toLon - lon) * f));
    }

    static void release(StandInServer s, JsonObject order) {
        JsonObject car = s.find("cars", "entityId", s(order, "successNo"));
        if (car != null && s(car, "orderId").equals(s(order, "id"))) {
            car.addProperty("status", "0");
            car.addProperty("orderId", "");
        }
    }

    static void register(StandInServer s) {
        s.on("searchTaxi", r -> {
            double lat = Double.parseDouble(r.q("latitude")), lon = Double.parseDouble(r.q("longitude"));
            List<JsonObject> cars = s.all("cars");
            cars.removeIf(c -> metres(lat, lon, d(c, "lat"), d(c, "lon")) > TicketApi.num(s.seed, "taxiSearchRadius"));
            cars.sort((a, b) -> Double.compare(metres(lat, lon, d(a, "lat"), d(a, "lon")), metres(lat, lon, d(b, "lat"), d(b, "lon"))));
            JsonArray a = new JsonArray();
            for (JsonObject c : cars) a.add(carBean(c));
            return ok(a);
        });
        s.on("callTaxi", r -> {
            String phone = r.phone("account");
            double lat = Double.parseDouble(r.q("lat")), lon = Double.parseDouble(r.q("lon")), radius = r.num("radius", 1000);
            if (s.user(phone) == null) return fail("1", "请先登录");
            if (r.q("srcAddr").isEmpty()) return fail("2", "请输入上车地点");
            for (JsonObject o : s.all("taxiOrders"))
                if (s(o, "phone").equals(phone) && (s(o, "status").equals("0") || s(o, "status").equals("1"))) return fail("3", "您还有未完成的订单");
            if (nearestFree(s, lat, lon, radius) == null) return fail("-1", "附近无车");
            JsonObject o = new JsonObject();
            o.addProperty("id", s.nextId());
            o.addProperty("phone", phone);
            o.addProperty("lat", String.valueOf(lat));
            o.addProperty("lon", String.valueOf(lon));
            o.addProperty("radius", String.valueOf(radius));
            o.addProperty("srcAddr", r.q("srcAddr"));
            o.addProperty("destAddr", r.q("destAddr"));
            o.addProperty("callInName", r.q("callInName"));
            o.addProperty("callTime", now("yyyyMMddHHmmss"));
            o.addProperty("status", "0");
            for (String k : new String[]{"evaluateScore", "successName", "successNo", "successPhone"}) o.addProperty(k, "");
            s.add("taxiOrders", o);
            return ok(s(o, "id"));
        });
        s.on("getOrderStatus", r -> {
            JsonObject o = s.find("taxiOrders", "id", r.q("info")), res = new JsonObject();
            if (o == null) {
                res.addProperty("status", "3");
                return ok(res);
            }
            if (s(o, "status").equals("0")) {
                JsonObject car = nearestFree(s, d(o, "lat"), d(o, "lon"), d(o, "radius"));
                if (car == null) o.addProperty("status", "3");
                else {
                    car.addProperty("status", "1");
                    car.addProperty("orderId", s(o, "id"));
                    car.addProperty("movedAt", System.currentTimeMillis());
                    o.addProperty("status", "1");
                    o.addProperty("successNo", s(car, "entityId"));
                    o.addProperty("successName", s(car, "driverName"));
                    o.addProperty("successPhone", s(car, "driverPhone"));
                }
            }
            res.addProperty("status", s(o, "status"));
            res.addProperty("businessId", s(o, "id"));
            res.addProperty("successNo", s(o, "successNo"));
            res.addProperty("successPhone", s(o, "successPhone"));
            return ok(res);
        });
        s.on("cancelOrderByCustomer", r -> {
            JsonObject o = s.find("taxiOrders", "id", r.q("info"));
            if (o == null || !s(o, "phone").equals(r.phone("phone"))) return fail("1", "订单不存在");
            if (!s(o, "status").equals("0") && !s(o, "status").equals("1")) return fail("2", "订单已结束");
            release(s, o);
            o.addProperty("status", "4");
            return ok(null);
        });
        s.on("getOrderList", r -> {
            String phone = r.phone("callInNo");
            JsonArray a = new JsonArray();
            List<JsonObject> all = s.all("taxiOrders");
            for (int i = all.size() - 1; i >= 0; i--)
                if (s(all.get(i), "phone").equals(phone))
                    a.add(pick(all.get(i), "callTime", "srcAddr", "destAddr", "status", "evaluateScore", "successName", "successNo", "successPhone"));
            return ok(a);
        });
        s.on("gps", r -> {
            JsonObject car = s.find("cars", "entityId", r.q("entityId"));
            JsonArray a = new JsonArray();
            if (car != null) {
                drive(s, car);
                a.add(carBean(car));
            }
            return ok(a);
        });
        s.on("evaluateOrder", r -> {
            JsonObject o = s.find("taxiOrders", "id", r.q("bussinessId"));
            int score = r.num("score", 0);
            if (o == null) return fail("1", "订单不存在");
            if (!s(o, "status").equals("1")) return fail("2", "订单不能评价");
            if (score < 1 || score > 5) return fail("3", "评分应为1到5");
            release(s, o);
            o.addProperty("status", "2");
            o.addProperty("evaluateScore", String.valueOf(score));
            return ok(null);
        });
    }
}
