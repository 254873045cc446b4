package standin;

/*
 * Stand-in server, student care cards: each card (icNo, student, school) has one main phone and
 * secondary phones, and a loss state (lossFlag "0" = reported lost). Scanning a card tells the
 * app how a phone stands to it; secondary phones are added with an SMS code sent to the main
 * phone; loss reports and cancellations need a code sent to the main phone itself.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.StandInServer.*;

final class CardApi {
    private CardApi() { }

    static boolean isVice(JsonObject card, String phone) {
        for (JsonElement e : card.getAsJsonArray("vicePhones")) if (e.getAsString().equals(phone)) return true;
        return false;
    }

    /** One StudentCareCardBean: the card as seen from one bound phone. */
    static JsonObject bean(StandInServer s, JsonObject card, String phone) {
        JsonObject b = pick(card, "certs", "icNo", "id", "lossFlag", "schoolName", "stuName", "userId");
        JsonObject u = s.user(phone);
        b.addProperty("accountFlag", s(card, "mainPhone").equals(phone) ? "1" : "0");
        b.addProperty("accountId", u == null ? "" : s(u, "id"));
        b.addProperty("phone", phone);
        return b;
    }

    static void register(StandInServer s) {
        s.on("getCardListByPhone", r -> {
            String phone = r.phone("phone");
            JsonArray a = new JsonArray();
            for (JsonObject c : s.all("cards"))
                if (!phone.isEmpty() && (s(c, "mainPhone").equals(phone) || isVice(c, phone))) a.add(bean(s, c, phone));
            return ok(a);
        });
        s.on("judgeCardBind", r -> {
            JsonObject c = s.find("cards", "icNo", r.q("icNo"));
            JsonArray a = new JsonArray();
            if (c != null && !s(c, "mainPhone").isEmpty()) {
                a.add(bean(s, c, s(c, "mainPhone")));
                for (JsonElement e : c.getAsJsonArray("vicePhones")) a.add(bean(s, c, e.getAsString()));
            }
            return ok(a);
        });
        s.on("scanCard", r -> {
            JsonObject c = s.find("cards", "icNo", r.q("icNo"));
            String phone = r.phone("phone"), msg;
            if (c == null) msg = "1";
            else if (s(c, "lossFlag").equals("0")) msg = "5";
            else if (s(c, "mainPhone").equals(phone) || isVice(c, phone)) msg = "2";
            else if (s.user(phone) == null) msg = "6";
            else if (s(c, "mainPhone").isEmpty()) msg = "3";
            else msg = "4";
            JsonObject b = new JsonObject();
            b.addProperty("msg", msg);
            b.addProperty("accountFlag", c != null && s(c, "mainPhone").equals(phone) ? "1" : "0");
            b.addProperty("lossFlag", c == null ? "" : s(c, "lossFlag"));
            b.addProperty("usefulflag", c != null && !s(c, "lossFlag").equals("0") ? "1" : "0");
            b.addProperty("phone", c == null ? "" : s(c, "mainPhone"));
            return ok(b);
        });
        s.on("sendValidationCode", r -> {
            String phone = r.phone("phone");
            if (!phone.matches("1[0-9]{10}")) return fail("1001", "手机号码不正确");
            if (r.p.containsKey("code"))
                return r.q("code").equals(lastSmsCode(phone)) ? ok(null) : fail("1001", "验证码不正确");
            s.sendCode(phone, "学生关爱卡");
            return ok(null);
        });
        s.on("addVicePhone", r -> {
            JsonObject c = s.find("cards", "icNo", r.q("icNo"));
            String main = r.phone("phone"), vice = r.phone("phoneSelf");
            if (c == null) return fail("1001", "卡片不存在");
            if (s(c, "lossFlag").equals("0")) return fail("1001", "卡片已挂失");
            if (!s(c, "mainPhone").equals(main)) return fail("1001", "主绑定手机号不正确");
            if (!s.useCode(main, r.q("code"))) return fail("1001", "验证码不正确");
            if (s.user(vice) == null) return fail("1001", "该手机号尚未注册");
            if (main.equals(vice) || isVice(c, vice)) return fail("1001", "该手机号已绑定此卡");
            if (c.getAsJsonArray("vicePhones").size() >= TicketApi.num(s.seed, "maxVicePhones")) return fail("1001", "副卡手机号已达上限");
            c.getAsJsonArray("vicePhones").add(vice);
            return ok(null);
        });
        s.on("delVicePhone", r -> {
            JsonObject c = s.find("cards", "icNo", r.q("icNo"));
            String vice = r.phone("phone");
            if (c == null || !isVice(c, vice)) return fail("1001", "该手机号未绑定此卡");
            JsonArray v = c.getAsJsonArray("vicePhones");
            for (int i = v.size() - 1; i >= 0; i--) if (v.get(i).getAsString().equals(vice)) v.remove(i);
            return ok(null);
        });
        s.on("appCardOperate", r -> {
            JsonObject c = s.find("cards", "icNo", r.q("icNo"));
            String phone = r.phone("phone");
            if (c == null) return fail("1001", "卡片不存在");
            if (!s(c, "mainPhone").equals(phone)) return fail("1001", "只有主绑定手机号可以操作");
            if (!s.useCode(phone, r.q("code"))) return fail("1001", "验证码不正确");
            if (r.q("status").equals("1")) {
                if (s(c, "lossFlag").equals("0")) return fail("1001", "卡片已挂失");
                c.addProperty("lossFlag", "0");
            } else if (r.q("status").equals("2")) {
                c.addProperty("mainPhone", "");
                c.add("vicePhones", new JsonArray());
                c.addProperty("lossFlag", "1");
            } else return fail("1001", "操作类型不正确");
            return ok(null);
        });
    }
}
