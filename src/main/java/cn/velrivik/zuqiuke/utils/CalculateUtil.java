/*
 * Subtracts doubles through BigDecimal values built from their decimal strings.
 */
package cn.velrivik.zuqiuke.utils;

import java.math.BigDecimal;

/**
 * 精确的金额计算
 */
public class CalculateUtil {

    /**
     * v1 - v2，按十进制计算，避免 0.3 - 0.1 得到 0.19999999999999998
     */
    public static double sub(double v1, double v2) {
        // Double.toString gives the shortest decimal, so 1.1 becomes exactly 1.1, and 1.1 - 0.9
        // yields 0.2 instead of 0.20000000000000007.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
}
