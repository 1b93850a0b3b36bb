/*
 * Renders CustomGiftMessage items as a chat bubble with a gift image on one side. newView inflates
 * rc_custom_gift_message, keeps the context for later binds, and stores the text view and both
 * gift images in a ViewHolder as the view's tag. bindView chooses the layout by message direction:
 * sent messages get the right bubble, a 20dp left margin and the left image, while received
 * messages get the left bubble, a 20dp right margin and the right image. In both cases the image
 * is loaded from the message's extra field. The list summary is always the fixed label "[礼物]".
 */
package cn.drabefen.beautychat.im.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.im.model.CustomGiftMessage;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 礼物消息
 */
@ProviderTag(messageContent = CustomGiftMessage.class)
public class CustomizeGiftMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomGiftMessage> {
    /**
     * Set in newView and used by bindView for dip2px and image loading, so bindView needs newView
     * to have run on this provider first.
     */
    private Context mContext;

    class ViewHolder {
        TextView message;
        SimpleDraweeView giftLeft;
        SimpleDraweeView giftRight;
    }
    /**
     * Default size for gift rows. Each bind assigns its row a params object of its own with
     * this size.
     */
    private RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);

    @Override
    public View newView(Context context, ViewGroup group) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.rc_custom_gift_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.rc_content);
        holder.giftLeft = (SimpleDraweeView) view.findViewById(R.id.send_gift_iv);
        holder.giftRight = (SimpleDraweeView) view.findViewById(R.id.receive_gift_iv);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, CustomGiftMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // A new params object for each bind means the margins set below touch only this row and
        // never the shared template.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                this.params.width, this.params.height);
        // Both images get a visibility on every bind because rows are recycled, so a row reused
        // across directions shows only the correct image.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            params.setMargins(CommonUtils.dip2px(mContext, 20), 0, 0, 0);
            holder.message.setLayoutParams(params);
            holder.giftLeft.setVisibility(View.VISIBLE);
            holder.giftRight.setVisibility(View.GONE);
            // The extra field is passed to the image loader as the source of the gift image.
            ImageLoaderUtils.loadIamgeUrlEmptyPlace(mContext, content.getExtra(), holder.giftLeft);
        } else {
            params.setMargins(0, 0, CommonUtils.dip2px(mContext, 20), 0);
            holder.message.setLayoutParams(params);
            holder.giftRight.setVisibility(View.VISIBLE);
            holder.giftLeft.setVisibility(View.GONE);
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            ImageLoaderUtils.loadIamgeUrlEmptyPlace(mContext, content.getExtra(), holder.giftRight);
        }
        // The text is set on both paths, after the direction-specific layout is in place.
        holder.message.setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(CustomGiftMessage data) {
        // A fixed label, so conversation summaries never show the gift text.
        return new SpannableString("[礼物]");
    }

    @Override
    public void onItemClick(View view, int position, CustomGiftMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, CustomGiftMessage content, UIMessage message) {

    }
}
