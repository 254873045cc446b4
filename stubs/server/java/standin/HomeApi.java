package standin;

/*
 * Stand-in server, home area: app version and its APK, home ads and menu modules, news lists
 * (news.example, traffic.example), the unread-news count (transit.example), the Baidu reverse
 * geocoder (JSONP, address made from the coordinates), the Baidu weather of a location kept in the seed
 * (an unknown one gets an empty list) and placeholder images for image URLs.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static standin.StandInServer.*;

public final class HomeApi {
    private HomeApi() { }

    /** For tests: the app version this server announces from now on (the seed's "version" until then). */
    public static void setAppVersion(StandInServer s, String version) {
        synchronized (s) { s.seed.getAsJsonObject("version").addProperty("version", version); }
    }

    /** The okhttp path's ApiResponse: numeric retCode + result. */
    static JsonObject apiOk(com.google.gson.JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", 0);
        o.addProperty("message", "成功");
        o.add("result", result);
        return o;
    }

    /** The transit/traffic hosts' ApiResponse: code + data. */
    static JsonObject codeOk(com.google.gson.JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "成功");
        o.add("data", data);
        return o;
    }

    /** A size x size PNG of one solid colour, written by hand (no AWT needed). */
    static byte[] png(int size, int rgb) throws java.io.IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) { raw.writeTo(d); }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(file, "IHDR", ihdr.array());
        chunk(file, "IDAT", z.toByteArray());
        chunk(file, "IEND", new byte[0]);
        return file.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static void register(StandInServer s) throws java.io.IOException {
        JsonObject ver = s.seed.getAsJsonObject("version");
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(apk)) {
            z.putNextEntry(new ZipEntry("META-INF/standin.txt"));
            z.write(("stand-in update package " + s(ver, "version") + "\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        s.files.put(s(ver, "apk"), apk.toByteArray());

        s.on("getAppVersion", r -> {
            JsonObject res = new JsonObject();
            res.addProperty("VersionDescription", s(ver, "description"));
            res.addProperty("AndroidCommon", s(ver, "version") + ";" + s.baseUrl() + "/files/" + s(ver, "apk") + ";" + s(ver, "force"));
            return ok(res);
        });
        s.on("getAppAdsList", r -> apiOk(s.db.get("ads").deepCopy()));
        s.on("getAppMenuList", r -> {
            List<JsonObject> menus = s.all("menus");
            menus.sort((a, b) -> Integer.parseInt(s(a, "defaultIndex")) - Integer.parseInt(s(b, "defaultIndex")));
            JsonArray a = new JsonArray();
            for (JsonObject m : menus) a.add(m.deepCopy());
            return apiOk(a);
        });
        s.on("api.php", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : s.all("news")) if (s(n, "newsType").equals(r.q("newsType"))) list.add(n);
            int size = Math.max(1, r.num("pageCount", 10)), from = Math.max(0, r.num("pageIndex", 0)) * size;
            JsonArray a = new JsonArray();
            for (int i = from; i < Math.min(list.size(), from + size); i++) a.add(pick(list.get(i), "title", "source", "href", "imgUrl"));
            return apiOk(a);
        });
        s.on("getTrafficNewsList", r -> {
            List<JsonObject> list = s.all("trafficNews");
            int size = Math.max(1, r.num("pageSize", 20)), page = Math.max(1, r.num("pageNumber", 1));
            JsonArray a = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) a.add(list.get(i).deepCopy());
            JsonObject d = new JsonObject();
            d.add("datas", a);
            d.addProperty("totalPages", (list.size() + size - 1) / size);
            return codeOk(d);
        });
        s.on("getCountNewsList/*", r -> {
            String phone = plain(r.last());
            int app = 0, bus = 0, found = 0, complaints = 0, lost = 0, photos = 0;
            for (JsonObject n : s.all("notices")) {
                if (!s(n, "phone").equals(phone)) continue;
                if (s(n, "kind").equals("app")) app++;
                else if (s(n, "kind").equals("bus")) bus++;
                else if (s(n, "kind").equals("found")) found++;
            }
            for (JsonObject c : s.all("complaints")) if (s(c, "phone").equals(phone)) complaints++;
            for (JsonObject c : s.all("lostFound")) if (s(c, "phone").equals(phone)) lost++;
            for (JsonObject c : s.all("photoReports")) if (s(c, "phone").equals(phone)) photos++;
            JsonObject d = new JsonObject();
            d.addProperty("appNewsCount", app);
            d.addProperty("busNewsCount", bus);
            d.addProperty("complantNewsCount", complaints);
            d.addProperty("foundNewsCount", found);
            d.addProperty("lostNewsCount", lost);
            d.addProperty("takeNewsCount", photos);
            d.addProperty("totalCount", app + bus + complaints + found + lost + photos);
            return codeOk(d);
        });
        s.on("geocoder/v2", r -> {
            String cb = r.q("callback").isEmpty() ? "renderReverse" : r.q("callback");
            JsonObject o = new JsonObject();
            String[] ll = r.q("location").split(",");
            double lat, lng;
            try {
                lat = Double.parseDouble(ll[0]);
                lng = Double.parseDouble(ll[1]);
            } catch (RuntimeException e) {
                o.addProperty("status", 2);
                o.addProperty("message", "location参数错误");
                return cb + "&&" + cb + "(" + GSON.toJson(o) + ")";
            }
            JsonObject geo = s.seed.getAsJsonObject("geo");
            JsonArray streets = geo.getAsJsonArray("streets");
            // Unlike Baidu's reverse geocoder, which looks up the real place, this stub invents
            // the address from the numbers alone. The street is taken from the seed's list at
            // index (|lat*1000| + |lng*1000|) modulo the list size. The house number falls between
            // 1 and 200. The same coordinates therefore always give the same made-up address. For
            // example, with three streets, lat 30.5 and lng 120.25 give 30500 + 120250 = 150750,
            // and 150750 mod 3 = 0, so the first street is chosen.
            String street = streets.get((int) ((Math.abs(lat * 1000) + Math.abs(lng * 1000)) % streets.size())).getAsString();
            String number = ((long) Math.abs(lat * 100000 + lng * 100000) % 200 + 1) + "号";
            JsonObject loc = new JsonObject(), comp = new JsonObject(), res = new JsonObject();
            loc.addProperty("lng", lng);
            loc.addProperty("lat", lat);
            comp.addProperty("province", s(geo, "province"));
            comp.addProperty("city", s(geo, "city"));
            comp.addProperty("district", s(geo, "district"));
            comp.addProperty("street", street);
            comp.addProperty("street_number", number);
            res.add("location", loc);
            res.addProperty("formatted_address", s(geo, "province") + s(geo, "city") + s(geo, "district") + street + number);
            res.addProperty("business", "");
            res.add("addressComponent", comp);
            o.addProperty("status", 0);
            o.add("result", res);
            return cb + "&&" + cb + "(" + GSON.toJson(o) + ")";
        });
        s.on("v3/weather", r -> {
            JsonArray days = s.seed.getAsJsonObject("weather").getAsJsonArray(r.q("location"));
            JsonArray results = new JsonArray();
            if (days != null) {
                JsonObject city = new JsonObject();
                city.addProperty("currentCity", r.q("location"));
                city.add("weather_data", days.deepCopy());
                results.add(city);
            }
            JsonObject o = new JsonObject();
            o.addProperty("error", 0);
            o.addProperty("status", "success");
            o.add("results", results);
            return o;
        });
        // Unlike a real image host, any path ending in .png gets a generated 64 x 64 solid square
        // rather than a stored picture. Its colour comes from the hash of r.last(), with each
        // channel forced into 0x40..0xFF by the OR with 0x404040, so one name always gets the same
        // colour.
        s.on("*.png", r -> new Reply(png(64, 0x404040 | (r.last().hashCode() & 0xBFBFBF)), "image/png"));
    }
}
