/*
 * Assembles payment request parameters and encodes them as a query string. buildPayParams fills a
 * fixed set of keys and embeds the order values into a hand-built JSON biz_content, with each
 * value quoted by jsonString. buildQueryString then joins any such map into URL-encoded key=value
 * pairs.
 */
package com.mobile.traffic.utils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成支付宝参数辅助类
 */

public class PayParamsUtils {

    /**
     * Only the value is encoded, using UTF-8 form encoding, so "a b&c" becomes "a+b%26c"; the key
     * is appended as given.
     */
    private static String buildParam(String key, String value, boolean encode) {
        StringBuilder buidler = new StringBuilder();
        buidler.append(key);
        buidler.append("=");
        if (encode) {
            try {
                buidler.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                buidler.append(value);
            }
        } else {
            buidler.append(value);
        }
        return buidler.toString();
    }

    /**
     * 拼装 URL 编码后的查询串
     */
    public static String buildQueryString(final Map<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        StringBuilder builder = new StringBuilder();
        // Every key except the last is followed by "&", so no separator trails. The map needs at
        // least one entry: with none, keys.get(-1) throws. Pairs follow the map's iteration order,
        // which for the HashMap from buildPayParams is unspecified.
        for (int i = 0; i < keys.size() - 1; i++) {
            String name = keys.get(i);
            builder.append(buildParam(name, map.get(name), true));
            builder.append("&");
        }
        String lastKey = keys.get(keys.size() - 1);
        return builder.append(buildParam(lastKey, map.get(lastKey), true)).toString();
    }

    /**
     * 拼装支付参数
     */
    public static Map<String, String> buildPayParams(String subject, String planId, String orderNum, String money) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", "YOUR_ALIPAY_APP_ID");
        params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":" + jsonString(money) + ",\"subject\":" + jsonString(subject) + ",\"body\":" + jsonString(planId) + ",\"out_trade_no\":" + jsonString(orderNum) + "," + "\"seller_id\":\"seller@traffic-app.example\"}");
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA");
        params.put("notify_url", "https://www.traffic-app.example/taxi/alipay/orderPay.html");
        params.put("timestamp", DateUtils.getCurrentDateTime());
        params.put("version", "1.0");
        return params;

    }

    /**
     * 生成带引号并转义的 JSON 字符串值
     */
    private static String jsonString(String value) {
        // Gson adds the quotes and escapes the text, so 12.5 becomes "12.5" and an inner quote
        // becomes \". A null value turns into the quoted string "null".
        return new Gson().toJson(String.valueOf(value));
    }
}
