/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.plugin.FilePlugin): the "file" entry of the
 * input bar's plugin row.
 */
package io.rong.imkit.plugin;

import android.content.Context;

public class FilePlugin implements IPluginModule {

    @Override
    public String obtainTitle(Context context) {
        return "文件";
    }
}
