/*
 * Renders BaseCustomMessage items in Rong IM conversation lists. newView inflates
 * rc_item_conversation, finds its TextView and stores it in a ViewHolder as the view's tag.
 * bindView takes that holder back from the tag and writes the message content into it. The message
 * content is also used as the list summary, and clicks and long clicks do nothing.
 */
package cn.drabefen.beautychat.im.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.im.model.BaseCustomMessage;
import cn.drabefen.beautychat.util.CommonUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 自定义内容
 */
@ProviderTag(messageContent = BaseCustomMessage.class)
public class BaseCustomMessageItemProvider extends IContainerItemProvider.MessageProvider<BaseCustomMessage> {
    class ViewHolder {
        TextView message;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, null);
        ViewHolder holder = new ViewHolder();
        // The text goes into the layout's rc_unread_message TextView, the only view this provider
        // fills.
        holder.message = (TextView) view.findViewById(R.id.rc_unread_message);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, BaseCustomMessage content, UIMessage message) {
        // Relies on the tag set in newView; a view not built by newView has no holder here.
        ViewHolder holder = (ViewHolder) v.getTag();
        // Logs the content of every bound message before it is shown.
        CommonUtils.LD("TAG",content.getContent());
        holder.message.setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(BaseCustomMessage data) {
        // The summary is the content itself.
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, BaseCustomMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, BaseCustomMessage content, UIMessage message) {

    }
}
