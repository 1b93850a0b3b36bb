package cn.drabefen.beautychat.adapter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.PostBlogActivity;

/**
 * The add cell loads the app's drawable by its resource id. Fresco decodes into bitmaps it reuses,
 * which only the native graphics mode does; no server is needed, so this runs without one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlogImgGridAdapterTest {

    @Test
    public void theAddCellShowsItsImage() throws Exception {
        PostBlogActivity post = Robolectric.buildActivity(PostBlogActivity.class).setup().get();
        GridView grid = post.findViewById(R.id.gridView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SimpleDraweeView add = grid.getChildAt(0).findViewById(R.id.imgPhoto);
        // Robolectric leaves windows "app invisible"; the system tells a shown view so.
        add.onVisibilityAggregated(true);
        for (int i = 0; i < 100 && !add.getHierarchy().hasImage(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(add.getHierarchy().hasImage());
    }
}
