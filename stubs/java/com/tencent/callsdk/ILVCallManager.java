/*
 * Stands in for Tencent's ILVCallManager, the one-to-one (and one-to-many) video call service.
 * Every call is kept here with its sponsor, callees and state, keyed by user ids. This device is
 * the signed-in user (ILiveLoginManager): its calls go through makeCall, acceptCall, rejectCall
 * and endCall, and its listeners hear of them on the main thread. Any other user is played by a
 * test through makeCallAs, acceptCallAs and endCallAs.
 *
 * End reasons given to ILVCallListener.onCallEnd: 1 the caller cancelled, 2 nobody answered before
 * the configured time-out, 3 the callee rejected, 4 hung up after the call was established, 5 the
 * callee was busy (with setAutoBusy). The sponsor creates the call's room when it calls, a callee
 * joins it when it accepts; the room's group id (for group messages) is the room id as text.
 */
package com.tencent.callsdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMMessage;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ILVCallManager {
    private static final int END_SPONSOR_CANCEL = 1;
    private static final int END_SPONSOR_TIMEOUT = 2;
    private static final int END_RESPONDER_REFUSE = 3;
    private static final int END_HANGUP = 4;
    private static final int END_RESPONDER_LINEBUSY = 5;

    private static final int CALL_TYPE_VIDEO = 2;
    private static final int EVENT_HAS_CAMERA_VIDEO = 3;
    private static final int EVENT_NO_CAMERA_VIDEO = 4;
    private static final int DEFAULT_CAMERA = 0;

    private static final String MODULE = "ILVCallManager";
    private static final int ERR_FAILED = -1;
    private static final int ERR_NO_CALL = 1;
    private static final int ERR_MSG_TOO_LONG = 85;
    private static final int MAX_GROUP_MESSAGE_BYTES = 8 * 1024;

    private static final int RINGING = 0;
    private static final int ESTABLISHED = 1;
    private static final int ENDED = 2;

    private static ILVCallManager instance;

    private static final class Call {
        final int id;
        final String sponsor;
        final int callType;
        final int roomId;
        final String userInfo;
        final String callTips;
        final long timeStamp;
        final Set<String> pending = new LinkedHashSet<>();
        final Set<String> joined = new LinkedHashSet<>();
        int state = RINGING;
        /** The user of this device taking part in the call, or null. */
        String localId;
        ILVCallOption localOption;
        /** Whether this device's user entered the call's room. */
        boolean localInRoom;
        Runnable timeOut;

        Call(int id, String sponsor, List<String> callees, ILVCallOption option) {
            this.id = id;
            this.sponsor = sponsor;
            this.callType = option.getCallType();
            this.roomId = option.getRoomId();
            this.userInfo = option.getCustomParam();
            this.callTips = option.getCallTips();
            this.timeStamp = System.currentTimeMillis() / 1000;
            pending.addAll(callees);
            joined.add(sponsor);
        }

        boolean isParty(String userId) {
            return sponsor.equals(userId) || pending.contains(userId) || joined.contains(userId);
        }

        String groupId() {
            return String.valueOf(roomId);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ILVIncomingListener> incomingListeners = new CopyOnWriteArrayList<>();
    private final List<ILVCallListener> callListeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, Call> calls = new HashMap<>();
    private ILVCallConfig config = new ILVCallConfig();
    private int nextCallId = 1;
    private AVRootView avRootView;

    public static synchronized ILVCallManager getInstance() {
        if (instance == null) {
            instance = new ILVCallManager();
        }
        return instance;
    }

    public void init(ILVCallConfig config) {
        this.config = config;
    }

    public void addIncomingListener(ILVIncomingListener listener) {
        if (!incomingListeners.contains(listener)) {
            incomingListeners.add(listener);
        }
    }

    public void removeIncomingListener(ILVIncomingListener listener) {
        incomingListeners.remove(listener);
    }

    public void addCallListener(ILVCallListener listener) {
        if (!callListeners.contains(listener)) {
            callListeners.add(listener);
        }
    }

    public void removeCallListener(ILVCallListener listener) {
        callListeners.remove(listener);
    }

    /**
     * This device's user calls one user. Returns the call id, or -1 when nobody is signed in, the
     * callee is empty or oneself, or this device is in a call already.
     */
    public int makeCall(String calleeId, ILVCallOption option) {
        return makeMutiCall(Collections.singletonList(calleeId), option);
    }

    public int makeMutiCall(List<String> callees, ILVCallOption option) {
        String me = ILiveLoginManager.getInstance().getMyUserId();
        if (me == null || localLiveCall() != null) {
            return ERR_FAILED;
        }
        return placeCall(me, callees, option);
    }

    /**
     * For a test that plays another user: the option's sponsor calls calleeId (this device's user,
     * or another played user). Returns the call id, or -1 for an empty or same sponsor and callee.
     */
    public int makeCallAs(String calleeId, ILVCallOption option) {
        return placeCall(option.getSponsorId(), Collections.singletonList(calleeId), option);
    }

    private int placeCall(String sponsor, List<String> callees, ILVCallOption option) {
        if (sponsor == null || sponsor.length() == 0 || callees == null || callees.isEmpty()) {
            return ERR_FAILED;
        }
        for (String callee : callees) {
            if (callee == null || callee.length() == 0 || callee.equals(sponsor)) {
                return ERR_FAILED;
            }
        }
        final Call call = new Call(nextCallId++, sponsor, callees, option);
        calls.put(call.id, call);
        if (isMe(sponsor)) {
            call.localId = sponsor;
            call.localOption = option;
            enterRoom(call, true);
        }
        ring(call, new ArrayList<>(callees));
        if (call.state == RINGING && config.timeOutSeconds > 0) {
            call.timeOut = new Runnable() {
                @Override
                public void run() {
                    if (call.state == RINGING) {
                        finish(call, END_SPONSOR_TIMEOUT, null);
                    }
                }
            };
            mainHandler.postDelayed(call.timeOut, config.timeOutSeconds * 1000);
        }
        return call.id;
    }

    /**
     * Rings each callee: a busy one (in another call, with auto-busy set) refuses at once; this
     * device's user is told through the incoming and notification listeners.
     */
    private void ring(final Call call, List<String> callees) {
        for (final String callee : callees) {
            if (call.state == ENDED) {
                return;
            }
            if (config.autoBusy && inOtherLiveCall(callee, call)) {
                call.pending.remove(callee);
                if (call.pending.isEmpty() && call.state == RINGING) {
                    finish(call, END_RESPONDER_LINEBUSY, callee);
                }
                continue;
            }
            if (isMe(callee) && call.localId == null) {
                call.localId = callee;
                final ILVIncomingNotification incoming = new ILVIncomingNotification(call.sponsor, call.userInfo,
                        call.callTips, call.timeStamp);
                notifyLocal(call, ILVCallNotification.DIALING, call.sponsor);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ILVIncomingListener listener : incomingListeners) {
                            listener.onNewIncomingCall(call.id, call.callType, incoming);
                        }
                    }
                });
            }
        }
    }

    public int acceptCall(int callId, ILVCallOption option) {
        Call call = calls.get(callId);
        if (call == null || call.localId == null || call.state == ENDED || !call.pending.contains(call.localId)) {
            return ERR_FAILED;
        }
        call.localOption = option;
        accept(call, call.localId);
        return 0;
    }

    /**
     * For a test that plays another user: that callee accepts the call.
     */
    public int acceptCallAs(String userId, int callId) {
        Call call = calls.get(callId);
        if (call == null || call.state == ENDED || !call.pending.contains(userId)) {
            return ERR_FAILED;
        }
        accept(call, userId);
        return 0;
    }

    private void accept(final Call call, final String userId) {
        call.pending.remove(userId);
        call.joined.add(userId);
        boolean wasRinging = call.state == RINGING;
        call.state = ESTABLISHED;
        if (call.timeOut != null) {
            mainHandler.removeCallbacks(call.timeOut);
            call.timeOut = null;
        }
        if (call.localId == null) {
            return;
        }
        if (userId.equals(call.localId)) {
            enterRoom(call, false);
        } else {
            notifyLocal(call, ILVCallNotification.ACCEPTED, userId);
        }
        final List<String> others = new ArrayList<>();
        if (userId.equals(call.localId)) {
            for (String id : call.joined) {
                if (!id.equals(call.localId)) {
                    others.add(id);
                }
            }
        } else {
            others.add(userId);
        }
        final boolean established = wasRinging;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call.state != ESTABLISHED) {
                    return;
                }
                boolean video = call.callType == CALL_TYPE_VIDEO;
                if (avRootView != null && video) {
                    for (String id : others) {
                        avRootView.bindUser(id);
                    }
                }
                if (established) {
                    for (ILVCallListener listener : callListeners) {
                        listener.onCallEstablish(call.id);
                    }
                }
                ILVBCallMemberListener members = call.localOption == null ? null : call.localOption.getMemberListener();
                ILiveMemStatusLisenter status = call.localOption == null ? null : call.localOption.getMemStatusListener();
                for (String id : others) {
                    if (members != null) {
                        members.onMemberEvent(id, true);
                        members.onCameraEvent(id, video);
                        members.onMicEvent(id, true);
                    }
                }
                if (status != null && video) {
                    status.onEndpointsUpdateInfo(EVENT_HAS_CAMERA_VIDEO, others.toArray(new String[0]));
                }
            }
        });
    }

    /**
     * This device's callee refuses a ringing call. Returns 0, or -1 when there is no such ringing
     * call for it; the device's listeners then hear onCallEnd with reason 3.
     */
    public int rejectCall(int callId) {
        Call call = calls.get(callId);
        if (call == null || call.localId == null || call.state != RINGING || !call.pending.contains(call.localId)) {
            return ERR_FAILED;
        }
        reject(call, call.localId);
        return 0;
    }

    private void reject(Call call, String userId) {
        call.pending.remove(userId);
        if (call.pending.isEmpty()) {
            finish(call, END_RESPONDER_REFUSE, userId);
        }
    }

    /**
     * This device's user leaves the call: the sponsor cancels a ringing call (reason 1), a callee
     * refuses it (3), and anybody hangs up an established one (4). Returns -1 for no such call.
     */
    public int endCall(int callId) {
        Call call = calls.get(callId);
        if (call == null || call.localId == null || call.state == ENDED) {
            return ERR_FAILED;
        }
        hangUp(call, call.localId);
        return 0;
    }

    /**
     * For a test that plays another user: that user leaves the call, as endCall does.
     */
    public int endCallAs(String userId, int callId) {
        Call call = calls.get(callId);
        if (call == null || call.state == ENDED || !call.isParty(userId)) {
            return ERR_FAILED;
        }
        hangUp(call, userId);
        return 0;
    }

    private void hangUp(Call call, String userId) {
        if (call.state == ESTABLISHED) {
            finish(call, END_HANGUP, userId);
        } else if (call.sponsor.equals(userId)) {
            finish(call, END_SPONSOR_CANCEL, userId);
        } else {
            reject(call, userId);
        }
    }

    /**
     * Invites more users into this device's call; they ring like callees.
     */
    public int inviteUser(int callId, List<String> users) {
        Call call = calls.get(callId);
        if (call == null || call.localId == null || call.state == ENDED || users == null) {
            return ERR_FAILED;
        }
        List<String> invited = new ArrayList<>();
        for (String user : users) {
            if (user != null && user.length() > 0 && !call.isParty(user)) {
                call.pending.add(user);
                invited.add(user);
            }
        }
        ring(call, invited);
        return 0;
    }

    /**
     * Ends the call for everybody. actor is the user whose act ended it (null for the time-out).
     */
    private void finish(final Call call, final int reason, final String actor) {
        final boolean wasEstablished = call.state == ESTABLISHED;
        call.state = ENDED;
        if (call.timeOut != null) {
            mainHandler.removeCallbacks(call.timeOut);
            call.timeOut = null;
        }
        if (call.localId == null) {
            return;
        }
        if (call.localInRoom) {
            call.localInRoom = false;
            ILiveRoomManager.getInstance().quitRoom(null);
        }
        if (actor == null) {
            if (!call.sponsor.equals(call.localId)) {
                notifyLocal(call, ILVCallNotification.SPONSOR_TIMEOUT, call.sponsor);
            }
        } else if (!actor.equals(call.localId)) {
            notifyLocal(call, notificationFor(reason), actor);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (avRootView != null) {
                    avRootView.clearUsers();
                }
                ILVBCallMemberListener members = call.localOption == null ? null : call.localOption.getMemberListener();
                if (wasEstablished && members != null && actor != null && !actor.equals(call.localId)) {
                    members.onMemberEvent(actor, false);
                }
                for (ILVCallListener listener : callListeners) {
                    listener.onCallEnd(call.id, reason, endInfo(reason));
                }
            }
        });
    }

    private static int notificationFor(int reason) {
        switch (reason) {
            case END_SPONSOR_CANCEL:
                return ILVCallNotification.SPONSOR_CANCEL;
            case END_SPONSOR_TIMEOUT:
                return ILVCallNotification.SPONSOR_TIMEOUT;
            case END_RESPONDER_REFUSE:
                return ILVCallNotification.REJECTED;
            case END_RESPONDER_LINEBUSY:
                return ILVCallNotification.LINEBUSY;
            default:
                return ILVCallNotification.HANGUP;
        }
    }

    private static String endInfo(int reason) {
        switch (reason) {
            case END_SPONSOR_CANCEL:
                return "sponsor cancelled";
            case END_SPONSOR_TIMEOUT:
                return "no answer";
            case END_RESPONDER_REFUSE:
                return "rejected";
            case END_RESPONDER_LINEBUSY:
                return "line busy";
            default:
                return "hung up";
        }
    }

    private void notifyLocal(final Call call, int notifId, String sender) {
        final ILVCallNotificationListener listener = config.notificationListener;
        if (listener == null) {
            return;
        }
        final ILVCallNotification notification = new ILVCallNotification(notifId, sender,
                System.currentTimeMillis() / 1000);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRecvNotification(call.id, notification);
            }
        });
    }

    /**
     * This device's user enters the call's room (creates it as sponsor, joins it as callee) with
     * its camera and microphone on.
     */
    private void enterRoom(final Call call, boolean create) {
        ILiveRoomManager room = ILiveRoomManager.getInstance();
        ILiveRoomOption roomOption = new ILiveRoomOption(call.sponsor);
        int result = create ? room.createRoom(call.roomId, roomOption, null) : room.joinRoom(call.roomId, roomOption, null);
        call.localInRoom = result == 0;
        final boolean video = call.callType == CALL_TYPE_VIDEO;
        room.enableCamera(DEFAULT_CAMERA, video);
        room.enableMic(true);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call.state == ENDED) {
                    return;
                }
                if (avRootView != null && video) {
                    avRootView.bindUser(call.localId);
                }
                cameraEvent(call, video);
            }
        });
    }

    private void cameraEvent(Call call, boolean enable) {
        ILVBCallMemberListener members = call.localOption == null ? null : call.localOption.getMemberListener();
        ILiveMemStatusLisenter status = call.localOption == null ? null : call.localOption.getMemStatusListener();
        if (members != null) {
            members.onCameraEvent(call.localId, enable);
        }
        if (status != null) {
            status.onEndpointsUpdateInfo(enable ? EVENT_HAS_CAMERA_VIDEO : EVENT_NO_CAMERA_VIDEO, new String[]{call.localId});
        }
    }

    /**
     * Binds the view the call's video is shown in; the streams already running are put in it.
     */
    public int initAvView(AVRootView view) {
        avRootView = view;
        Call call = localLiveCall();
        if (call != null && view != null && ILiveRoomManager.getInstance().getCurCameraId() != -1) {
            view.bindUser(call.localId);
        }
        if (call != null && view != null && call.state == ESTABLISHED && call.callType == CALL_TYPE_VIDEO) {
            for (String id : call.joined) {
                if (!id.equals(call.localId)) {
                    view.bindUser(id);
                }
            }
        }
        return 0;
    }

    public int enableCamera(int cameraId, final boolean enable) {
        final Call call = localLiveCall();
        if (call == null) {
            return ERR_FAILED;
        }
        int result = ILiveRoomManager.getInstance().enableCamera(cameraId, enable);
        if (result == 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (enable && avRootView != null) {
                        avRootView.bindUser(call.localId);
                    }
                    cameraEvent(call, enable);
                }
            });
        }
        return result;
    }

    public int enableMic(final boolean enable) {
        final Call call = localLiveCall();
        if (call == null) {
            return ERR_FAILED;
        }
        int result = ILiveRoomManager.getInstance().enableMic(enable);
        final ILVBCallMemberListener members = call.localOption == null ? null : call.localOption.getMemberListener();
        if (result == 0 && members != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    members.onMicEvent(call.localId, enable);
                }
            });
        }
        return result;
    }

    public int switchCamera(int cameraId) {
        return ILiveRoomManager.getInstance().switchCamera(cameraId);
    }

    /**
     * Sends the message into the group of this device's established call. The other members get
     * it; the callback answers with the sent message, or error 85 for a message over 8 KB.
     */
    public void sendGroupMessage(final TIMMessage message, final ILiveCallBack<TIMMessage> callBack) {
        final Call call = localLiveCall();
        if (call == null || call.state != ESTABLISHED) {
            answerError(callBack, ERR_NO_CALL, "no established call");
            return;
        }
        if (message.contentSize() > MAX_GROUP_MESSAGE_BYTES) {
            answerError(callBack, ERR_MSG_TOO_LONG, "message too long");
            return;
        }
        message.markSent(call.localId, call.groupId());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(message);
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Releases the bound video view.
     */
    public void onDestory() {
        avRootView = null;
    }

    private void answerError(final ILiveCallBack<TIMMessage> callBack, final int code, final String msg) {
        if (callBack == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(MODULE, code, msg);
            }
        });
    }

    private static boolean isMe(String userId) {
        return userId != null && userId.equals(ILiveLoginManager.getInstance().getMyUserId());
    }

    /**
     * The call this device's user is ringing in or talking in, or null.
     */
    private Call localLiveCall() {
        for (Call call : calls.values()) {
            if (call.localId != null && call.state != ENDED && call.isParty(call.localId)) {
                return call;
            }
        }
        return null;
    }

    private boolean inOtherLiveCall(String userId, Call except) {
        for (Call call : calls.values()) {
            if (call != except && call.state != ENDED && call.isParty(userId)) {
                return true;
            }
        }
        return false;
    }
}
