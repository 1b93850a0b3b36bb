/*
 * Binds square (feed) posts: the author's profile summary, counters, city and relative time,
 * expandable text, and an image strip. Pictures in paid posts are blurred for other users who have
 * not paid. Tapping an image either opens the image browser, after recording a view on the server,
 * or shows a dialog that pays to unlock it. A successful payment marks the post paid and rebinds
 * its row. The logged-in user's id is read once in the constructor and compared with each post's
 * author on every bind and click.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;
import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.bean.BlogDataBean;
import cn.drabefen.beautychat.bean.PhotoInfo;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.util.DateUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ImageBrowerUtil;
import cn.drabefen.beautychat.util.ImageLoaderUtils;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.view.WarningDialog;
import cn.drabefen.beautychat.view.cicle.ExpandTextView;
import cn.drabefen.beautychat.view.cicle.MultiImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态适配器
 */
public class SquareAdapter extends BGARecyclerViewAdapter<BlogDataBean> {

    private Context mContext;
    /**
     * Read from preferences only at construction, so a later change of logged-in user is not
     * reflected until a new adapter is made.
     */
    String userId;

    public SquareAdapter(RecyclerView recyclerView, Context context) {
        super(recyclerView, R.layout.item_square);
        mContext = context;
        userId = PreferencesUtils.getString(mContext, "userID");
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, final int position, final BlogDataBean model) {
        final UserData userInfo = model.getUserInfo();
        ImageLoaderUtils.loadImageWithFreso(mContext, userInfo.getAvatar(), (SimpleDraweeView) helper.getView(R.id.imgHead), 80, 80);
        helper.setText(R.id.tvName, userInfo.getNickname());
        helper.setText(R.id.tvAge, "" + userInfo.getAge());
        helper.setText(R.id.tvLevel, "Lv." + userInfo.getUserLevel());
        helper.setText(R.id.checkNum, model.getCheckNum());
        helper.setText(R.id.commentNum, model.getCommentNum());
        helper.setText(R.id.likeNum, model.getLikeNum());
        // Shown as "city|relative time"; the 'T' in the server timestamp is replaced with a space
        // before the gap is computed.
        helper.setText(R.id.tvCityAndTime, userInfo.getCityName() + "|" + DateUtils.countTimeBetween(model.getAddTime().replace("T", " ")));
        ExpandTextView tvContent = (ExpandTextView) helper.getView(R.id.tvContent);
        // Visibility is set in both branches so a recycled row from a post with text does not leak
        // into one without.
        if (TextUtils.isEmpty(model.getContents())) {
            helper.setVisibility(R.id.tvContent, View.GONE);
        } else {
            helper.setVisibility(R.id.tvContent, View.VISIBLE);
            tvContent.setText(model.getContents());
        }
        if (TextUtils.isEmpty(model.getImgs())) {
            helper.setVisibility(R.id.imgaes, View.GONE);
        } else {
            String imgStr = model.getImgs();//1.jg,2.jpg,,
            // String.split drops trailing empty strings, so "1.jpg,2.jpg,," yields two URLs; empty
            // parts in the middle would still become entries.
            String[] imgUrls = imgStr.split(",");
            List<PhotoInfo> urls = new ArrayList<>();
            for (int j = 0; j < imgUrls.length; j++) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.url = imgUrls[j];
                // An image is blurred only when all three hold: the viewer is not the author, the
                // post needs payment, and it is not yet paid. Every other case shows it clear.
                if(!userId.equals(model.getUserID())){//非本人
                    if(model.isNeedToPay()){//需要付费查看
                        if(model.isPaid()){//已经付费了
                            photoInfo.isBlur = false;
                        }else{//没有付费
                            photoInfo.isBlur = true;
                        }

                    }else{//免费查看的
                        photoInfo.isBlur = false;
                    }
                }else{//本人无需显示付费的
                    photoInfo.isBlur = false;
                }
                urls.add(photoInfo);
            }
            helper.setVisibility(R.id.imgaes, View.VISIBLE);
            ((MultiImageView) helper.getView(R.id.imgaes)).setList(urls);
        }
        // The imgIsVip badge follows the Weibo-verified flag, while the userdata_vip_tv tag below
        // follows isVIP.
        if(userInfo.isWeiboIsVerified()){
            helper.setVisibility(R.id.imgIsVip,View.VISIBLE);
        }else{
            helper.setVisibility(R.id.imgIsVip,View.GONE);
        }
        // Only the exact value "f" picks the girl icon and background; any other non-null gender
        // picks the man style.
        if (userInfo.getGender().equals("f")) {//女
            helper.setImageResource(R.id.imgSex, R.drawable.girl_logo);
            helper.setBackgroundRes(R.id.rlBg1, R.drawable.shape_girl_bg);
        } else {
            helper.setImageResource(R.id.imgSex, R.drawable.man_logo);
            helper.setBackgroundRes(R.id.rlBg1, R.drawable.shape_man_bg);
        }
        SimpleDraweeView imgHead = (SimpleDraweeView) helper.getView(R.id.imgHead);
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserDataActivity.class);
                intent.putExtra("id", userInfo.getId());
                mContext.startActivity(intent);
            }
        });


        MultiImageView imgaes = (MultiImageView) helper.getView(R.id.imgaes);
        // Uses the same rules as the blur decision: the author, a free post, or a paid post opens
        // the browser, and an unpaid post opens the payment dialog.
        imgaes.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {

                if (userId.equals(model.getUserID())) {//本人
                    imgBrower(index,model);
                } else {
                    if (model.isNeedToPay()) {//收费
                        if (model.isPaid()) {//已经支付
                            imgBrower(index,model);
                        } else {
                            showCostFeeDialog(model, position);
                        }

                    } else {//不收费
                        imgBrower(index,model);
                    }
                }

            }
        });
        if (userInfo.isVIP()) {
            helper.getView(R.id.userdata_vip_tv).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.userdata_vip_tv).setVisibility(View.GONE);
        }
    }
    /**
     * The URLs are split the same way as in fillData, so the clicked index points at the same
     * picture in the browser.
     */
    private void imgBrower(int position,BlogDataBean blogDataBean){
        addCheck(blogDataBean);
        String imgStr = blogDataBean.getImgs();//1.jg,2.jpg,,
        String[] imgUrls = imgStr.split(",");
        ImageBrowerUtil.imageBrower(mContext, position, imgUrls);
    }
    /**
     * Held in a field so the dialog's own listener can dismiss it; each call replaces it with a
     * new dialog.
     */
    private WarningDialog costDialog;
    private void showCostFeeDialog(final BlogDataBean model,final int position) {

        costDialog = new WarningDialog(mContext, R.style.BaseDialogTheme1, new BasicDialogListener() {
            @Override
            public void onDialogItemClick(View view) {

                // Only the confirm button starts payment; any click on the dialog closes it.
                if (view.getId() == R.id.confirm) {
                    payCheck(model,position);
                }
                costDialog.dismiss();
            }
        });
        costDialog.show();
        // The tip and button texts are set after show(), using the post's cost in chat coins.
        costDialog.tip.setText("您将花费"+model.getCostAmount()+"聊币解锁图片");
        costDialog.confirm.setText("确定解锁");
        costDialog.cancel.setText("取消");
    }
    // 查看别人动态记录
    private void addCheck(BlogDataBean blogDataBean) {
        // Read again from preferences here, shadowing the field, so this request uses the current
        // stored id.
        String userId = PreferencesUtils.getString(mContext, "userID");
        final RequestParams params = ParamsUtil.getParams(mContext);
        params.put("userID", userId);
        params.put("toUserID", blogDataBean.getUserInfo().getId());//被查看人
        params.put("blogID", blogDataBean.getId());
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.post(UrlConstants.POST_BLOG_ADD_CHECK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = ResponseUtil.parseData(responseBody);
                KLog.json(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
    /**
     * Asks the server to pay for viewing this post. Only the state field of the reply is acted on,
     * and HTTP failures are ignored.
     */
    private void payCheck( BlogDataBean model, final int position){
        final RequestParams params = ParamsUtil.getParams(mContext);
        params.put("userID", userId);
        params.put("blogID", model.getId() );
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.post(UrlConstants.POST_BLOG_PAY_CHECK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = ResponseUtil.parseData(responseBody);
                KLog.json(result);
                // An empty body or "{}" ends handling with no message to the user.
                if(TextUtils.isEmpty(result))return;
                if(result.equals("{}"))return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    //支付状态(1成功，0成功,2支付失败帖子无效,3余额不足)
                    if(state == 1||state == 0){
                        model.setPaid(true);
                        notifyItemChanged(position);

                    }else if(state == 2){
                        ToastUtils.showToast(mContext,"支付失败，帖子无效");
                    }else if(state == 3){
                        ToastUtils.showToast(mContext,"余额不足，请先去充值");

                    }else {
                        ToastUtils.showToast(mContext,"支付失败，未知错误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
