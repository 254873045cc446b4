package standin;

/*
 * Stand-in server, account area: SMS codes, register/login, password and phone changes, push
 * registration, "my" menus, complaints, lost-and-found, photo reports (upload + submit) and the
 * walking-steps records with their rank lists.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.*;

final class AccountApi {
    private AccountApi() { }

    static JsonObject userBean(JsonObject u) { return pick(u, "id", "mobilePhone", "idCardNo", "realName"); }

    static void register(StandInServer s) {
        s.on("appRegisterValidationCode", r -> {
            String phone = r.phone("mobilePhone");
            if (!phone.matches("1[0-9]{10}")) return fail("1", "手机号格式不正确");
            if (s.user(phone) != null) return fail("2", "该手机号已注册");
            s.sendCode(phone, "注册");
            return ok(null);
        });
        s.on("appUserRegister", r -> {
            String phone = r.phone("account");
            if (!phone.matches("1[0-9]{10}")) return fail("1", "手机号格式不正确");
            if (s.user(phone) != null) return fail("2", "该手机号已注册");
            if (r.q("password").isEmpty() || r.q("realName").isEmpty() || r.q("idCardNo").isEmpty()) return fail("3", "注册信息不完整");
            if (!s.useCode(phone, r.q("validationCode"))) return fail("4", "短信验证码不正确");
            JsonObject u = new JsonObject();
            u.addProperty("id", s.nextId());
            u.addProperty("mobilePhone", phone);
            u.addProperty("password", r.q("password"));
            u.addProperty("idCardNo", r.q("idCardNo"));
            u.addProperty("realName", r.q("realName"));
            s.add("users", u);
            return ok(userBean(u));
        });
        s.on("appUserLogin", r -> {
            JsonObject u = s.user(r.phone("account"));
            if (u == null || !s(u, "password").equals(r.p.getOrDefault("password", ""))) return fail("1", "用户名或密码错误");
            return ok(userBean(u));
        });
        s.on("appRetrievePassword", r -> {
            JsonObject u = s.user(r.phone("mobilePhone"));
            if (u == null) return fail("1", "该手机号未注册");
            if (!s(u, "idCardNo").equalsIgnoreCase(r.q("idCardNo"))) return fail("2", "身份证号码与注册信息不符");
            return ok(s(u, "password"));
        });
        s.on("appModifyPhone", r -> {
            JsonObject u = s.user(r.phone("mobilePhone"));
            String newPhone = r.phone("newMobilePhone");
            if (u == null) return fail("1", "该手机号未注册");
            if (!s(u, "idCardNo").equalsIgnoreCase(r.q("idCardNo"))) return fail("2", "身份证号码与注册信息不符");
            if (!newPhone.matches("1[0-9]{10}")) return fail("3", "新手机号格式不正确");
            if (s.user(newPhone) != null) return fail("4", "新手机号已注册");
            u.addProperty("mobilePhone", newPhone);
            return ok(null);
        });
        s.on("appModPwd", r -> {
            JsonObject u = s.user(r.phone("mobilePhone"));
            if (u == null) return fail("1", "该手机号未注册");
            if (!s(u, "password").equals(r.p.getOrDefault("oldPassword", ""))) return fail("2", "原密码不正确");
            if (r.q("newPassword").isEmpty()) return fail("3", "新密码不能为空");
            u.addProperty("password", r.p.get("newPassword"));
            return ok(null);
        });
        s.on("addMsgPushInfo", r -> {
            String phone = r.phone("phone");
            JsonArray push = s.db.get("push");
            for (int i = push.size() - 1; i >= 0; i--)
                if (s(push.get(i).getAsJsonObject(), "phone").equals(phone)) push.remove(i);
            if (!"-1".equals(r.q("type"))) {
                JsonObject o = new JsonObject();
                o.addProperty("phone", phone);
                o.addProperty("channelId", r.q("channelId"));
                o.addProperty("type", r.q("type"));
                push.add(o);
            }
            return ok(null);
        });
        s.on("getAppMyMenuList", r -> ok(s.db.get("myMenus").deepCopy()));
        s.on("getComplaintTypeList", r -> ok(s.db.get("complaintTypes").deepCopy()));
        s.on("addComplaint", r -> {
            String phone = r.phone("accountId");
            if (s.user(phone) == null) return fail("1", "请先登录");
            JsonObject type = s.find("complaintTypes", "typeId", r.q("typeId"));
            if (type == null) return fail("2", "投诉类型不存在");
            if (r.q("question").isEmpty()) return fail("3", "投诉内容不能为空");
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId());
            c.addProperty("phone", phone);
            c.addProperty("typeId", s(type, "typeId"));
            c.addProperty("typeName", s(type, "typeName"));
            c.addProperty("question", r.q("question"));
            c.addProperty("time", now("yyyyMMddHHmmss"));
            s.add("complaints", c);
            return ok(s(c, "id"));
        });
        s.on("addAppLostFound", r -> {
            String phone = r.phone("phone");
            if (s.user(phone) == null) return fail("1", "请先登录");
            if (r.q("description").isEmpty()) return fail("2", "失物信息不能为空");
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId());
            c.addProperty("phone", phone);
            c.addProperty("description", r.q("description"));
            c.addProperty("time", now("yyyyMMddHHmmss"));
            s.add("lostFound", c);
            return ok(s(c, "id"));
        });
        s.on("uploadAppTakePhoto", r -> {
            Part f = r.files.get("file");
            if (f == null || f.data.length == 0) return fail("1", "没有上传文件");
            String name = s.nextId() + "-" + f.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            s.files.put(name, f.data);
            return ok(s.baseUrl() + "/taxi/upload/files/" + name);
        });
        s.on("addAppTakePhoto", r -> {
            String phone = r.phone("phone");
            if (s.user(phone) == null) return fail("1", "请先登录");
            String urls = r.q("imgUrl");
            if (urls.replace(";", "").isEmpty()) return fail("2", "请先上传照片或视频");
            for (String u : urls.split(";"))
                if (!u.isEmpty() && !s.files.containsKey(u.substring(u.lastIndexOf('/') + 1))) return fail("3", "文件未上传: " + u);
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId());
            for (String k : new String[]{"imgUrl", "description", "lon", "lat", "address"}) c.addProperty(k, r.q(k));
            c.addProperty("accountId", plain(r.q("accountId")));
            c.addProperty("phone", phone);
            c.addProperty("time", now("yyyyMMddHHmmss"));
            s.add("photoReports", c);
            return ok(s(c, "id"));
        });
        s.on("files/*", r -> {
            byte[] b = s.files.get(r.last());
            if (b == null) return fail("404", "文件不存在");
            String n = r.last().toLowerCase();
            return new Reply(b, n.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : n.endsWith(".png") ? "image/png" : n.endsWith(".mp4") ? "video/mp4"
                    : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream");
        });

        // ---- walking steps
        s.on("addWalkSecretary", r -> {
            JsonObject u = s.find("users", "id", r.phone("id"));
            if (u == null) return fail("1", "用户不存在");
            String day = r.q("time").matches("[0-9]{8}") ? r.q("time") : day(0);
            JsonObject rec = null;
            for (JsonObject o : s.all("steps")) if (s(o, "id").equals(s(u, "id")) && s(o, "time").equals(day)) rec = o;
            if (rec == null) {
                rec = new JsonObject();
                rec.addProperty("id", s(u, "id"));
                rec.addProperty("time", day);
                s.add("steps", rec);
            }
            rec.addProperty("count", String.valueOf(Math.max(0, r.num("count", 0))));
            return ok(null);
        });
        s.on("getWeekInfo", r -> {
            JsonObject u = s.find("users", "id", r.phone("id"));
            JsonArray a = new JsonArray();
            if (u != null) for (int d = -6; d <= 0; d++) a.add(stepEntry(s, u, day(d)));
            return ok(a);
        });
        s.on("getRankById", r -> {
            JsonObject u = s.find("users", "id", r.phone("id"));
            JsonArray a = new JsonArray();
            if (u != null) a.add(stepEntry(s, u, r.q("time").matches("[0-9]{8}") ? r.q("time") : day(0)));
            return ok(a);
        });
        s.on("getRankList", r -> {
            String day = r.q("time").matches("[0-9]{8}") ? r.q("time") : day(0);
            List<JsonObject> recs = new ArrayList<>();
            for (JsonObject o : s.all("steps")) if (s(o, "time").equals(day)) recs.add(o);
            recs.sort((x, y) -> Integer.parseInt(s(y, "count")) - Integer.parseInt(s(x, "count")));
            JsonArray a = new JsonArray();
            for (JsonObject o : recs) {
                JsonObject u = s.find("users", "id", s(o, "id"));
                if (u != null) a.add(stepEntry(s, u, day));
            }
            return ok(a);
        });
    }

    /** One StepBean: the user's count that day and rank among everyone who walked that day. */
    static JsonObject stepEntry(StandInServer s, JsonObject u, String day) {
        int mine = 0, better = 0;
        for (JsonObject o : s.all("steps"))
            if (s(o, "time").equals(day) && s(o, "id").equals(s(u, "id"))) mine = Integer.parseInt(s(o, "count"));
        for (JsonObject o : s.all("steps"))
            if (s(o, "time").equals(day) && Integer.parseInt(s(o, "count")) > mine) better++;
        JsonObject e = new JsonObject();
        e.addProperty("count", String.valueOf(mine));
        e.addProperty("id", crypto.CryptoUtil.encrypt(s(u, "id")));
        e.addProperty("time", day);
        e.addProperty("phone", s(u, "mobilePhone"));
        e.addProperty("rank", String.valueOf(better + 1));
        e.addProperty("realName", s(u, "realName"));
        return e;
    }
}
