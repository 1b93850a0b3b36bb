/*
 * Receives incoming calls and call notifications from ILVCallManager and turns a fresh incoming
 * call into a CallActivity screen. init builds one shared instance and configures the call
 * manager; addListner then registers for incoming calls. While isStart is true, calls and cancel
 * notifications no older than 59 seconds are buffered, and a thread waits 3 seconds before posting
 * message 0 to mHandler, which drops cancelled calls, shows only the one with the latest timestamp
 * and ends startup. After that each fresh incoming call goes straight to handleCallNotificaiton,
 * which parses the caller's userInfo, wakes the screen, lifts the keyguard and launches
 * CallActivity through showCall.
 */
package cn.drabefen.beautychat.application;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import cn.drabefen.beautychat.activity.CallActivity;
import cn.drabefen.beautychat.config.Constants;
import cn.drabefen.beautychat.data.FirstIncomingNitificationData;
import cn.drabefen.beautychat.data.FirstNotificationData;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.tencent.util.MessageEvent;
import cn.drabefen.beautychat.util.PreferencesUtils;
import cn.drabefen.beautychat.util.StringUtils;

import com.socks.library.KLog;
import com.tencent.callsdk.ILVCallConfig;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallNotification;
import com.tencent.callsdk.ILVCallNotificationListener;
import com.tencent.callsdk.ILVIncomingListener;
import com.tencent.callsdk.ILVIncomingNotification;

import java.util.ArrayList;

public class TencentCallEvent implements ILVIncomingListener,
        ILVCallNotificationListener {
    /**
     * Used to start activities and fetch system services; showCall adds FLAG_ACTIVITY_NEW_TASK so
     * the launch works from a non-activity context.
     */
    private Context mContext;

    private int mCurIncomingId;

    /**
     * Stays null until init runs, so getInstance returns null before that.
     */
    private static TencentCallEvent mTencentCallEventInstance;

    // 启动阶段收到的消息先缓存，延迟后再统一检测并处理
    private boolean isStart = true;

    //存储收到呼叫直接处理的数据
    private ArrayList<FirstIncomingNitificationData> firstCallingNotifications;

    /**
     * Working copy built at flush time: the buffered calls minus any cancelled ones.
     */
    private ArrayList<FirstIncomingNitificationData> firstHandleNotifications;

    //存储用户取消通话直接处理的消息
    private ArrayList<FirstNotificationData> firstCancelNotifications;
    /**
     * Created with the Looper of the thread that runs init; message 0 is the end-of-startup flush
     * posted by addListner's delay thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // With nothing buffered, the flush only ends startup below.
                    if (firstCallingNotifications != null
                            && firstCallingNotifications.size() > 0) {
                        firstHandleNotifications = new ArrayList<FirstIncomingNitificationData>();
                        // Removals go to this copy so the loops below can keep indexing
                        // firstCallingNotifications unchanged.
                        firstHandleNotifications.addAll(firstCallingNotifications);
                        if (firstCancelNotifications != null
                                && firstCancelNotifications.size() > 0) {
                            for (int i = 0; i < firstCancelNotifications.size(); i++) {
                                for (int j = 0; j < firstCallingNotifications.size(); j++) {
                                    // A cancel notification with the same call id as a buffered
                                    // call takes that call out of the copy, so it is never shown.
                                    if (firstCancelNotifications.get(i).getCallId() == firstCallingNotifications
                                            .get(j).getCallId()) {
                                        KLog.v("TAG", "remove");
                                        firstHandleNotifications.remove(firstCallingNotifications.get(j));
                                    }
                                }
                            }
                            // The cancel buffer is dropped once matched, whether or not anything
                            // was removed.
                            firstCancelNotifications.clear();
                            firstCancelNotifications = null;
                        }
                        FirstIncomingNitificationData tmpData = null;
                        // If every buffered call was cancelled, no call screen is shown.
                        if (firstHandleNotifications.size() > 0) {
                            int tmpIndex = 0;
                            // Keeps the index of the largest timestamp, with ties going to the
                            // later entry: for stamps 100, 105, 103 the index moves to 1 at i=0
                            // and stays there since 105 > 103, so the call stamped 105 is shown.
                            for (int i = 0; i < firstHandleNotifications.size() - 1; i++) {
                                KLog.v("TAG", "Time---" + firstHandleNotifications.get(i).getIncomingNotification().getTimeStamp());
                                if (firstHandleNotifications.get(tmpIndex).getIncomingNotification().getTimeStamp() <= firstHandleNotifications.get(i + 1).getIncomingNotification().getTimeStamp()) {
                                    tmpIndex = i + 1;
                                }
                            }
                            //取时差最小的数据
                            tmpData = firstHandleNotifications.get(tmpIndex);
                            // Only this one call is shown; the other buffered calls are discarded.
                            handleCallNotificaiton(tmpData.getCallId(), tmpData.getCallType(), tmpData.getIncomingNotification());
                        }

                        firstHandleNotifications.clear();
                        firstHandleNotifications = null;
                        firstCallingNotifications.clear();
                        firstCallingNotifications = null;
                    }
                    // Set even when nothing was buffered, so from here on onNewIncomingCall
                    // handles calls directly.
                    isStart = false;
                    mHandler.removeCallbacks(null);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Private so instances come only from init; the call manager is configured once per instance.
     */
    private TencentCallEvent(Context context) {
        mContext = context;
        isStart = true;
        initDefaultListener();
    }

    /**
     * Double-checked creation: the first caller's context is kept and later calls with another
     * context change nothing.
     */
    public static void init(Context context) {
        if (mTencentCallEventInstance == null) {
            synchronized (TencentCallEvent.class) {
                if (mTencentCallEventInstance == null) {
                    mTencentCallEventInstance = new TencentCallEvent(context);
                }
            }
        }
    }

    private void initDefaultListener() {

        // Registers this object for call notifications, rejects new calls while busy, routes call
        // messages to MessageEvent and sets a timeout of 40.
        ILVCallManager.getInstance().init(
                new ILVCallConfig()
                        // 设置默认操作通知listener
                        .setNotificationListener(this)
                        // 设置忙线时自动拒绝新来电
                        .setAutoBusy(true)
                        // 设置默认消息通道监听listener
                        .setCallMessageListener(MessageEvent.getInstance())
                        // 设置超时时间
                        .setTimeOut(40L));
    }

    /**
     * Must follow init. A second call during startup starts another delay thread; its message
     * finds the buffers already nulled and only sets isStart again.
     */
    public void addListner() {
        ILVCallManager.getInstance().addIncomingListener(this);

        if (isStart) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // If the sleep is interrupted, message 0 is never sent and isStart stays
                        // true, so calls keep being buffered.
                        Thread.sleep(3000);
                        mHandler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                    }
                }
            }.start();
        }
    }

    /**
     * Only the incoming-call listener is removed; the notification listener set in
     * initDefaultListener stays.
     */
    public void destoryListner() {
        ILVCallManager.getInstance().removeIncomingListener(this);
    }

    @Override
    public void onNewIncomingCall(int callId, int callType,
                                  ILVIncomingNotification notification) {
        // Recorded before the age check, so even a stale call updates it.
        mCurIncomingId = callId;
        //据当前时间大于59秒的，无效
        if (System.currentTimeMillis() / 1000
                - notification.getTimeStamp() <= 59) {
            // During startup the call is only buffered; the flush in mHandler decides later
            // whether it is shown.
            if (isStart) {
                if (firstCallingNotifications == null) {
                    firstCallingNotifications = new ArrayList<FirstIncomingNitificationData>();
                }
                firstCallingNotifications.add(new FirstIncomingNitificationData(callId, callType, notification));
                KLog.v("TAG", "firstCallingNotifications-------" + firstCallingNotifications.size());
            } else {
                handleCallNotificaiton(callId, callType, notification);
            }
        }
    }

    /**
     * hostId receives this user's own id from handleCallNotificaiton and callerId the call's
     * sponsor; idStatus is set to 1 before CallActivity starts, and the wish id and call cost come
     * from preferences and stored user data.
     */
    private void showCall(String hostId, String calledNickName, String calledAvatar, String gender, String age, String isWeiboVerified,
                          String userLevel, int roomId, String liveOneId, int callId, String callerId, int callType) {
        Intent intent = new Intent();
        intent.setClass(mContext, CallActivity.class);
        MySelfInfo.getInstance().setIdStatus(1);

        intent.putExtra("roomId", roomId);
        intent.putExtra("liveOneId", liveOneId);
        intent.putExtra("HostId", hostId);
        intent.putExtra("HostWishId", PreferencesUtils.getString(mContext, "wish_id"));
        intent.putExtra("HostNickName", calledNickName);
        intent.putExtra("HostAvatar", calledAvatar);
        intent.putExtra("HostAge", age);
        intent.putExtra("HostGender", gender);
        intent.putExtra("HostIsWeiboVerified", isWeiboVerified);
        intent.putExtra("HostLv", userLevel);
        intent.putExtra("CallerId", callerId);
        intent.putExtra("CallId", callId);
        intent.putExtra("CallType", callType);
        intent.putExtra("CallCost", Constants.getUserData(mContext).getAnchorTypeInfo().getCostAmountForLive());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private void acceptCall(int callId, String hostId, int callType) {
        Intent intent = new Intent();
        intent.setClass(mContext, CallActivity.class);
        intent.putExtra("HostId", hostId);
        intent.putExtra("CallId", callId);
        intent.putExtra("CallType", callType);
        mContext.startActivity(intent);
    }

    /**
     * Applies the same 59-second window; ids 131 and 132 are buffered only during startup and
     * ignored afterwards.
     */
    @Override
    public void onRecvNotification(int callId,
                                   ILVCallNotification notification) {
        KLog.v("TAG", "onRecvNotification-------" + notification.toString());
        //据当前时间大于59秒的，无效
        if (System.currentTimeMillis() / 1000
                - notification.getTimeStamp() <= 59) {
            if (notification.getNotifId() == 131
                    || notification.getNotifId() == 132) {
                if (isStart) {
                    // Marks unread call records as soon as such a notification arrives during
                    // startup, before the flush.
                    WBApplication.hasUnreadCallRecord = true;
                    if (firstCancelNotifications == null) {
                        firstCancelNotifications = new ArrayList<FirstNotificationData>();
                    }
                    firstCancelNotifications.add(new FirstNotificationData(notification, callId));
                    KLog.v("TAG", "firstCancelNotifications-------" + firstCancelNotifications.size());
                }
            } else if (notification.getNotifId() == 129) {

            }
        }
    }

    public static TencentCallEvent getInstance() {
        return mTencentCallEventInstance;
    }

    /**
     * Call data arrives as one "&"-separated userInfo string of at least eight fields: name,
     * avatar, gender, age, verified flag, level, room id and live id, with extra fields ignored.
     */
    private void handleCallNotificaiton(int callId, int callType, ILVIncomingNotification notification) {
        String userName = "";
        String avatar = "";
        String gender = "";
        String age = "";
        String lv = "";
        String isWeiboVerified = "";
        String roomId = "";
        String liveOneId = "";
        if (!StringUtils.isEmpty(notification.getUserInfo())) {
            String[] userInfos = notification.getUserInfo().split("&");
            // For "a&b&c&d&e&f&12&g" roomId becomes "12"; with fewer than eight fields every value
            // stays "".
            if (userInfos.length > 7) {
                userName = userInfos[0];
                avatar = userInfos[1];
                gender = userInfos[2];
                age = userInfos[3];
                isWeiboVerified = userInfos[4];
                lv = userInfos[5];
                roomId = userInfos[6];
                liveOneId = userInfos[7];
            }
        }
        int roomNumber;
        // An empty or non-numeric room id ends the method here, before any wake lock or screen is
        // touched.
        try {
            roomNumber = Integer.parseInt(roomId);
        } catch (NumberFormatException e) {
            KLog.v("TAG", "invalid roomId in userInfo");
            return;
        }
        PowerManager pm;
        PowerManager.WakeLock mWakelock;
        //获取电源管理器对象
        pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Turns the screen on dimly so the call screen is visible on a sleeping device.
        mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        mWakelock.acquire();
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is lifted only around startActivity and re-enabled right after it returns,
        // then the wake lock is released.
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard(); //解锁
        showCall(MySelfInfo.getInstance().getId(), userName, avatar,
                gender, age, isWeiboVerified, lv, roomNumber, liveOneId, callId,
                notification.getSponsorId(), callType);
        kl.reenableKeyguard();// 重新启用锁屏
        mWakelock.release();  //释放
    }

}
