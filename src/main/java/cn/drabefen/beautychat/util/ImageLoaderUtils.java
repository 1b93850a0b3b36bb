package cn.drabefen.beautychat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Image loading through Fresco. SimpleDraweeViews are given the address (or a request) directly;
 * a plain ImageView gets the decoded bitmap from Fresco's pipeline on the main thread. Each load
 * tags the view with its address, so a recycled list row only shows the image it asked for last.
 */
public class ImageLoaderUtils {

    /** Loads the address into the view, showing placeholderResId (0 for none) until it arrives. */
    public static void loadIamgeUrl(Context context, String url, ImageView imageView, int placeholderResId) {
        if (imageView instanceof SimpleDraweeView) {
            SimpleDraweeView draweeView = (SimpleDraweeView) imageView;
            if (placeholderResId != 0) {
                draweeView.getHierarchy().setPlaceholderImage(placeholderResId);
            }
            draweeView.setImageURI(url);
            return;
        }
        if (placeholderResId != 0) {
            imageView.setImageResource(placeholderResId);
        } else {
            imageView.setImageDrawable(null);
        }
        fetchInto(url, imageView);
    }

    /** Loads the address into the view with no placeholder: the view is empty until it arrives. */
    public static void loadIamgeUrlEmptyPlace(Context context, String url, ImageView imageView) {
        if (imageView instanceof SimpleDraweeView) {
            ((SimpleDraweeView) imageView).setImageURI(url);
            return;
        }
        imageView.setImageDrawable(null);
        fetchInto(url, imageView);
    }

    public static void loadImageWithFreso(Context context, String url, SimpleDraweeView draweeView) {
        draweeView.setImageURI(url);
    }

    /** Loads the address decoded down to about width x height pixels. */
    public static void loadImageWithFreso(Context context, String url, SimpleDraweeView draweeView, int width, int height) {
        loadResized(TextUtils.isEmpty(url) ? null : Uri.parse(url), draweeView, width, height);
    }

    /** Loads a drawable resource of the app decoded down to about width x height pixels. */
    public static void loadImageWithFreso(Context context, int resId, SimpleDraweeView draweeView, int width, int height) {
        loadResized(UriUtil.getUriForResourceId(resId), draweeView, width, height);
    }

    /** Loads the address with its corners rounded by radiusDp density-independent pixels. */
    public static void loadRoundImageView(Context context, String url, int radiusDp, SimpleDraweeView draweeView) {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(CommonUtils.dip2px(context, radiusDp));
        draweeView.getHierarchy().setRoundingParams(roundingParams);
        draweeView.setImageURI(url);
    }

    private static void loadResized(Uri uri, SimpleDraweeView draweeView, int width, int height) {
        if (uri == null) {
            draweeView.setImageURI((Uri) null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();
        draweeView.setController(controller);
    }

    /** Decodes the address through the pipeline and sets a copy of the bitmap on the view. */
    private static void fetchInto(final String url, final ImageView imageView) {
        imageView.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request = ImageRequest.fromUri(url);
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, imageView.getContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline's bitmap is released once this returns, so the view keeps a copy.
                if (bitmap != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The view keeps its placeholder (or stays empty).
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
