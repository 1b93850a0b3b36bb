/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.plugin.IPluginModule): one entry of the input
 * bar's plugin row (its title), contributed by an extension module.
 */
package io.rong.imkit.plugin;

import android.content.Context;

public interface IPluginModule {

    String obtainTitle(Context context);
}
