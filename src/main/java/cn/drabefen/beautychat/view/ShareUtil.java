/*
 * Shows a full-screen popup of share buttons and keeps it as one static instance.
 * createSharePopWindow builds the popup on first use, shows it at the bottom of the activity's
 * decor view and returns it; initPopData then supplies the invite number and user fields. A button
 * tap picks a SHARE_MEDIA platform, dismisses the popup and starts a UMeng ShareAction whose text
 * and target URL carry the number. umShareListener receives the result, shows a toast and posts a
 * ShareBean (0, 1 or 2) on the default EventBus. destory dismisses the popup and drops the
 * instance.
 */
package cn.drabefen.beautychat.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.bean.event.ShareBean;

import com.socks.library.KLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>文件名称：个人分享类</p>
 * <p>内容摘要：个人分享的内容，文案等</p>
 * 
 */
public class ShareUtil extends PopupWindow implements View.OnClickListener {
    private Context mContext = null;
    private View mView = null;

    /**
     * Reused by every createSharePopWindow call. mContext stays the Activity from the first
     * creation, so shares use that Activity until destory clears the instance.
     */
    private static ShareUtil instance = null;

    private String userNo;

    private String userNickName;

    private String userAvatar;

    private String hostId;
    
    private String userId;

    public boolean isSetting;//是否是设置
    
    /**
     * Overwritten on each createSharePopWindow call.
     */
    private boolean isInLive = false;

    private SHARE_MEDIA shareMedia;

    private String shareForWho;//分享给谁

    private ImageButton weixinFriend;
    private ImageButton weixinCircle;
    private ImageButton qqShare;
    private ImageButton qqZoneBt;
    private ImageButton sinaWeibo;
    private RelativeLayout dislay;

    private  UMShareListener umShareListener;

    private ShareUtil(Context context) {
        mContext = context;
        // Inflated without a parent. The popup fills the screen, and a background drawable is set
        // so outside touches can dismiss it.
        mView = LayoutInflater.from(context).inflate(R.layout.layout_share_other_popwindow, null);
        setContentView(mView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        weixinFriend = (ImageButton) mView.findViewById(R.id.share_wechat_btn);
        weixinCircle = (ImageButton) mView.findViewById(R.id.share_friends_btn);
        qqShare = (ImageButton) mView.findViewById(R.id.share_qq_btn);
        qqZoneBt = (ImageButton) mView.findViewById(R.id.share_qzone_btn);
        sinaWeibo= (ImageButton) mView.findViewById(R.id.share_sina_btn);
        // The full-screen background view; a tap on it closes the popup without sharing.
        dislay= (RelativeLayout) mView.findViewById(R.id.bg);

        qqZoneBt.setOnClickListener(this);
        sinaWeibo.setOnClickListener(this);
        qqShare.setOnClickListener(this);
        weixinFriend.setOnClickListener(this);
        weixinCircle.setOnClickListener(this);
        dislay.setOnClickListener(this);

        //分享回调监听
        umShareListener = new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    Toast.makeText(mContext, " 分享成功啦~", Toast.LENGTH_SHORT).show();
                    // Subscribers tell outcomes apart by the code: 0 for success, 1 for error, 2
                    // for cancel.
                    EventBus.getDefault().post(new ShareBean(0));//发送事件
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    Toast.makeText(mContext, " 分享失败~", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new ShareBean(1));
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    Toast.makeText(mContext, " 分享取消~", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new ShareBean(2));

                }
            };

        //去掉微博
        sinaWeibo.setVisibility(View.GONE);
    }
    
    /**
     * 每次显示前更新数据
     */
    public void initPopData(String no,String nickName,String avatar,String hostId,String userId){
        // Writes through the static instance, which is this object when it came from
        // createSharePopWindow. Fields are not cleared, so if this is skipped, a share uses the
        // values from the previous call. nickName is also stored as shareForWho.
        instance.userNo = no;
        instance.userNickName = nickName;
        instance.userAvatar = avatar;
        instance.hostId = hostId;
        instance.userId = userId;

        setShareForWho(nickName);
    }

    /**
     * 创建对象
     *
     * @param actvity
     * @return
     */
    public static ShareUtil createSharePopWindow(Activity actvity,boolean isInLive) {
        // Only the first call uses actvity to build the popup; later calls only update isInLive
        // and show the popup again if it is hidden.
        if (instance == null) {
            instance = new ShareUtil(actvity);
        }
        instance.isInLive = isInLive;
        if (!instance.isShowing()) {
            // The popup is visible before the caller can run initPopData, so data must be set
            // before the user taps a platform.
            instance.showAtLocation(actvity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_sina_btn://
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case R.id.share_qq_btn://
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case R.id.share_friends_btn://
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.share_wechat_btn://
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.share_qzone_btn://
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case R.id.bg:
            	// With shareMedia null, the check below skips sharing.
            	shareMedia = null;
            	dismiss();
            	break;
            default:
                break;
        }
        KLog.v("TAG",shareMedia);
        if(shareMedia != null){
            oneKeyShare(shareMedia,userNo,userNickName,userAvatar);
            // Reset so a later tap that hits the default branch cannot reuse the previous
            // platform.
            shareMedia = null;
        }
    }

    public String getShareForWho() {
        return shareForWho;
    }

    public void setShareForWho(String shareForWho) {
        this.shareForWho = shareForWho;
    }


    /**
     * 友盟分享
     * @param shareMedia 分享平台
     */
    private void oneKeyShare(SHARE_MEDIA shareMedia,String no,String nickName,String avatar){
        // The popup is closed first and is not shown again after the share result.
        dismiss();
        
        // The invite number goes into this text and into the no query parameter of the target URL;
        // a null number appears as the text null.
        String contentStr = "快输入我的邀请码["+no+"]下载注册美丽聊，一起和美女视频交友聊天！！";
        if (isInLive) {
        }
        // The cast needs mContext to be an Activity, which holds when the popup is built through
        // createSharePopWindow.
        new ShareAction((Activity)mContext).setPlatform(shareMedia)//传入平台
                .setCallback(umShareListener)//回调监听器
                .withTitle("分享来自美丽聊App")
                .withText(contentStr)
                .withTargetUrl("http://203.0.113.10/h5/invite/invite.html?no="+no)
                .withMedia(new UMImage(mContext, R.drawable.new_logo_icon))
                .share();//执行分享
    }

    /**
     * 销毁
     */
    public static void destory() {
        // The popup is dismissed before the reference is dropped, and the next
        // createSharePopWindow call builds a new one.
        if (instance != null) {
            if (instance.isShowing()) {
                instance.dismiss();
            }
            instance = null;
        }
    }
}
