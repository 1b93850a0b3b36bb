/*
 * Maps a score to a level by walking the thresholds from ScoreOfLv, a cubic formula rounded down
 * to a multiple of 50.
 */
package cn.drabefen.beautychat.util;

public class ScoreToLvUtil {

    /**
     * 由美颜粉转化为等级
     * @param score  积分
     * @return  等级
     */
    public static int ScoreToLv(long score){
        int lv = 0;
        long startlvScore;
        long endlvScore;
        while (true){
            startlvScore = ScoreOfLv(lv);
            endlvScore = ScoreOfLv(lv+1);
            // Thresholds for levels 0 to 3 are 650, 750, 800 and 850. So 700 gives 0, 760 gives 1,
            // and any score under 650 also stays at 0.
            if (score < startlvScore  ||  (score >= startlvScore  && score < endlvScore)) {
                break;
            }
            lv++;
        }
        return lv;
    }

    /**
     * 由等级计算得出分数
     */
    public static long ScoreOfLv(int lv){
        // Integer arithmetic with truncating division. For lv = 1: (0 + 60) / 5 = 12, 12 * 60 =
        // 720, + 60 = 780, rounded to 750.
        long tmpscore = ((lv-1)*(lv-1)*(lv-1)+60)/5*((lv-1)*2+60)+60;
        return  getCeilNum(tmpscore);
    }

    /**
     * Rounds down to a multiple of 50: 780 becomes 750, and 800 stays.
     */
    private static long getCeilNum(long num){
        long raccount = num;
        if(raccount % 50 != 0) {
            raccount = raccount / 50 * 50;
        }
        return raccount;
    }
}
