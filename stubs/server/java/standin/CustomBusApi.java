package standin;

/*
 * Stand-in server, custom bus: opened routes with their departure times and bookable dates,
 * reservations (new ones unpaid "10"; paid "20" ones only come from the seed), refunds ("30"),
 * proposed routes (status 10 = awaiting review) and the UnionPay trade number for a reservation.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;

import static standin.StandInServer.*;

public final class CustomBusApi {
    private CustomBusApi() { }

    /** For tests: the outcome of a proposal's review, which the real server's staff set (the app has no call for it). */
    public static void review(StandInServer s, String customizeId, int status) {
        synchronized (s) { s.find("customRoutes", "customizeId", customizeId).addProperty("status", status); }
    }

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** ISO weekday 1 (Monday) .. 7 (Sunday) of a yyyyMMdd date. */
    static int weekday(String date) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse("yyyyMMdd", date));
        int d = c.get(Calendar.DAY_OF_WEEK) - 1;
        return d == 0 ? 7 : d;
    }

    static boolean hasTime(JsonObject route, String hhmm) {
        for (JsonElement t : route.getAsJsonArray("departureTimeList")) if (t.getAsString().replace(":", "").equals(hhmm)) return true;
        return false;
    }

    static boolean runsOn(JsonObject route, String date) {
        for (JsonElement d : route.getAsJsonArray("weekdays")) if (d.getAsInt() == weekday(date)) return true;
        return false;
    }

    static Iterable<JsonObject> entries(StandInServer s) {
        java.util.List<JsonObject> l = new java.util.ArrayList<>();
        for (JsonObject o : s.all("reserveOrders")) for (JsonElement e : o.getAsJsonArray("timeList")) l.add(e.getAsJsonObject());
        return l;
    }

    /** Seats taken (unpaid or paid) on one departure. */
    static int taken(StandInServer s, String timeId) {
        int n = 0;
        for (JsonObject e : entries(s)) if (s(e, "timeId").equals(timeId) && !s(e, "reserveStatus").equals("30")) n++;
        return n;
    }

    static void register(StandInServer s) {
        s.on("getAppOpenedRTimeList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject o : s.all("openedRoutes")) {
                JsonObject b = pick(o, "openedId", "startPoint", "endPoint", "price", "time");
                b.add("departureTimeList", o.get("departureTimeList").deepCopy());
                a.add(b);
            }
            return ok(a);
        });
        s.on("getAppOpenedRDateList", r -> {
            JsonObject route = s.find("openedRoutes", "openedId", r.q("openedId"));
            String hhmm = r.q("departureTime").replace(":", "");
            JsonArray a = new JsonArray();
            if (route == null || !hasTime(route, hhmm)) return ok(a);
            for (int d = 1; d <= TicketApi.num(route, "bookDays"); d++) {
                String date = day(d), timeId = s(route, "openedId") + "-" + hhmm + "-" + date;
                if (!runsOn(route, date) || taken(s, timeId) >= TicketApi.num(route, "seats")) continue;
                JsonObject b = pick(route, "openedId", "startPoint", "endPoint", "price");
                b.addProperty("timeId", timeId);
                b.addProperty("departureDate", date);
                b.addProperty("week", WEEK[weekday(date) % 7]);
                a.add(b);
            }
            return ok(a);
        });
        s.on("addReserveRoute", r -> {
            JsonObject u = s.find("users", "id", r.phone("account"));
            JsonObject route = s.find("openedRoutes", "openedId", r.q("openedId"));
            if (u == null) return fail("1", "请先登录");
            if (route == null || r.q("timeId").isEmpty()) return fail("2", "线路不存在");
            String orderNo = "B" + now("yyyyMMdd") + s.nextId(), created = now("yyyyMMddHHmmss");
            JsonArray times = new JsonArray();
            for (String timeId : r.q("timeId").split(",")) {
                String[] t = timeId.split("-");
                if (t.length != 3 || !t[0].equals(s(route, "openedId")) || !hasTime(route, t[1]) || !t[2].matches("[0-9]{8}")
                        || t[2].compareTo(day(1)) < 0 || !runsOn(route, t[2])) return fail("3", "发车时间不存在: " + timeId);
                if (taken(s, timeId) >= TicketApi.num(route, "seats")) return fail("4", t[2] + "座位已满");
                for (JsonObject e : entries(s))
                    if (s(e, "timeId").equals(timeId) && s(e, "account").equals(s(u, "id")) && !s(e, "reserveStatus").equals("30"))
                        return fail("5", t[2] + "已预约");
                JsonObject e = pick(route, "startPoint", "endPoint", "price");
                e.addProperty("account", s(u, "id"));
                e.addProperty("createtime", created);
                e.addProperty("departureDate", t[2]);
                e.addProperty("departureTime", t[1]);
                e.addProperty("orderNo", orderNo);
                e.addProperty("refundTicket", "0");
                e.addProperty("reserveId", s.nextId());
                e.addProperty("reserveStatus", "10");
                e.addProperty("timeId", timeId);
                e.addProperty("ticketFlag", "未检票");
                times.add(e);
            }
            JsonObject o = pick(route, "startPoint", "endPoint");
            o.addProperty("orderNo", orderNo);
            o.addProperty("account", s(u, "id"));
            o.addProperty("createtime", created);
            o.addProperty("totalPrice", new java.math.BigDecimal(s(route, "price")).multiply(java.math.BigDecimal.valueOf(times.size())).stripTrailingZeros().toPlainString());
            o.add("timeList", times);
            s.add("reserveOrders", o);
            return ok(o.deepCopy());
        });
        s.on("bus/commonAppConsume", r -> {
            JsonObject o = s.find("reserveOrders", "orderNo", r.q("orderNo"));
            if (o == null) return fail("1", "订单不存在");
            for (JsonElement e : o.getAsJsonArray("timeList"))
                if (!s(e.getAsJsonObject(), "reserveStatus").equals("10")) return fail("2", "订单不是待支付状态");
            long fen = Math.round(Double.parseDouble(s(o, "totalPrice")) * 100);
            if (r.num("money", -1) != fen) return fail("3", "支付金额与订单金额不符");
            return ok(s.newTradeNo(s(o, "orderNo"), fen, "bus"));
        });
        s.on("getReserveOrderList", r -> {
            String account = r.phone("account"), status = r.q("reserveStatus");
            JsonArray a = new JsonArray();
            for (JsonObject o : s.all("reserveOrders")) {
                if (!s(o, "account").equals(account)) continue;
                JsonArray times = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("timeList"))
                    if (status.isEmpty() || s(e.getAsJsonObject(), "reserveStatus").equals(status)) times.add(e.deepCopy());
                if (times.size() == 0) continue;
                JsonObject b = pick(o, "totalPrice", "orderNo", "endPoint", "startPoint");
                b.add("timeList", times);
                a.add(b);
            }
            return ok(a);
        });
        s.on("bus/refundOrder", r -> {
            for (JsonObject e : entries(s)) {
                if (!s(e, "reserveId").equals(r.q("reserveId"))) continue;
                if (!s(e, "reserveStatus").equals("20")) return fail("1", "该预约未支付或已退票");
                if (r.num("price", -1) != Math.round(Double.parseDouble(s(e, "price")) * 100)) return fail("2", "退款金额不正确");
                Date dep = parse("yyyyMMddHHmm", s(e, "departureDate") + s(e, "departureTime"));
                if (dep == null || dep.getTime() <= System.currentTimeMillis()) return fail("3", "已发车，不能退票");
                e.addProperty("reserveStatus", "30");
                e.addProperty("refundTicket", "1");
                return ok(null);
            }
            return fail("4", "预约不存在");
        });
        s.on("getCustomizeRouteList", r -> {
            String account = r.phone("account"), status = !r.q("state").isEmpty() ? r.q("state") : r.q("status");
            JsonArray a = new JsonArray();
            for (JsonObject o : s.all("customRoutes")) {
                if ((!account.isEmpty() && !s(o, "account").equals(account)) || (!status.isEmpty() && !s(o, "status").equals(status))) continue;
                JsonObject b = pick(o, "customizeId", "time", "startPoint", "endPoint", "account");
                b.addProperty("status", TicketApi.num(o, "status"));
                a.add(b);
            }
            return ok(a);
        });
        s.on("addCustomizeRoute", r -> {
            JsonObject u = s.find("users", "id", r.phone("account"));
            if (u == null) return fail("1", "请先登录");
            if (!r.q("time").matches("[0-2][0-9][0-5][0-9]")) return fail("2", "请选择上车时间");
            if (r.q("startPoint").isEmpty() || r.q("endPoint").isEmpty()) return fail("3", "请填写起点和终点");
            JsonObject o = new JsonObject();
            o.addProperty("customizeId", s.nextId());
            o.addProperty("time", r.q("time"));
            o.addProperty("startPoint", r.q("startPoint"));
            o.addProperty("endPoint", r.q("endPoint"));
            o.addProperty("status", 10);
            o.addProperty("account", s(u, "id"));
            s.add("customRoutes", o);
            return ok(s(o, "customizeId"));
        });
    }
}
