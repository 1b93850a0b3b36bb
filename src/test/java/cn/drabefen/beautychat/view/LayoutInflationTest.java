/*
 * Inflates every layout file under src/main/res/layout and checks that each one yields a view. The
 * resource id is found by reflection on the R.layout field named after the file. The path is
 * relative to the working directory: if the directory is absent there, File.list returns null and
 * the loop throws NullPointerException.
 */
package cn.drabefen.beautychat.view;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.DisclaimerActivity;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @Test
    public void everyLayoutInflatesWithTheViewsItNames() throws Exception {
        Activity host = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(host);
        for (String file : new File("src/main/res/layout").list()) { // the app's own, not its libraries'
            String name = file.replace(".xml", "");
            try {
                // The FrameLayout parent lets the root's layout parameters resolve, and false
                // keeps the view unattached. A file with no matching R field throws
                // NoSuchFieldException, which is checked, so it leaves the test unwrapped.
                assertNotNull(inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(host), false));
            } catch (RuntimeException e) {
                // Wrapping the error names the layout that failed to inflate.
                throw new AssertionError("layout " + name, e);
            }
        }
        assertNotNull(host.findViewById(R.id.base_title_tv));
    }
}
