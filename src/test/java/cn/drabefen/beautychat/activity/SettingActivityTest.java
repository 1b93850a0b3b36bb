/*
 * Checks two things on the settings screen. Cleaning the cache resets the size shown and deletes
 * downloaded files. Each item in the list opens its page with the expected title and content.
 * `content` reads the texts under a page's content area, leaving out the shared title bar.
 */
package cn.drabefen.beautychat.activity;

import static cn.drabefen.beautychat.activity.RegisterActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import cn.drabefen.beautychat.AppTestCase;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.util.FileDownLoaderUtils;

public class SettingActivityTest extends AppTestCase {

    @Test
    public void cleaningTheCacheBringsTheSizeShownToZero() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getExternalCacheDir();
        // 3,072 bytes is 3 × 1,024, which the screen is expected to show as "3.00KB".
        Files.write(new File(cache, "image.cache").toPath(), new byte[3072]);
        File download = new File(FileDownLoaderUtils.basePath, "gift.webp");
        // Creating the parent directories lets the write succeed on a fresh run.
        download.getParentFile().mkdirs();
        Files.write(download.toPath(), new byte[10]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("3.00KB", text(setting, R.id.tvCache));
        click(setting, R.id.clearCache);
        assertEquals("0K", text(setting, R.id.tvCache));
        // Cleaning must also delete files under the download folder.
        assertFalse(download.exists());
    }

    /** The texts of the page's own content, under the common title bar. */
    private static String content(View v) {
        // Each TextView adds one line. A group adds its children's lines, and any other view adds
        // nothing.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(content(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void theSettingsPagesOpenWithTheirContent() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The arrays run in parallel: item i opens page i, whose title must be titles[i] and whose
        // content must contain texts[i].
        int[] items = {R.id.set_contactus, R.id.set_agreement, R.id.rlSecurityManager, R.id.set_manage_blacklist};
        Class<?>[] pages = {ContactUsActivity.class, UseAgreementActivity.class, DisclaimerActivity.class,
                ManageBlackListActivity.class};
        String[] titles = {"联系我们", "用户协议", "免责声明", "黑名单管理"};
        // The blacklist page expects "", which any content contains, so for that page only the
        // title is really checked.
        String[] texts = {"如在使用中遇到问题", "欢迎使用本应用", setting.getString(R.string.disclaimer), ""};
        for (int i = 0; i < items.length; i++) {
            click(setting, items[i]);
            // asSubclass gives the generic `next` helper a class typed as an Activity subclass.
            Activity page = next(setting, pages[i].asSubclass(Activity.class));
            assertEquals(titles[i], text(page, R.id.base_title_tv));
            assertTrue(content(page.findViewById(R.id.base_content_lay)).contains(texts[i]));
        }
    }
}
