/*
 * Starts ImagePagerActivity with the URL array under image_urls and the start index under
 * image_index.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;
import android.content.Intent;

import cn.drabefen.beautychat.activity.ImagePagerActivity;

//调用图片查看器预览图片
public class ImageBrowerUtil {
    public static void imageBrower(Context context, int position, String[] urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        // position is passed unchecked against the array length.
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }
}
