/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.DefaultExtensionModule): the module RongIM.init
 * registers; it offers the image and file plugins in every conversation.
 */
package io.rong.imkit;

import io.rong.imkit.plugin.FilePlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new ImagePlugin());
        plugins.add(new FilePlugin());
        return plugins;
    }
}
