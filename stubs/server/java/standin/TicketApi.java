package standin;

/*
 * Stand-in server, long-distance bus tickets: arrival stations, shifts per date with the seats
 * left, passengers, orders (new ones are unpaid; paid ones only come from the seed), ticket SMS,
 * refund fees and refunds, and the UnionPay trade number for paying an order.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;

import static standin.StandInServer.*;

final class TicketApi {
    private TicketApi() { }

    static int num(JsonObject o, String k) {
        try { return (int) Double.parseDouble(s(o, k)); } catch (RuntimeException e) { return 0; }
    }

    /** Tickets (full + child) and free-child places taken on a shift and date by live orders. */
    static int[] sold(StandInServer s, String carTrip, String date) {
        int seats = 0, free = 0;
        for (JsonObject o : s.all("longBusOrders")) {
            if (!s(o, "carTrip").equals(carTrip) || !s(o, "travelDate").equals(date)) continue;
            if (s(o, "orderStatus").equals("1") || s(o, "orderStatus").equals("2")) {
                seats += num(o, "exeCounts") + num(o, "halfCounts");
                free += num(o, "freeHalfCounts");
            }
        }
        return new int[]{seats, free};
    }

    static JsonObject shiftBean(StandInServer s, JsonObject sh, String date) {
        int[] sold = sold(s, s(sh, "carTrip"), date);
        JsonObject b = pick(sh, "arriveStation", "carTrip", "endStation", "mileage", "price", "seat", "setOutStation",
                "time", "vehicleLevel", "duration", "halfPrice", "startStation", "arrStationCode");
        int left = Math.max(0, num(sh, "seats") - sold[0]);
        b.addProperty("date", date);
        b.addProperty("leftTicket", String.valueOf(left));
        b.addProperty("remainChildNum", String.valueOf(Math.max(0, num(sh, "freeChildren") - sold[1])));
        b.addProperty("status", left > 0 ? 1 : 0);
        return b;
    }

    /** Milliseconds until the order's departure. */
    static long untilDeparture(JsonObject o) {
        Date d = parse("yyyyMMddHHmm", s(o, "travelDate") + s(o, "travelTime"));
        return d == null ? Long.MIN_VALUE : d.getTime() - System.currentTimeMillis();
    }

    /**
     * The paid order of this phone that may still be refunded, with its fee as the app's fare notes
     * state it: 10% (at least 0.5 yuan) until 2 h before departure, then 20% (at least 1 yuan), 50%
     * (at least 1 yuan) in the first hour after departure; null when none.
     */
    static JsonObject refundable(StandInServer s, Req r) {
        JsonObject o = s.find("longBusOrders", "orderNo", r.q("orderNo"));
        if (o == null || !s(o, "telephone").equals(r.phone("telephone")) || !s(o, "orderStatus").equals("2")) return null;
        long ms = untilDeparture(o);
        if (ms < -3600_000L) return null; // the fare notes (TicketRemarkActivity): no refund from 1 h after departure
        double fare = Double.parseDouble(s(o, "totalFare")), rate = ms >= 2 * 3600_000L ? 0.1 : ms >= 0 ? 0.2 : 0.5;
        double fee = Math.min(fare, Math.max(rate == 0.1 ? 0.5 : 1, Math.round(fare * rate * 100) / 100.0));
        JsonObject f = new JsonObject();
        f.addProperty("refundRate", String.valueOf(rate));
        f.addProperty("refundSxf", String.valueOf(fee));
        f.addProperty("refundAmt", String.valueOf(Math.round((fare - fee) * 100) / 100.0));
        return f;
    }

    static void register(StandInServer s) {
        s.on("getLongBusArrive", r -> {
            String info = r.q("info").toLowerCase();
            JsonArray a = new JsonArray();
            if (!info.isEmpty()) for (JsonObject st : s.all("stations"))
                if (s(st, "arriveName").contains(info) || s(st, "arriveShort").toLowerCase().startsWith(info))
                    a.add(pick(st, "arriveId", "arriveName", "arriveShort"));
            return ok(a);
        });
        s.on("getLongBusShift", r -> {
            String date = r.q("date"), from = r.q("setOutStation"), to = r.q("arriveStation");
            JsonArray a = new JsonArray();
            if (!date.matches("[0-9]{8}") || date.compareTo(day(0)) < 0 || date.compareTo(day(num(s.seed, "presaleDays"))) > 0) return ok(a);
            boolean knownStart = s.find("shifts", "setOutStation", from) != null;
            for (JsonObject sh : s.all("shifts")) {
                if (!s(sh, "arriveStation").equals(to) && !s(sh, "endStation").equals(to)) continue;
                if (knownStart && !s(sh, "setOutStation").equals(from)) continue;
                if (date.equals(day(0)) && s(sh, "time").replace(":", "").compareTo(now("HHmm")) <= 0) continue;
                a.add(shiftBean(s, sh, date));
            }
            return ok(a);
        });
        s.on("addLXR", r -> {
            String account = r.phone("account");
            if (s.user(account) == null) return fail("1", "请先登录");
            if (r.q("passengerName").isEmpty() || r.q("passengerIdCardNo").isEmpty()) return fail("2", "姓名和证件号码不能为空");
            if (r.q("passengerIdCardType").equals("01") && !r.q("passengerIdCardNo").matches("[0-9]{15}([0-9]{2}[0-9xX])?"))
                return fail("3", "身份证号码格式不正确");
            if (!r.q("passengerPhone").matches("1[0-9]{10}")) return fail("4", "手机号码格式不正确");
            JsonObject p = new JsonObject();
            p.addProperty("account", account);
            for (String k : new String[]{"passengerIdCardNo", "passengerIdCardType", "passengerName", "passengerPhone"}) p.addProperty(k, r.q(k));
            if (r.q("save").equals("true")) {
                JsonArray list = s.db.get("passengers");
                for (int i = list.size() - 1; i >= 0; i--) {
                    JsonObject o = list.get(i).getAsJsonObject();
                    if (s(o, "account").equals(account) && s(o, "passengerIdCardNo").equals(r.q("passengerIdCardNo"))) list.remove(i);
                }
                list.add(p.deepCopy());
            }
            return ok(p);
        });
        s.on("orderTickets", r -> {
            String phone = r.phone("telephone");
            JsonObject u = s.user(phone), sh = s.find("shifts", "carTrip", r.q("carTrip"));
            String date = r.q("date");
            int full = r.num("exeCounts", 0), half = r.num("halfCounts", 0), free = r.num("freeHalfCounts", 0);
            if (u == null) return fail("1", "请先登录");
            if (sh == null || !date.matches("[0-9]{8}") || date.compareTo(day(0)) < 0) return fail("2", "班次不存在");
            if (full < 0 || half < 0 || free < 0 || full + half < 1) return fail("3", "购票数量不正确");
            JsonArray people = new JsonArray();
            try {
                people = JsonParser.parseString(r.q("passengers")).getAsJsonArray();
            } catch (RuntimeException ignored) { }
            if (people.size() != full + half) return fail("4", "乘客人数与票数不符");
            JsonObject bean = shiftBean(s, sh, date);
            if (num(bean, "leftTicket") < full + half) return fail("5", "余票不足");
            if (num(bean, "remainChildNum") < free) return fail("6", "免票儿童名额不足");
            int firstSeat = sold(s, s(sh, "carTrip"), date)[0] + 1;
            StringBuilder seats = new StringBuilder();
            for (int i = 0; i < full + half; i++) seats.append(i == 0 ? "" : ",").append(firstSeat + i);
            JsonObject o = new JsonObject();
            o.addProperty("orderNo", "L" + now("yyyyMMdd") + s.nextId());
            o.addProperty("telephone", phone);
            o.addProperty("orderStatus", "1");
            o.addProperty("status", 0);
            o.addProperty("carTrip", s(sh, "carTrip"));
            o.addProperty("travelDate", date);
            o.addProperty("travelTime", s(sh, "time").replace(":", ""));
            o.addProperty("setOutStation", s(sh, "setOutStation"));
            o.addProperty("startStation", s(sh, "startStation"));
            o.addProperty("arrStation", s(sh, "arriveStation"));
            o.addProperty("arrStationCode", s(sh, "arrStationCode"));
            o.addProperty("exeCounts", String.valueOf(full));
            o.addProperty("halfCounts", String.valueOf(half));
            o.addProperty("freeHalfCounts", String.valueOf(free));
            o.addProperty("counts", String.valueOf(full + half + free));
            o.addProperty("totalFare", String.valueOf(full * num(sh, "price") + half * num(sh, "halfPrice")));
            o.addProperty("seatNo", seats.toString());
            o.addProperty("checkInNo", s(sh, "checkInNo"));
            o.addProperty("queryNo", String.format("%06d", new java.util.Random().nextInt(1_000_000)));
            o.addProperty("random", String.format("%04d", new java.util.Random().nextInt(10_000)));
            o.addProperty("orderTime", now("yyyy-MM-dd HH:mm:ss"));
            o.addProperty("ticketType", half > 0 ? "全票+儿童票" : "全票");
            o.addProperty("payType", "");
            o.addProperty("cancleTime", "");
            o.addProperty("name", r.q("name"));
            o.addProperty("certNo", r.q("certNo"));
            o.add("passengers", people);
            s.add("longBusOrders", o);
            JsonArray res = new JsonArray();
            res.add(pick(o, "arrStation", "carTrip", "checkInNo", "freeHalfCounts", "orderNo", "orderTime", "queryNo", "random",
                    "seatNo", "setOutStation", "ticketType", "startStation", "totalFare", "travelDate", "travelTime"));
            return ok(res);
        });
        s.on("queryOrder", r -> {
            String phone = r.phone("telephone"), from = r.q("startTime"), to = r.q("endTime");
            JsonArray a = new JsonArray();
            for (JsonObject o : s.all("longBusOrders")) {
                String day = s(o, "orderTime").replaceAll("[^0-9]", "");
                day = day.length() >= 8 ? day.substring(0, 8) : day;
                if (!s(o, "telephone").equals(phone) || !s(o, "orderStatus").equals(r.q("orderStatue"))) continue;
                if ((!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0)) continue;
                JsonObject b = pick(o, "arrStation", "cancleTime", "carTrip", "checkInNo", "freeHalfCounts", "orderNo", "orderStatus",
                        "orderTime", "queryNo", "seatNo", "setOutStation", "startStation", "ticketType", "totalFare", "travelDate",
                        "travelTime", "counts", "payType");
                b.addProperty("status", num(o, "status"));
                a.add(b);
            }
            return ok(a);
        });
        s.on("getTicketSms", r -> {
            JsonObject o = s.find("longBusOrders", "orderNo", r.q("orderNo"));
            if (o == null || !s(o, "telephone").equals(r.phone("telephone"))) return fail("1", "订单不存在");
            if (!s(o, "orderStatus").equals("2")) return fail("2", "订单未支付");
            s.sms(s(o, "telephone"), "【出行】您已购" + s(o, "travelDate") + " " + s(o, "travelTime") + " " + s(o, "setOutStation") + "-"
                    + s(o, "arrStation") + "车票" + s(o, "counts") + "张，座位号" + s(o, "seatNo") + "，取票号" + s(o, "queryNo") + "。");
            return ok(null);
        });
        s.on("ticketFees", r -> {
            JsonObject f = refundable(s, r);
            if (f == null) return fail("1", "该订单不能退票");
            JsonArray a = new JsonArray();
            a.add(f);
            return ok(a);
        });
        s.on("longBus/refundOrder", r -> {
            JsonObject f = refundable(s, r);
            if (f == null) return fail("1", "该订单不能退票");
            JsonObject o = s.find("longBusOrders", "orderNo", r.q("orderNo"));
            o.addProperty("orderStatus", "3");
            o.addProperty("cancleTime", now("yyyy-MM-dd HH:mm:ss"));
            o.add("refund", f);
            return ok(null);
        });
        s.on("appConsume", r -> {
            JsonObject o = s.find("longBusOrders", "orderNo", r.q("orderId"));
            if (o == null || !s(o, "telephone").equals(r.phone("phone"))) return fail("1", "订单不存在");
            if (!s(o, "orderStatus").equals("1")) return fail("2", "订单不是待支付状态");
            long fen = Math.round(Double.parseDouble(s(o, "totalFare")) * 100);
            if (r.num("money", -1) != fen) return fail("3", "支付金额与订单金额不符");
            return ok(s.newTradeNo(s(o, "orderNo"), fen, "longBus"));
        });
        s.on("tour/commonAppConsume", r -> {
            long fen = r.num("money", 0);
            if (r.q("orderNo").isEmpty() || fen <= 0) return fail("1", "订单号或金额不正确");
            for (JsonElement e : s.db.computeIfAbsent("payments", k -> new JsonArray()))
                if (s(e.getAsJsonObject(), "orderNo").equals(r.q("orderNo")) && !s(e.getAsJsonObject(), "money").equals(String.valueOf(fen)))
                    return fail("2", "支付金额与订单金额不符");
            return ok(s.newTradeNo(r.q("orderNo"), fen, "tour"));
        });
    }
}
