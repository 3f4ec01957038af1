/*
 * Formats money amounts and builds request signatures: getSign joins the TreeMap's key-sorted
 * entries into a query-like string and hashes it with MD5 into lowercase hex.
 */
package cn.velrivik.zuqiuke.utils;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 金额保留两位小数，例如 12.5 显示为 "12.50"
     */
    public static String getMoneyString(double money) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, and values
        // round half up, so 3.456 gives "3.46".
        return String.format(Locale.US, "%.2f", money);
    }

    /**
     * 请求签名：按 key 排序后的 key=value&... 的 MD5（小写十六进制）
     */
    public static String getSign(TreeMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // An ampersand goes before every pair except the first, so {a=1, b=2} becomes a=1&b=2;
            // a null value is written as the text null.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, so each byte gives
                // exactly two hex digits and the 16-byte digest gives 32 characters.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogTool.e(e);
            return "";
        }
    }
}
