/*
 * Stand-in for the RongCloud IM UI kit (io.rong.imkit.IExtensionModule): a module of the input bar
 * that contributes plugins (image, file...) for a conversation type; registered with
 * RongExtensionManager.
 */
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
