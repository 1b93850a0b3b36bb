package cn.drabefen.beautychat.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScoreToLvUtilTest {

    @Test
    public void levelStartsAtEachThresholdRoundedDownToFifty() {
        // Level 1 starts at 780 rounded down to 750, level 2 at 804 rounded down to 800.
        assertEquals(750, ScoreToLvUtil.ScoreOfLv(1));
        assertEquals(0, ScoreToLvUtil.ScoreToLv(749));
        assertEquals(1, ScoreToLvUtil.ScoreToLv(750));
        assertEquals(1, ScoreToLvUtil.ScoreToLv(799));
        assertEquals(2, ScoreToLvUtil.ScoreToLv(800));
    }
}
