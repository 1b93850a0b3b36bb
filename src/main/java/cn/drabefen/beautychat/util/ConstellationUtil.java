/*
 * Turns a birth month and day into a zodiac sign name, then turns that name into the matching
 * drawable resource id. The name returned by chargeCostell is the key getCostellDrawableRes
 * expects, so the two are chained. Both fall back to an empty result (null or 0) when nothing
 * matches.
 */
package cn.drabefen.beautychat.util;

import cn.drabefen.beautychat.R;

public class ConstellationUtil {
    //根据生日获取星座名
    public static String chargeCostell(int month, int day) {
        // Because && binds tighter than ||, each test reads (first month and day ≥ start) or (next
        // month and day ≤ end). For example, month 3 day 21 gives the first sign, while month 3
        // day 20 falls to the last branch. Day is not range-checked, so month 4 day 31 still
        // matches the second sign. A month outside 1 to 12 leaves the result null.
        String cos = null;
        if (month == 3 && day >= 21 || month == 4 && day <= 19) {
            cos = "白羊座";
        } else if (month == 4 && day >= 20 || month == 5 && day <= 20) {
            cos = "金牛座";
        } else if (month == 5 && day >= 21 || month == 6 && day <= 21) {
            cos = "双子座";
        } else if (month == 6 && day >= 22 || month == 7 && day <= 22) {
            cos = "巨蟹座";
        } else if (month == 7 && day >= 23 || month == 8 && day <= 22) {
            cos = "狮子座";
        } else if (month == 8 && day >= 23 || month == 9 && day <= 22) {
            cos = "处女座";
        } else if (month == 9 && day >= 23 || month == 10 && day <= 23) {
            cos = "天秤座";
        } else if (month == 10 && day >= 24 || month == 11 && day <= 22) {
            cos = "天蝎座";
        } else if (month == 11 && day >= 23 || month == 12 && day <= 21) {
            cos = "射手座";
        } else if (month == 12 && day >= 22 || month == 1 && day <= 19) {
            cos = "摩羯座";
        } else if (month == 1 && day >= 20 || month == 2 && day <= 18) {
            cos = "水瓶座";
        } else if (month == 2 && day >= 19 || month == 3 && day <= 20) {
            cos = "双鱼座";
        }
        return cos;
    }

    //绑定资源图片
    public static int getCostellDrawableRes(String constellStr) {
        // Stays 0 when the name matches none of the twelve strings, including null. Android treats
        // 0 as no resource.
        int constellDrawable = 0;
        // Calling equals on the literal means a null argument simply compares false instead of
        // throwing.
        if ("白羊座".equals(constellStr)) {

            constellDrawable = R.drawable.constellation_aries_1;

        } else if ("金牛座".equals(constellStr)) {

            constellDrawable = R.drawable.constellation_taurus_2;

        } else if ("双子座".equals(constellStr)) {

            constellDrawable = R.drawable.constellation_gemini_3;

        } else if ("巨蟹座".equals(constellStr)) {

            constellDrawable = R.drawable.constellation_cancer_4;

        } else if ("狮子座".equals(constellStr)) {

            constellDrawable = R.drawable.constellation_leo_5;

        } else if ("处女座".equals(constellStr)) {

            constellDrawable = R.drawable.constellation_virgo_6;

        } else if ("天秤座".equals(constellStr)) {

            constellDrawable = R.drawable.constellation_libra_7;

        } else if ("天蝎座".equals(constellStr)) {

            constellDrawable = R.drawable.constellation_scorpio_8;

        } else if ("射手座".equals(constellStr)) {

            constellDrawable = R.drawable.constellation_sagittarius_9;

        } else if ("摩羯座".equals(constellStr)) {

            constellDrawable = R.drawable.constellation_capricornus_10;

        } else if ("水瓶座".equals(constellStr)) {

            constellDrawable = R.drawable.constellation_aquarius_11;

        } else if ("双鱼座".equals(constellStr)) {

            constellDrawable = R.drawable.constellation_pisces_12;

        }
        return constellDrawable;

    }
}
