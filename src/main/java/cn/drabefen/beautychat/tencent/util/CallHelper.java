/*
 * Links a live room to a LiveView. sendGroupMessage wraps a command code and a parameter into JSON
 * inside a custom TIMMessage. The constructor registers this object with the MessageEvent
 * singleton, which calls update with lists of incoming messages; parseIMMessage turns
 * group-deletion, custom and text elements into leave, gift, toast, stop-record and refreshText
 * calls on the view. Camera, flash and recording controls go straight to the ILive SDK, and
 * recording outcomes are reported back to the view. mLiveView and mContext are shared by all these
 * paths and become null after onDestory, which also unregisters from MessageEvent.
 */
package cn.drabefen.beautychat.tencent.util;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.drabefen.beautychat.data.LiveAudienceData;
import cn.drabefen.beautychat.tencent.interfaces.LiveView;
import cn.drabefen.beautychat.tencent.model.CurLiveInfo;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.util.CommonUtils;

import com.socks.library.KLog;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveRecordOption;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CallHelper extends Presenter implements ILiveRoomOption.onRoomDisconnectListener, Observer {
    private final String TAG = CallHelper.class.getSimpleName();
    /**
     * hostId, callerId and callId are set only by initCallInfo.
     */
    private String hostId;//房主的id
    private String callerId;
    private int callId;
    /**
     * Used for toasts from send errors and screenshot notices; null after onDestory.
     */
    public Context mContext;
    private long streamChannelID;
    /**
     * Target of every parsed event and recording result; null after onDestory, so the SDK
     * callbacks check it before use.
     */
    private LiveView mLiveView;

    private boolean bCameraOn = false;
    private boolean bMicOn = false;
    /**
     * Current torch state. It flips only inside the posted runnable after setParameters succeeds,
     * so it reflects the last change that worked.
     */
    private boolean flashLgihtStatus = false;

    /**
     * Registers with MessageEvent at once, so update can run as soon as the constructor returns.
     * onDestory must be called to remove this observer, or the singleton keeps this helper and its
     * view reachable.
     */
    public CallHelper(Context context, LiveView MainView) {
        Log.v("TAG", "CallHelper");
        mContext = context;
        mLiveView = MainView;
        MessageEvent.getInstance().addObserver(this);
    }

    @Override
    public void onDestory() {
        mLiveView = null;
        mContext = null;
        // After this, update is no longer called for new messages.
        MessageEvent.getInstance().deleteObserver(this);
    }

    /**
     * 发送群组消息
     *
     * @param cmd
     * @param param
     */
    public void sendGroupMessage(int cmd, String param) {
        // Convenience overload with a fixed callback: nothing happens on success.
        sendGroupMessage(cmd, param, new ILiveCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Only error code 85 is shown to the user, as a short toast through mContext; any
                // other failure is silent.
                if (errCode == 85) {
                    Toast.makeText(mContext, "消息太长啦~", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 发送群组消息
     *
     * @param cmd      消息类型
     * @param param    消息内容
     * @param callBack 回调接口
     */
    public void sendGroupMessage(int cmd, String param, ILiveCallBack<TIMMessage> callBack) {
        // Builds the payload read back by handleCustomMsg. For example, cmd 6 with param
        // "rose&rose.png" becomes {"userAction":6,"actionParam":"rose&rose.png"}. If put throws,
        // whatever fields were added are still sent.
        JSONObject inviteCmd = new JSONObject();
        try {
            inviteCmd.put(TencentConstants.CMD_KEY, cmd);
            inviteCmd.put(TencentConstants.CMD_PARAM, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String cmds = inviteCmd.toString();
        final TIMMessage Gmsg = new TIMMessage();

        final TIMCustomElem elem = new TIMCustomElem();
        // Encoded with the platform default charset, which is UTF-8 on Android, and decoded as
        // UTF-8 in handleCustomMsg.
        elem.setData(cmds.getBytes());
        elem.setDesc("");
        Gmsg.addElement(elem);

        // The caller's callback receives the send result.
        ILVCallManager.getInstance().sendGroupMessage(Gmsg, callBack);
    }

    /**
     * Switches the camera torch on or off. The camera, its parameters and its handler are all read
     * from AVVideoCtrl; if any is missing or of the wrong type, nothing happens. The change runs
     * on the camera handler's thread, and a RuntimeException from setParameters is swallowed,
     * leaving the flag unchanged.
     */
    public void toggleFlashLight() {

        AVVideoCtrl videoCtrl = ILiveSDK.getInstance().getAvVideoCtrl();
        if (videoCtrl != null) {
            Object cam = videoCtrl.getCamera();
            if (cam != null && cam instanceof Camera) {
                final Camera.Parameters camParam = ((Camera) cam).getParameters();
                if (camParam != null) {
                    Object camHandler = videoCtrl.getCameraHandler();
                    if (camHandler != null && camHandler instanceof Handler) {
                        // The branch is chosen from the flag at call time: false turns the torch
                        // on, true turns it off.
                        if (!flashLgihtStatus) {
                            ((Handler) camHandler).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        camParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                        ((Camera) cam).setParameters(camParam);
                                        flashLgihtStatus = true;
                                    } catch (RuntimeException e) {
                                    }
                                }
                            });

                        } else {
                            ((Handler) camHandler).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        camParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                        ((Camera) cam).setParameters(camParam);
                                        flashLgihtStatus = false;
                                    } catch (RuntimeException e) {
                                    }
                                }
                            });
                        }
                    }

                }
            }
        }

    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {
        if (mLiveView != null) {
        }
    }

    /**
     * Starts SDK recording with the given options and reports true or false through
     * startRecordCallback, but only if the view is still attached.
     */
    public void startRecord(ILiveRecordOption option) {
        ILiveRoomManager.getInstance().startRecordVideo(option, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "start record success ");
                if (mLiveView != null) {
                    mLiveView.startRecordCallback(true);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e(TAG, "start record error " + errCode + "  " + errMsg);
                if (mLiveView != null) {
                    mLiveView.startRecordCallback(false);
                }
            }
        });
    }

    public void stopRecord() {
        // On success, the view gets the list of recorded file URLs, which are also logged. On
        // failure, it gets null instead of a list.
        ILiveRoomManager.getInstance().stopRecordVideo(new ILiveCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                Log.d(TAG, "stopRecord->success");
                for (String url : data) {
                    Log.d(TAG, "stopRecord->url:" + url);
                }
                if (mLiveView != null) {
                    mLiveView.stopRecordCallback(true, data);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e(TAG, "stopRecord->failed:" + module + "|" + errCode + "|" + errMsg);
                if (mLiveView != null) {
                    mLiveView.stopRecordCallback(false, null);
                }
            }
        });
    }


    /**
     * Called by MessageEvent's notifyObservers. data must be a List of TIMMessage, because the
     * unchecked cast is applied without a check.
     */
    @Override
    public void update(Observable observable, Object data) {
        KLog.v("TAG", "update massage");
        final List<TIMMessage> array = (List<TIMMessage>) data;
        parseIMMessage(array);
    }

    /**
     * Walks the list from its last entry to its first, and each message's elements in order.
     * Custom elements are handled for every conversation; other element types are filtered to the
     * current chat room first.
     */
    private void parseIMMessage(final List<TIMMessage> array) {
        for (int i = array.size() - 1; i >= 0; i--) {
            final TIMMessage currMsg = array.get(i);
            for (int j = 0; j < currMsg.getElementCount(); j++) {
                if (currMsg.getElement(j) != null) {
                    TIMElem elem = currMsg.getElement(j);
                    TIMElemType type = elem.getType();
                    final String sendId = currMsg.getSender();
                    KLog.v("TAG", "========TIMElemType====" + type);
                    // Deleting the group whose id equals CurLiveInfo's chat room id tells the view
                    // to leave; deleting any other group is ignored.
                    if (type == TIMElemType.GroupSystem) {
                        if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) elem).getSubtype()) {
                            if (CurLiveInfo.getChatRoomID().equals(((TIMGroupSystemElem) elem).getGroupId())) {
                                mLiveView.leave();
                            }
                        }
                    }
                    // Custom elements skip the room filter below.
                    if (type == TIMElemType.Custom) {
                        // The sender's level defaults to "1". It is taken from the group member
                        // custom field "Tag_Profile_Custom_Lv" if present, otherwise from the data
                        // of the message's second element.
                        String id, nickname, avatar, lv = "1";
                        if (currMsg.getSenderProfile() != null) {
                            id = currMsg.getSenderProfile().getIdentifier();
                            nickname = currMsg.getSenderProfile().getNickName();
                            avatar = currMsg.getSenderProfile().getFaceUrl();
                            if (currMsg.getSenderGroupMemberProfile() != null && currMsg.getSenderGroupMemberProfile().getCustomInfo() != null
                                    && currMsg.getSenderGroupMemberProfile().getCustomInfo().get("Tag_Profile_Custom_Lv") != null) {
                                lv = new String(currMsg.getSenderGroupMemberProfile().getCustomInfo().get("Tag_Profile_Custom_Lv"));
                            } else {
                                if (currMsg.getElementCount() > 1) {
                                    // The second element is read as a custom element whose bytes
                                    // are the level text.
                                    TIMCustomElem customElem = (TIMCustomElem) currMsg.getElement(1);
                                    lv = new String(customElem.getData());
                                }
                            }
                        } else {
                            // Without a sender profile, the sender id stands in for both id and
                            // nickname, and the avatar is empty.
                            id = sendId;
                            nickname = sendId;
                            avatar = "";
                        }
                        handleCustomMsg(elem, new LiveAudienceData(id, nickname, avatar, parseLevel(lv), 1));
                    } else {
                        // A non-custom element from a conversation whose peer is not the current
                        // chat room is skipped; continue moves on to the next element. If the
                        // conversation or its peer is null, the element is not filtered.
                        if (currMsg.getConversation() != null && currMsg.getConversation().getPeer() != null) {
                            KLog.v("TAG", "currMsg.getConversation().getPeer()" + currMsg.getConversation().getPeer());
                            if (!CurLiveInfo.getChatRoomID().equals(currMsg.getConversation().getPeer())) {
                                continue;
                            }
                        }
                        if (type == TIMElemType.Text) {
                            KLog.v("TAG", "TIMElemType.Text");
                            // Messages sent by this user use the stored group data from MySelfInfo
                            // instead of a profile lookup.
                            if (currMsg.isSelf()) {
                                handleTextMessage(elem, MySelfInfo.getInstance().getMySelfGroupData());
                            } else {
                                String id = "", nickname, avatar = "", lv = "1";
                                // The profile is used only when its nickname is non-empty.
                                // Otherwise the nickname falls back to the sender id, and the id
                                // and avatar stay empty.
                                if (currMsg.getSenderProfile() != null && !currMsg.getSenderProfile().getNickName().equals("")) {
                                    nickname = currMsg.getSenderProfile().getNickName();
                                    id = currMsg.getSenderProfile().getIdentifier();
                                    avatar = currMsg.getSenderProfile().getFaceUrl();
                                    KLog.v("TAG", "currMsg.getSenderGroupMemberProfile().getCustomInfo()----" + (currMsg.getSenderGroupMemberProfile() != null ? currMsg.getSenderGroupMemberProfile().getCustomInfo() : null));
                                    if (currMsg.getSenderGroupMemberProfile() != null && currMsg.getSenderGroupMemberProfile().getCustomInfo() != null && currMsg.getSenderGroupMemberProfile().getCustomInfo().get("Tag_Profile_Custom_Lv") != null) {
                                        lv = new String(currMsg.getSenderGroupMemberProfile().getCustomInfo().get("Tag_Profile_Custom_Lv"));
                                    } else {
                                        if (currMsg.getElementCount() > 1) {
                                            TIMCustomElem customElem = (TIMCustomElem) currMsg.getElement(1);
                                            lv = new String(customElem.getData());
                                        }
                                    }
                                } else {
                                    nickname = sendId;
                                }
                                handleTextMessage(elem, new LiveAudienceData(id, nickname, avatar, parseLevel(lv), 1));
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Converts level text to an int with a floor-free fallback: "12" gives 12, while "abc", "" or
     * null each give 1, because Integer.parseInt throws NumberFormatException for all three.
     */
    private int parseLevel(String lv) {
        try {
            return Integer.parseInt(lv);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * Casts the element to TIMTextElem and passes its text with the sender data to refreshText.
     */
    private void handleTextMessage(TIMElem elem, LiveAudienceData data) {
        TIMTextElem textElem = (TIMTextElem) elem;
        Log.v("TAG", "handleTextMessage----");
        mLiveView.refreshText(data, textElem.getText());
    }

    /**
     * Decodes the element bytes as UTF-8 JSON and switches on the integer under CMD_KEY. A payload
     * that is not a JSON object, or that lacks the key, is dropped silently through the caught
     * exceptions. Only the gift, screenshot and stop-record cases and the value 131 call into the
     * view or show a toast; the other cases do nothing.
     */
    private void handleCustomMsg(TIMElem elem, LiveAudienceData mInfo) {
        try {
            if (mLiveView != null) {
                String customText = new String(((TIMCustomElem) elem).getData(), "UTF-8");
                JSONTokener jsonParser = new JSONTokener(customText);
                JSONObject json = (JSONObject) jsonParser.nextValue();
                int action = json.getInt(TencentConstants.CMD_KEY);
                switch (action) {
                    case TencentConstants.AVIMCMD_EnterLive://进入房间
                        break;
                    case TencentConstants.AVIMCMD_ExitLive://退出房间
                        break;
                    case TencentConstants.AVIMCMD_Praise://点赞
                        break;
                    case TencentConstants.AVIMCMD_Send_Gift://收到礼物
                        // optString returns "" when the parameter is missing, so a gift without
                        // parameters is ignored.
                        if (!json.optString(TencentConstants.CMD_PARAM).equals("")) {
                            handleGiftMessage(mInfo, json.optString(TencentConstants.CMD_PARAM));
                        }
                        break;
                    case TencentConstants.AVIMCMD_Screenshot://对方截屏
                        CommonUtils.showToast(mContext, "对方已截屏");
                        break;
                    case TencentConstants.AVIMCMD_StopRecord:
                        mLiveView.stopHostRecord();
                        break;
                    case 131://离开房间
                        mLiveView.leave();
                        break;
                    case TencentConstants.AVIMCMD_MUlTI_HOST_INVITE://请求连麦的邀请
                        break;
                    case TencentConstants.AVIMCMD_MUlTI_JOIN://同意连麦
                        break;
                    case TencentConstants.AVIMCMD_MUlTI_REFUSE://拒绝连麦
                        break;
                    case TencentConstants.AVIMCMD_MULTI_CANCEL_INTERACT://连麦者主动断开连麦
                        break;
                    case TencentConstants.AVIMCMD_MULTI_HOST_CANCELINVITE://主播取消邀请连麦
                        break;
                    case TencentConstants.AVIMCMD_MULTI_HOST_CONTROLL_CAMERA:
                        break;
                    case TencentConstants.AVIMCMD_MULTI_HOST_CONTROLL_MIC:
                        break;
                    default:
                        break;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
        } catch (ClassCastException e) {
        }
    }

    /**
     * 处理礼物消息
     */
    private void handleGiftMessage(LiveAudienceData mInfo, String cmdParams) {
        // Parameters are separated by '&' as name&image[&level[&playAnim&animSrc]]. For example,
        // "rose&rose.png&5&true&a.svga" gives level 5 and plays a.svga. "rose&rose.png" keeps the
        // sender's level, with no animation and an empty source. With fewer than two parts,
        // nothing is shown.
        String[] params = cmdParams.split("&");
        if (params.length < 2) {
            return;
        }
        //礼物名称
        String giftName = params[0];
        //礼物图片
        String giftImg = params[1];
        //用户等级
        if (params.length > 2) {
            String lv = params[2];
            // An unparsable level keeps the level already in mInfo.
            try {
                mInfo.setUserLevel(Integer.parseInt(lv));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //播放什么样的动画礼物
        String isPlayAnim = "false";
        String animSrc = "";
        // Four parts are not enough: the animation flag and source are read only when both are
        // present.
        if (params.length > 4) {//参数足够时才解析动画数据
            isPlayAnim = params[3];
            animSrc = params[4];
        }
        if (mLiveView != null) {
            // Only the exact string "true" turns the animation on.
            if ("true".equals(isPlayAnim)) {//需要播放
                mLiveView.receiveGiftMsg(mInfo, giftName, giftImg, true, animSrc);
            } else {
                mLiveView.receiveGiftMsg(mInfo, giftName, giftImg, false, animSrc);
            }
        }
    }

    /**
     * If the current camera id is -1, nothing changes. Otherwise id 0 switches to 1, and any other
     * id switches to 0.
     */
    public void switchCamera() {
        if (ILiveRoomManager.getInstance().getCurCameraId() != -1) {
            if (ILiveRoomManager.getInstance().getCurCameraId() == 0) {
                ILiveRoomManager.getInstance().switchCamera(1);
            } else {
                ILiveRoomManager.getInstance().switchCamera(0);
            }
        }
    }


    /**
     * 初始化通话信息
     */
    public void initCallInfo(String callerId, int callId, String hostId) {
        this.callerId = callerId;
        this.hostId = hostId;
        this.callId = callId;
    }

}
