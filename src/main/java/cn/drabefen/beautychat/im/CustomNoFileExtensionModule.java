package cn.drabefen.beautychat.im;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.FilePlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.Iterator;
import java.util.List;

/**
 * 不带文件发送的扩展模块: the default input bar module without its file plugin; RongYunEvent puts it
 * in place of DefaultExtensionModule.
 */
public class CustomNoFileExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = super.getPluginModules(conversationType);
        Iterator<IPluginModule> it = plugins.iterator();
        while (it.hasNext()) {
            if (it.next() instanceof FilePlugin) {
                it.remove();
            }
        }
        return plugins;
    }
}
