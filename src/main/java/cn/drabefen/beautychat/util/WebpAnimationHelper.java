package cn.drabefen.beautychat.util;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.List;

/**
 * Full-screen gift animations: animated WebP images played by Fresco in a SimpleDraweeView that
 * sits in a frame kept hidden between gifts. Fresco plays them only with its animated-image
 * modules (animated-base, animated-webp) on the class path.
 */
public class WebpAnimationHelper {
    /** How long the frame stays up once the animation has started. */
    private static final long SHOW_MS = 4000;

    private static Runnable pendingHide;

    /**
     * Shows the frame and plays the animation at url in draweeView, then hides the frame SHOW_MS
     * after it starts; at once if it cannot be loaded. A new gift cuts the previous one short.
     */
    public static void loadWebP(String url, SimpleDraweeView draweeView, final FrameLayout frame) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (pendingHide != null) {
            frame.removeCallbacks(pendingHide);
        }
        final Runnable hide = new Runnable() {
            @Override
            public void run() {
                frame.setVisibility(View.GONE);
            }
        };
        pendingHide = hide;
        frame.setVisibility(View.VISIBLE);

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .setOldController(draweeView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (animatable != null && !animatable.isRunning()) {
                            animatable.start();
                        }
                        frame.postDelayed(hide, SHOW_MS);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        frame.post(hide);
                    }
                })
                .build();
        draweeView.setController(controller);
    }

    /** Fetches the images into Fresco's disk cache ahead of use; empty addresses are skipped. */
    public static void preloadImg(Context context, List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), context);
            }
        }
    }
}
