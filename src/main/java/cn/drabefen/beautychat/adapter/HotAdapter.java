/*
 * Shows wish publishers' profile cards in a list, and asks for more data before the end is reached
 * by posting a PreLoadBean on EventBus. mFlag, set through setFlag, picks one of two row layouts
 * when a row is inflated. When mFlag is 1 it also turns on the anchor label, the answer-rate text
 * and two click actions. The video call button reports to OnItemButtonsClickListner, and tapping
 * the row opens UserDataActivity. Every row is filled from the UserData of the WishesData's
 * publisher.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.bean.event.PreLoadBean;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.data.WishesData;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class HotAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<WishesData> listData;
    private OnItemButtonsClickListner listner;
    private int mFlag;

    /**
     * The list is kept by reference; the listener may be null, and then taps on the call button do
     * nothing.
     */
    public HotAdapter(Context context, ArrayList<WishesData> data, OnItemButtonsClickListner listner) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        listData = data;
        this.listner = listner;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fires only when the row exactly 20 from the end is bound: with 50 items, position 30
        // posts the event. A list of 20 or fewer items never triggers it, and binding that same
        // row again posts the event again.
        if (listData.size() - position == 20) {
            EventBus.getDefault().post(new PreLoadBean());
        }

        final ViewHolder holder;

        // The layout is chosen only when a row is first inflated, so setFlag must be called before
        // rows are created; recycled rows keep whichever layout they were built with.
        if (convertView == null) {
            if(mFlag == 0) {
                convertView = inflater.inflate(R.layout.fragment_nearwish_attention1, null);
            }else{
                convertView = inflater.inflate(R.layout.fragment_nearwish_attention2, null);
            }
            holder = new ViewHolder();
            holder.imgHead = (SimpleDraweeView) convertView.findViewById(R.id.imgHead);// 头像
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.imgIsVip = (ImageView) convertView.findViewById(R.id.imgIsVip);// 是否认证
            holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
            holder.acceptRateTv = (TextView) convertView.findViewById(R.id.tv_accept_rate);
            holder.tvAge = (TextView) convertView.findViewById(R.id.tvAge);
            holder.tvLevel = (TextView) convertView.findViewById(R.id.tvLevel);// 等级
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);// 个人介绍
            holder.imgSex = (ImageView) convertView.findViewById(R.id.imgSex);
            holder.rlBg1 = (RelativeLayout) convertView.findViewById(R.id.rlBg1);
            holder.callIb = (ImageButton) convertView.findViewById(R.id.video_call_ib); //视频通话按钮
            holder.tvAnchorTypeName = (TextView) convertView.findViewById(R.id.userdata_anchor_type_tv);//显示管理员信息
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WishesData wdata = listData.get(position);
        UserData udata = wdata.getPublishUser();
        ImageLoaderUtils.loadImageWithFreso(context, udata.getAvatar(), holder.imgHead);
        holder.tvName.setText(udata.getNickname());// 姓名
        // An empty or null city name shows a fallback text instead.
        if (!TextUtils.isEmpty(udata.getCityName())) {
            holder.tvCity.setText(udata.getCityName());
        } else {
            holder.tvCity.setText("未知");
        }
        holder.tvAge.setText(udata.getAge() + "");
        holder.tvLevel.setText("Lv." + udata.getUserLevel());
        holder.tvContent.setText(udata.getIntroduction());
        if (udata.isWeiboIsVerified()) {// 微博认证
            holder.imgIsVip.setVisibility(View.VISIBLE);
        } else {
            holder.imgIsVip.setVisibility(View.GONE);
        }
        // Only "f" selects the female icon and background; any other value uses the male ones.
        if (udata.getGender().equals("f")) {
            holder.imgSex.setImageResource(R.drawable.girl_logo);
            holder.rlBg1.setBackgroundResource(R.drawable.girl_logo_bg);
        } else {
            holder.imgSex.setImageResource(R.drawable.man_logo);
            holder.rlBg1.setBackgroundResource(R.drawable.man_logo_bg);
        }
        BigDecimal BigRate = new BigDecimal(udata.getAnswerRate());
        if(mFlag == 1) {
            // The label is shown only for anchor types above 2, and its text is cleared when type
            // info is absent.
            if (udata.getAnchorType() > 2) {
                holder.tvAnchorTypeName.setVisibility(View.VISIBLE);
                if (udata.getAnchorTypeInfo() != null) {
                    holder.tvAnchorTypeName.setText(udata.getAnchorTypeInfo().getName());
                } else {
                    holder.tvAnchorTypeName.setText("");
                }
            } else {
                holder.tvAnchorTypeName.setVisibility(View.GONE);
            }
            // Multiplies the rate by 100 and truncates, so 0.875 shows as 87%.
            holder.acceptRateTv.setText("接听率: " + (int)(100 * udata.getAnswerRate()) + "%");
            // The position is captured per bind and the listener is replaced on every bind, so a
            // tap reports the row's current index.
            holder.callIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击了视频通话按钮
                    if (listner != null) {
                        listner.onButtonsClick(v, position);
                    }
                }
            });
            // Looks the item up again at click time and passes the publisher's id as the "id"
            // extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserDataActivity.class);
                    intent.putExtra("id", listData.get(position).getPublishUser().getId());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * 0, the default, selects the first layout and any other value the second; only 1 enables the
     * extra content and click actions in getView.
     */
    public void setFlag(int mFlag) {
        this.mFlag = mFlag;
    }

    class ViewHolder {
        ImageView imgIsVip;// 是否认证
        ImageView imgSex;
        TextView tvName;
        TextView tvCity;
        TextView acceptRateTv;
        TextView tvAge;
        TextView tvLevel;// 等级
        TextView tvContent;// 内容
        RelativeLayout rlBg1;
        SimpleDraweeView imgHead;// 头像
        ImageButton callIb;//拨号按钮
        TextView tvAnchorTypeName;//管理员信息
    }

    /**
     * Callback for the video call button, given the tapped view and the row position.
     */
    public interface OnItemButtonsClickListner{
         void onButtonsClick(View view, int position);
    }
}
