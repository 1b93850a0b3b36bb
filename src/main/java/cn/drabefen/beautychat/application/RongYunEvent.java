/*
 * Connects the app to the RongCloud IM SDK as one shared handler for incoming and outgoing
 * messages, user lookup, conversation clicks and connection changes. init builds the single
 * instance, and its constructor registers that instance with the SDK and swaps the default input
 * extension module for CustomNoFileExtensionModule. Incoming messages are passed to mHandler and
 * handled on its thread, where they are saved to local chat records, turned into broadcasts or
 * EventBus events, or shown as notifications while the app is in the background. Outgoing private
 * text is run through a sensitive-word filter and may be charged before sending. When another
 * client kicks this one offline, a dialog is shown and the user is logged out three seconds later.
 */
package cn.drabefen.beautychat.application;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.activity.CommentsActivity;
import cn.drabefen.beautychat.activity.LoginActivity;
import cn.drabefen.beautychat.activity.MainActivity;
import cn.drabefen.beautychat.activity.UserDataActivity;
import cn.drabefen.beautychat.bean.event.BlockUserEventBean;
import cn.drabefen.beautychat.bean.event.BlogCommentEventBean;
import cn.drabefen.beautychat.bean.event.NoMoneyBean;
import cn.drabefen.beautychat.bean.event.ServerKickOutEventBean;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.data.UserData;
import cn.drabefen.beautychat.im.CustomNoFileExtensionModule;
import cn.drabefen.beautychat.im.model.BaseCustomMessage;
import cn.drabefen.beautychat.im.model.CustomGiftMessage;
import cn.drabefen.beautychat.im.model.CustomMessage;
import cn.drabefen.beautychat.im.model.StopLiveMessage;
import cn.drabefen.beautychat.interfaces.BasicDialogListener;
import cn.drabefen.beautychat.util.AppManager;
import cn.drabefen.beautychat.util.ChatRecordUtil;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.LoginUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.ResponseUtil;
import cn.drabefen.beautychat.util.SensitiveWordsUtil;
import cn.drabefen.beautychat.util.StringUtils;
import cn.drabefen.beautychat.util.ToastUtils;
import cn.drabefen.beautychat.util.UnusuallyStateUtil;
import cn.drabefen.beautychat.util.liveutil.ChatUtil;
import cn.drabefen.beautychat.view.WarningDialog;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;
import com.umeng.analytics.AnalyticsConfig;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 方法描述：事件监听类
 * 1，接收消息监听器 OnReceiveMessageListener。
 * 2.发送消息监听器 OnSendMessageListener。
 * 3.用户信息提供者 GetUserInfoProvider。
 * 4.群信息提供者 GetGroupInfoProvider。
 * 5.会话界面操作的监听器 ConversationBehaviorListener。
 * 6.连接状态监听器,以获取连接相关状态 ConnectionStatusListener。
 * 7.会话列表界面操作的监听器 ConversationListBehaviorListener。
 */
@SuppressLint("NewApi")
public final class RongYunEvent implements RongIMClient.OnReceiveMessageListener, RongIM.OnSendMessageListener,
        RongIM.UserInfoProvider, RongIM.GroupInfoProvider, RongIM.ConversationBehaviorListener, RongIMClient.ConnectionStatusListener,
        RongIM.ConversationListBehaviorListener {
    private static final String TAG = RongYunEvent.class.getSimpleName();
    /**
     * Set once by init and reset to null in logOut, so a later init builds and registers a fresh
     * instance.
     */
    private static RongYunEvent mRongCloudInstance;
    /**
     * what codes for mHandler: RECEIVE_MSG carries a received message in the Bundle, and
     * KICK_OUT_MSG has no payload and opens the kick-out dialog.
     */
    private final int RECEIVE_MSG = 1, KICK_OUT_MSG = 0;
    private WarningDialog warningDialog;
    private Context mContext;
    private SensitiveWordsUtil sensitiveWordsUtil;
    private ChatUtil chatUtil;
    /**
     * Shared pay-chat state: state is overwritten by each payment response, and balance is read
     * from prefs in onSend and then replaced by the server's figure.
     */
    private int state = -1;
    private double balance = 0;
    /**
     * Cost per charged message, starting at 1 and replaced by costAmount from every successful
     * payment response. onSend compares the balance against it before charging.
     */
    private int costAmout = 1;
    /**
     * A Handler built with no Looper argument binds to the thread that runs the constructor, so
     * init must be called on a thread with a Looper. SDK callbacks are moved onto that thread
     * before they touch UI or broadcasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case KICK_OUT_MSG:
                    showAlert();
                    break;

                case RECEIVE_MSG:
                    // The Bundle key must match the spelling "recivedMessage" used in onReceived,
                    // or the parcelable comes back null.
                    handleReceiveMsg((io.rong.imlib.model.Message) msg.getData().getParcelable("recivedMessage"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The context is kept for the life of the singleton and is used for prefs, broadcasts, dialogs
     * and HTTP parameters.
     */
    private RongYunEvent(Context context) {
        this.mContext = context;
        /**
         * RongIM.setUserInfoProvider() 和 RongIM.setGroupInfoProvider() 来分别设置用户信息的提供者和群组信息的提供者。
         * 这两个方法的第二个参数传入 true，这样 SDK 就能在需要用户信息和群组信息的时候及时向您请求。
         */
        this.initDefaultListener();
        // ChatUtil is used only by onSend to send the payment request for charged private
        // messages.
        chatUtil = new ChatUtil(context);
    }

    /**
     * Double-checked creation: only the first call's context is used. Later calls do nothing until
     * logOut clears the instance.
     */
    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            synchronized (RongYunEvent.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongYunEvent(context);
                }
            }
        }
    }

    /**
     * Registration happens inside the constructor, so the SDK's RongIM instance must already be
     * set up before init is called.
     */
    private void initDefaultListener() {
        RongIM.setUserInfoProvider(this, true);
        RongIM.setGroupInfoProvider(this, true);
        RongIM.setConversationBehaviorListener(this);
        RongIM.setConversationListBehaviorListener(this);
        RongIMClient.setConnectionStatusListener(this);
        RongIM.getInstance().setSendMessageListener(this);
        RongIM.setOnReceiveMessageListener(this);
        setOtherListener();
        setInputProvider(Conversation.ConversationType.PRIVATE);//用不带文件发送的扩展模块替换默认扩展模块
    }

    /**
     * Looks up the first DefaultExtensionModule among the registered modules and replaces it with
     * CustomNoFileExtensionModule. If the list is null or has no default module, the registered
     * modules are left as they are.
     */
    private void setInputProvider(final Conversation.ConversationType conversationType) {

        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new CustomNoFileExtensionModule());
            }
        }

    }

    // 可以选择自己设置监听器
    public void setOtherListener() {
        RongIM.getInstance().setSendMessageListener(this);
        RongIM.getInstance().getRongIMClient();
        RongIMClientWrapper.setConnectionStatusListener(this);
    }

    /**
     * Finds this app's own process among the running processes and reports true only when its
     * importance is IMPORTANCE_BACKGROUND. Foreground, visible or service importance give false,
     * and so does a list without this package.
     */
    public boolean isBackground(final Context context) {
        boolean isBackground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Log.i("后台", appProcess.processName);
                    isBackground = true;
                } else {
                    Log.i("前台", appProcess.processName);
                    isBackground = false;
                }
                break;
            }
        }
        return isBackground;
    }

    /**
     * Loads the application icon through RongContext and returns its bitmap for the large icon of
     * the notifications below.
     */
    private Bitmap getAppIcon() {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) RongContext.getInstance().getApplicationInfo()
                .loadIcon(RongContext.getInstance().getPackageManager());
        Bitmap icon = bitmapDrawable.getBitmap();
        return icon;
    }

    /**
     * 方法描述：获取 RongYunEvent 的实例。
     *
     * @return RongYunEvent
     */
    public static RongYunEvent getInstance() {
        return mRongCloudInstance;
    }

    /********************* 重写事件监听 ***************************/

    @Override
    public boolean onReceived(final io.rong.imlib.model.Message message, int left) {
        // Only queues the message for mHandler and returns false at once. All handling, including
        // database writes and broadcasts, runs later in handleReceiveMsg on the handler's thread.
        // The left count is not used.
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putParcelable("recivedMessage", message);
        msg.setData(bundle);
        msg.what = RECEIVE_MSG;
        mHandler.sendMessage(msg);
        return false;
    }

    private void handleReceiveMsg(io.rong.imlib.model.Message message) {
        /**
         * 自己去判断是否为截取的消息
         */
        MessageContent messageContent = message.getContent();
        // Each content type is matched with instanceof in turn, so the first matching branch wins
        // and the rest are skipped.
        if (messageContent instanceof TextMessage) {// 文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            Log.d(TAG, "onReceived-TextMessage:" + textMessage.getContent() + "textMessage.getExtra()" + textMessage.getExtra());
            // Chats are stored with type code 0 for text, 1 for image and 2 for voice, except for
            // messages from the fixed sender ids 10000 and the KEFU id.
            if (!message.getSenderUserId().equals("10000") && !message.getSenderUserId().equals("KEFU151427146958683")) {
                ChatRecordUtil.addChat(mContext, message.getSenderUserId(), PreferencesUtils.getString(mContext, "userID"), textMessage.getContent(), 0, 0, null, null);
            }

            // Only a message from sender 10000 with a non-empty extra is checked for task refresh.
            // Any extra containing "Task" sends both task broadcasts.
            if (message.getSenderUserId().equals("10000") && textMessage.getExtra() != null && !textMessage.getExtra().equals("")) {

                if (textMessage.getExtra().contains("Task")) {
                    Intent tin = new Intent();
                    tin.setAction("cn.aiai.meiliao.ACTION_EXTRA_GET_TASKS");
                    mContext.sendBroadcast(tin);
                    Intent tmin = new Intent();
                    tmin.setAction("cn.aiai.meiliao.ACTION_EXTRA_MAIN_GET_TASKS");
                    mContext.sendBroadcast(tmin);
                }
            }

        } else if (messageContent instanceof ImageMessage) {// 图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Log.d(TAG, "onReceived-ImageMessage:" + imageMessage.getRemoteUri());
            if (!message.getSenderUserId().equals("10000") && !message.getSenderUserId().equals("KEFU151427146958683")) {
                // The remote image Uri is stored as its string form, made by concatenating it with
                // an empty string.
                ChatRecordUtil.addChat(mContext, message.getSenderUserId(), PreferencesUtils.getString(mContext, "userID"), imageMessage.getRemoteUri() + "", 1, 0, null, null);
            }
        } else if (messageContent instanceof VoiceMessage) {// 语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            Log.d(TAG, "onReceived-voiceMessage:" + voiceMessage.getUri().toString());
            if (!message.getSenderUserId().equals("10000") && !message.getSenderUserId().equals("KEFU151427146958683")) {
                // Voice messages are recorded with empty content. Only the type code 2 marks them.
                ChatRecordUtil.addChat(mContext, message.getSenderUserId(), PreferencesUtils.getString(mContext, "userID"), "", 2, 0, null, null);
            }
        } else if (messageContent instanceof RichContentMessage) {// 图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Log.d(TAG, "onReceived-RichContentMessage:" + richContentMessage.getContent());
        } else if (messageContent instanceof InformationNotificationMessage) {// 小灰条消息
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
            Log.d(TAG, "onReceived-informationNotificationMessage:" + informationNotificationMessage.getMessage());
        } else if (messageContent instanceof CustomMessage) {// 自定义消息
            Log.d(TAG, "============onReceived-CustomMessage================");
            // The CustomMessage content is used as the wishId. In the foreground both comment
            // lists are told to refresh. In the background only the main list is refreshed and a
            // system notification is posted.
            if (!isBackground(mContext)) {
                mContext.sendBroadcast(new Intent("cn.aiai.meiliao.ACTION_EXTRA_MAIN_GET_COMMENTS").putExtra("wishId", ((CustomMessage) messageContent).getContent()));
                mContext.sendBroadcast(new Intent("cn.aiai.meiliao.ACTION_EXTRA_PUBLISHED_GET_COMMENTS").putExtra("wishId", ((CustomMessage) messageContent).getContent()));
            } else {
                mContext.sendBroadcast(new Intent("cn.aiai.meiliao.ACTION_EXTRA_MAIN_GET_COMMENTS").putExtra("wishId", ((CustomMessage) messageContent).getContent()));
                sendCommentNotification(((CustomMessage) messageContent).getContent());
            }
        } else if (messageContent instanceof StopLiveMessage) {
            Log.d("TAG", "onReceived-StopLiveMessage");
            Intent sin = new Intent();
            sin.setAction("cn.aiai.meiliao.ACTION_EXTRA_STOP_LIVE");
            mContext.sendBroadcast(sin);
        } else if (messageContent instanceof BaseCustomMessage) {//前台处理自定义服务器推送消息
            Log.d("TAG", "onReceived-BaseCustomMessage");
            // Server pushes with a null or empty extra are dropped, because the extra holds the
            // JSON that handleCustomServerMessage parses.
            if (((BaseCustomMessage) messageContent).getExtra() != null && !StringUtils.isEmpty(((BaseCustomMessage) messageContent).getExtra())) {//服务器消息不为null，进入处理方法
                handleCustomServerMessage((BaseCustomMessage) messageContent);
            }
        } else {
            Log.d(TAG, "onReceived-其他消息，自己来判断处理");
        }
    }

    //处理服务器发送的自定义消息---前台
    void handleCustomServerMessage(BaseCustomMessage messageContent) {
        // One Intent is reused across the type checks. Each check compares "type" against a
        // different literal, so at most one branch runs and at most one broadcast is sent.
        Intent sin = new Intent();
        try {
            JSONObject jo = new JSONObject(messageContent.getExtra());
            // getString throws JSONException when "type" is absent. The catch below then ends
            // handling, so nothing is sent.
            if (!StringUtils.isEmpty(jo.getString("type"))) {
                if (jo.getString("type").equals("ReviewStateChange")) {//审核状态更改
                    sin.putExtra("value", jo.getString("value"));
                    sin.setAction("cn.aiai.meiliao.ACTION_EXTRA_AUTHENTICATION_NOTIFY");
                    //审核通过reviewState改为0，未审核通过改为3
                    if (jo.getString("value").equals("1")) {
                        PreferencesUtils.putInt(mContext, "reviewState", 0);
                    } else {
                        PreferencesUtils.putInt(mContext, "reviewState", 3);
                    }
                    mContext.sendBroadcast(sin);
                }
                if (jo.getString("type").equals("PlayRoomVirtualUserIn")) {//提示虚拟用户进入房间
                    Log.d("TAG", "onReceived-PlayRoomVirtualUserIn");
                    // optString returns "" and optInt returns 0 for missing keys, so the broadcast
                    // is sent even with incomplete fields.
                    sin.putExtra("roomID", jo.optString("roomID"));
                    sin.putExtra("userID", jo.optString("userID"));
                    sin.putExtra("nickname", jo.optString("nickname"));
                    sin.putExtra("avatar", jo.optString("avatar"));
                    sin.putExtra("userLevel", jo.optInt("userLevel"));
                    sin.setAction("cn.aiai.meiliao.ACTION_EXTRA_VIRTUAL_MEMBER_IN");
                    mContext.sendBroadcast(sin);
                }
                if (jo.getString("type").equals("PlayRoomVirtualUserOut")) {//提示虚拟用户退出房间
                    sin.putExtra("roomID", jo.optString("roomID"));
                    sin.putExtra("userID", jo.optString("userID"));
                    sin.setAction("cn.aiai.meiliao.ACTION_EXTRA_VIRTUAL_MEMBER_OUT");
                    mContext.sendBroadcast(sin);
                }
                if (jo.getString("type").equals("BlockedUser")) {//提示被服务器封号
                    EventBus.getDefault().post(new BlockUserEventBean());
                }
                if (jo.getString("type").equals("PlayRoomBlackUser")) {//提示被加入了黑名单,踢出房间
                    // Here getString is used, so a push missing roomID or userID throws and no
                    // ServerKickOutEventBean is posted.
                    EventBus.getDefault().post(new ServerKickOutEventBean(jo.getString("roomID"), jo.getString("userID")));
                }
                if (jo.getString("type").equals("ResponseToLiveSummon")) {//受邀用户接受连接申请
                    sin.putExtra("wishId", jo.optString("wishID"));
                    sin.setAction("cn.aiai.meiliao.ACTION_RESPONSE_LIVE_SUMMON");
                    mContext.sendBroadcast(sin);
                }
                if (jo.getString("type").equals("BalanceNotEnoughForLiveOne")) {//余额不足
                    KLog.v("TAG", "BalanceNotEnoughForLiveOne");
                    // The balance passed on is whatever onSend or the last payment response left
                    // in the field, not a value from this push.
                    EventBus.getDefault().post(new NoMoneyBean(balance));
                }
                if (jo.getString("type").equals("BlogComment")) {//博客评论
                    KLog.v("TAG", "BlogComment");
                    BlogCommentEventBean blogCommentEventBean = new BlogCommentEventBean(true);
                    EventBus.getDefault().post(blogCommentEventBean);
                    // The blog comment event is always posted, and a notification titled with the
                    // message content is added only while the app is in the background.
                    if (isBackground(mContext)) {
                        sendBlogCommentNotification(messageContent.getContent());
                    }
                }
                if (jo.getString("type").equals("LiveOneToOneCall")) {
                    if (isBackground(mContext)) {
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //发送评论通知
    public void sendCommentNotification(final String wishId) {
        // Opens CommentsActivity with the wishID extra when tapped. With FLAG_UPDATE_CURRENT and
        // request code 0, a newer comment notification replaces the extras of an earlier pending
        // intent, so only the latest wishId is kept.
        Intent intent = new Intent(mContext, CommentsActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("wishID", wishId);
        PendingIntent pendingIntent = PendingIntent.getActivity(RongContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        // The branch below API 11 builds a bare Notification with the app icon, sound and
        // auto-cancel, and sets no content intent. Newer devices get the full builder form.
        if (Build.VERSION.SDK_INT < 11) {
            notification = new Notification(RongContext.getInstance().getApplicationInfo().icon, "", System.currentTimeMillis());
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
        } else {
            notification = new Notification.Builder(RongContext.getInstance())
                    .setLargeIcon(getAppIcon())
                    .setSmallIcon(R.drawable.new_logo_icon)
                    .setTicker("")
                    .setContentTitle("收到一条新的评论")
                    .setContentText("点击查看")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();
        }
        NotificationManager nm = (NotificationManager) RongContext.getInstance().getSystemService(RongContext.getInstance().NOTIFICATION_SERVICE);
        // Notification id 0 is shared with sendBlogCommentNotification, so each new notification
        // replaces the one currently shown.
        nm.notify(0, notification);
    }

    //发送博客评论通知
    public void sendBlogCommentNotification(final String content) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        PendingIntent pendingIntent = PendingIntent.getActivity(RongContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        if (Build.VERSION.SDK_INT < 11) {
            notification = new Notification(RongContext.getInstance().getApplicationInfo().icon, "", System.currentTimeMillis());
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
        } else {
            notification = new Notification.Builder(RongContext.getInstance())
                    .setLargeIcon(getAppIcon())
                    .setSmallIcon(R.drawable.new_logo_icon)
                    .setTicker("")
                    .setContentTitle(content)
                    .setContentText("点击查看")
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();
        }
        NotificationManager nm = (NotificationManager) RongContext.getInstance().getSystemService(RongContext.getInstance().NOTIFICATION_SERVICE);
        nm.notify(0, notification);
    }


    //---------------发送消息监听---------------//
    @Override
    public boolean onSent(final io.rong.imlib.model.Message message, final RongIM.SentMessageErrorCode sentMessageErrorCode) {
        KLog.v("TAG", "------onSent---");
        // A failed send is only told apart by error code here. No branch acts on it.
        if (message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED) {//消息被拒绝
            if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                //不在聊天室
            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                //不在讨论组
            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                //不在群组
            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                //你在他的黑名单中
            }
        }
        // Sent messages are only logged by type. Unlike received messages, nothing is written to
        // the chat records here.
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {// 文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
            if (!message.getTargetId().equals("KEFU151427146958683") && !message.getTargetId().equals("10000") && !message.getTargetId().equals("10001")) {
            }
        } else if (messageContent instanceof ImageMessage) {// 图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
            if (!message.getTargetId().equals("KEFU151427146958683") && !message.getTargetId().equals("10000") && !message.getTargetId().equals("10001")) {
            }
        } else if (messageContent instanceof VoiceMessage) {// 语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
            if (!message.getTargetId().equals("KEFU151427146958683") && !message.getTargetId().equals("10000") && !message.getTargetId().equals("10001")) {
            }
        } else if (messageContent instanceof RichContentMessage) {// 图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
        } else {
            Log.d(TAG, "onSent-其他消息，自己来判断处理");
        }
        // Returning false leaves the SDK's own post-send handling as it is.
        return false;
    }


    //---------------用户信息提供者监听---------------//
    @Override
    public UserInfo getUserInfo(String userId) {
        // The SDK's cached entry is looked up only for logging. The answer comes from
        // RongYunContext's local store.
        UserInfo userInfo1 = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (userInfo1 != null) {
            KLog.v("TAG", " userInfo1------" + userInfo1.getName());
        }
        UserInfo userInfo = RongYunContext.getInstance().getUserInfoById(userId);
        // When the local store has no entry: id 10000 gets a fixed entry that is stored and
        // returned. 10001 and the KEFU id return null. Any other id starts getUserOtherData and
        // returns null for now, and the entry arrives later through refreshUserInfoCache.
        if (userInfo == null) {
            if (userId.equals("10001") || userId.equals("10000") || userId.equals("KEFU151427146958683")) {
                if (userId.equals("10000")) {
                    UserInfo addFriend = new UserInfo("10000", "系统消息", Uri.parse("http://203.0.113.10:8080/ImageDefault/SystemServerAvatar.png"));
                    RongYunContext.getInstance().insertOrReplaceUserInfo(addFriend, "0");
                    userInfo = addFriend;
                }
                return userInfo;
            } else {
                getUserOtherData(userId);
            }
        }
        return userInfo;
    }

    //---------------群组信息提供者监听---------------//
    @Override
    public Group getGroupInfo(String groupId) {
        // No group information is supplied, so the SDK gets null for every group id.
        return null;
    }

    //---------------会话界面操作的监听器监听---------------//
    /**
     * 点击用户头像的事件
     *
     * @param context
     * @param conversationType
     * @param user
     * @return
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
        Log.e(TAG, "----onUserPortraitClick");
        if (user != null) {
            // Public-service conversations and the two fixed ids open nothing. Every other user
            // opens UserDataActivity.
            if (!conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) && !conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
                if (!user.getUserId().equals("10000") && !user.getUserId().equals("KEFU151427146958683")) {
                    Intent in = new Intent(context, UserDataActivity.class);
                    // The user id must be a decimal number for Long.parseLong, or a
                    // NumberFormatException is thrown here.
                    in.putExtra("id", Long.parseLong(user.getUserId()));
                    context.startActivity(in);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Log.e(TAG, "----onUserPortraitLongClick");
        // Returning true marks the long click as handled, so the default long-press action on
        // avatars does not happen.
        return true;
    }

    @Override
    public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {

        KLog.e("devuser", "----onMessageClick" + message.toString());

        MessageContent messageContent = message.getContent();

        if (messageContent instanceof LocationMessage) {
        } else if (messageContent instanceof RichContentMessage) {
            RichContentMessage mRichContentMessage = (RichContentMessage) messageContent;
            Log.d("Begavior", "extra:" + mRichContentMessage.getExtra());
        } else if (messageContent instanceof ImageMessage) {
        } else if (messageContent instanceof TextMessage) {
        }

        Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
        Log.e(TAG, "----onMessageLongClick");
        return false;
    }

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {

        CommonUtils.LD(TAG, "onChanged:" + connectionStatus);

        // The status is matched by comparing its message text with that of
        // KICKED_OFFLINE_BY_OTHER_CLIENT. Other status changes are only logged.
        if (connectionStatus.getMessage().equals(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getMessage())) {
            // The dialog has to be built on the handler's thread, so only an empty KICK_OUT_MSG is
            // posted from the SDK callback.
            mHandler.sendEmptyMessage(KICK_OUT_MSG);
        }
    }

    private void onDestory() {

    }

    /**
     * The dialog is dismissed before activities are killed so it is not left attached to a
     * finished window. The singleton is cleared so the next init re-registers all listeners.
     * NEW_TASK is set because mContext may not be an Activity.
     */
    private void logOut() {

        if (null != warningDialog && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
        onDestory();
        LoginUtil.logout(mContext);

        //将当前的单例实例置为null
        mRongCloudInstance = null;

        AppManager.getInstance().killAllActivities();
        mContext
                .startActivity(new Intent(mContext, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void showAlert() {

        // The dialog is attached to the current top activity from AppManager and is skipped when
        // that activity is already finishing, which also skips the timed logout.
        if (!AppManager.getInstance().getTopActivity().isFinishing()) {
            warningDialog = new WarningDialog(AppManager.getInstance().getTopActivity(), R.style.BaseDialogTheme1, new BasicDialogListener() {

                @Override
                public void onDialogItemClick(View v) {
                    if (v.getId() == R.id.confirm) {
                        // Confirm only closes the dialog. The logout posted below still runs when
                        // its delay ends.
                        warningDialog.dismiss();
                    }
                }
            });
            warningDialog.setCanceledOnTouchOutside(false);
            warningDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back presses are consumed so the dialog cannot be closed with the back key,
                    // matching setCanceledOnTouchOutside(false).
                    return KeyEvent.KEYCODE_BACK == keyCode;
                }
            });
            warningDialog.show();

            warningDialog.tip.setText("您的账号在其他地方登陆,请注意密码是否泄漏！");
            warningDialog.confirm.setText("确定");
            warningDialog.cancel.setVisibility(View.GONE);

            // 3秒后自动关闭并退出登录
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Runs on mHandler after the delay whether or not the user pressed confirm.
                    logOut();
                }
            }, 3000);

        }
    }

    //---------------会话列表界面操作的监听器----------------//
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {

        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        // Only logs the sender id. Returning false keeps the SDK's default long-press behaviour
        // for conversations.
        CommonUtils.LD(TAG, "删除聊天记录" + uiConversation.getConversationSenderId());
        return false;
    }

    private void getUserOtherData(String id) {

        // userID is added before reinforceParams is called, so that step sees the full parameter
        // set.
        RequestParams params = ParamsUtil.getParams(mContext);
        params.put("userID", id);
        ParamsUtil.reinforceParams(mContext, params);

        HttpUtil.post(UrlConstants.POST_USER_INFO, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String json = null;
                json = ResponseUtil.parseData(bytes);

                // An empty body or "{}" ends the callback quietly, leaving the user's entry
                // missing until the next lookup.
                if (StringUtils.isEmpty(json) || json.equals("{}")) {
                    return;
                }
                // Responses flagged as an unusual account state send the user to log in again
                // instead of updating the cache.
                if (UnusuallyStateUtil.isUnusuallyState(json)) {
                    UnusuallyStateUtil.reLogin(mContext, json);
                } else {
                    Gson gson = new Gson();
                    UserData userdata = gson.fromJson(json, UserData.class);

                    // The server user record is stored under its numeric id as a string, then read
                    // back so that the stored entry is what gets refreshed and posted.
                    UserInfo addFriend = new UserInfo(userdata.getId() + "", userdata.getNickname(),
                            Uri.parse(userdata.getAvatar()));
                    RongYunContext.getInstance().insertOrReplaceUserInfo(addFriend, "0");


                    UserInfo info = RongYunContext.getInstance().getUserInfoById(userdata.getId() + "");

                    // The SDK cache is refreshed only when RongContext exists, so open
                    // conversation views update their names and avatars.
                    if (RongContext.getInstance() != null) {
                        RongIM.getInstance().refreshUserInfoCache(info);
                    }
                    // The nickname is posted as a plain String on EventBus for any subscriber
                    // listening for String events.
                    EventBus.getDefault().post(info.getName());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On network failure the user sees a toast and the local store stays empty, so
                // getUserInfo tries the request again next time.
                CommonUtils.showToast(mContext, "网络请求失败，请稍后重试！");
            }
        });
    }

    @Override
    public boolean onMessageLinkClick(Context context, String url) {
        return false;
    }

    @Override
    public io.rong.imlib.model.Message onSend(final io.rong.imlib.model.Message message) {

        // The filter is created lazily on the first send and reused after that.
        if (sensitiveWordsUtil == null) {
            sensitiveWordsUtil = new SensitiveWordsUtil(mContext);
        }

        // Text content is replaced in place with the filtered text before any pay check, so both
        // free and paid messages are filtered.
        if (message.getContent() instanceof TextMessage) {
            String sendContent = ((TextMessage) message.getContent()).getContent();
            sendContent = sensitiveWordsUtil.filterBadWord(sendContent);
            ((TextMessage) message.getContent()).setContent(sendContent);
        }
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {//单聊属性
            /**
             * 判断是否私聊收费，并且是私聊
             */
            if (!AnalyticsConfig.getChannel(mContext).equals("neibu")) {//非 neibu 渠道
                if (!(message.getContent() instanceof CustomGiftMessage)) {//是赠送礼物消息，不做处理
                    // The send is free when is_pay_chat is 0 (it defaults to 1 when unset), when
                    // the user is VIP, or when reviewState is 0.
                    if (PreferencesUtils.getInt(mContext, "is_pay_chat", 1) == 0 || Constants.getUserData(mContext).isVIP() || PreferencesUtils.getInt(mContext, "reviewState") == 0) {//不需要付费
                    } else {//聊天付费
                        balance = PreferencesUtils.getFloat(mContext, "remained_amount");
                        // Example: remained_amount 5.0 and costAmout 1 give balance 4 locally,
                        // start the payment request and return the message. With 1.0 the strict
                        // check fails, a toast and NoMoneyBean(0) follow, and null is returned in
                        // place of the message.
                        if (balance > costAmout) {
                            //余额足够，先在本地扣除聊天费
                            balance = balance - costAmout;
                            //发送支付聊天网络请求
                            chatUtil.payChat(PreferencesUtils.getString(mContext, "userID"), message.getTargetId(), new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                    try {
                                        String json = null;
                                        json = ResponseUtil.parseData(bytes);
                                        if (StringUtils.isEmpty(json) || json.equals("{}")) {
                                            return;
                                        }
                                        if (UnusuallyStateUtil.isUnusuallyState(json)) {
                                            UnusuallyStateUtil.reLogin(mContext, json);
                                        } else {
                                            JSONObject jo2 = new JSONObject(json);
                                            // The response replaces state, balance and costAmout,
                                            // and stores the balance back in prefs as a float. The
                                            // next send therefore uses the server's figures.
                                            state = jo2.getInt("state");
                                            balance = jo2.getDouble("balance");
                                            PreferencesUtils.putFloat(mContext, "remained_amount", (float) balance);
                                            costAmout = jo2.getInt("costAmount");
                                            // The message was already returned to the SDK before
                                            // this response arrived. A failure (-1) or empty
                                            // balance (0) only shows a toast and, for 0, posts
                                            // NoMoneyBean(0).
                                            switch (state) {
                                                case -1://发生错误,提示用户支付失败
                                                    ToastUtils.showToast(mContext, "支付失败，请稍后重试！");
                                                    break;
                                                case 0://余额不足,提示用户余额不足
                                                    ToastUtils.showToast(mContext, "余额不足哦~");
                                                    EventBus.getDefault().post(new NoMoneyBean(0));
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                                }
                            });
                        } else {
                            ToastUtils.showToast(mContext, "余额不足哦~");
                            EventBus.getDefault().post(new NoMoneyBean(0));
                            return null;
                        }
                    }
                }
            }
        }
        // Message is returned with any filtered text, so the SDK sends it.
        return message;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {

        // Uses the same rules as onUserPortraitClick: no page for public-service conversations or
        // the two fixed ids, and targetId must parse as a long.
        if (!conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) && !conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
            if (!targetId.equals("10000") && !targetId.equals("KEFU151427146958683")) {
                Intent in = new Intent(context, UserDataActivity.class);
                in.putExtra("id", Long.parseLong(targetId));
                context.startActivity(in);
            }
        }
        // Returns true in every case, so the SDK's default portrait handling in the conversation
        // list is always skipped.
        return true;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        // Returning false leaves long presses on conversation portraits to the SDK's default
        // handling.
        return false;
    }

}
