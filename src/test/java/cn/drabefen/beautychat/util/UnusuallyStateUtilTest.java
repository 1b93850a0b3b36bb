/*
 * Runs on RobolectricTestRunner directly, not through AppTestCase. isUnusuallyState counts a bare
 * code and a JSON answer with an err field as abnormal, and a JSON answer with a state field as
 * normal. reLogin shows a different toast for code 1002 than for MS101. Each toast is read right
 * after its own call, so the second check sees only the second toast.
 */
package cn.drabefen.beautychat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnusuallyStateUtilTest {

    @Test
    public void bareCodesAndForgedAnswersAreAbnormalAndEachShowsItsMessage() {
        assertTrue(UnusuallyStateUtil.isUnusuallyState("1002"));
        assertTrue(UnusuallyStateUtil.isUnusuallyState("{\"err\":\"MS102\"}"));
        assertFalse(UnusuallyStateUtil.isUnusuallyState("{\"state\":1000}"));

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UnusuallyStateUtil.reLogin(screen, "1002");
        assertEquals("服务器请求异常，是稍后！", ShadowToast.getTextOfLatestToast());
        UnusuallyStateUtil.reLogin(screen, "MS101");
        assertEquals("请求非法，请重试！", ShadowToast.getTextOfLatestToast());
    }
}
