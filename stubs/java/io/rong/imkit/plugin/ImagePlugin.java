/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.plugin.ImagePlugin): the "picture" entry of the
 * input bar's plugin row.
 */
package io.rong.imkit.plugin;

import android.content.Context;

public class ImagePlugin implements IPluginModule {

    @Override
    public String obtainTitle(Context context) {
        return "图片";
    }
}
