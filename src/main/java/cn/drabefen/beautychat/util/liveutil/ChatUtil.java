/*
 * Sends chat text into the current call's group and reports paid-chat use to the server.
 * sendChatText validates the EditText contents, filters sensitive words and passes the result to
 * sendText. sendText enforces a 160-byte UTF-8 limit, wraps the text in a TIMMessage and sends it
 * through ILVCallManager. payChat only builds the request and leaves response handling to the
 * caller.
 */
package cn.drabefen.beautychat.util.liveutil;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import cn.drabefen.beautychat.activity.CallActivity;
import cn.drabefen.beautychat.config.UrlConstants;
import cn.drabefen.beautychat.tencent.model.MySelfInfo;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.HttpUtil;
import cn.drabefen.beautychat.util.ParamsUtil;
import cn.drabefen.beautychat.util.SensitiveWordsUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.socks.library.KLog;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveCallBack;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ChatUtil {
    /**
     * Cast to CallActivity when an own message is sent successfully, so it must be one for that
     * callback to complete.
     */
    Context mContext;
    private SensitiveWordsUtil sensitiveWordsUtil;

    public ChatUtil(Context context) {
        this.mContext = context;
        sensitiveWordsUtil = new SensitiveWordsUtil(mContext);

    }

    /**
     * 发送聊天信息
     * commentEt
     */
    public void sendChatText(EditText commentEt) {
        // 判断发送的文本框是否符合规范
        String msg = commentEt.getText().toString();
        if (msg.length() > 0) {
            // Counts chars, not bytes: 60 Chinese characters pass this check but take 180 UTF-8
            // bytes, so sendText drops them.
            if (msg.length() < 160) {
                // Newlines are removed before filtering, so a sensitive word split across lines is
                // matched. Words are replaced in list order, so an earlier replacement can create
                // or remove a match for a later word.
                String text = sensitiveWordsUtil.filterBadWord(commentEt.getText().toString());
                sendText("" + text);
                // The input is kept when sendText drops the message for its byte size.
                if (text.getBytes(Charset.forName("UTF-8")).length <= 160) {
                    commentEt.setText("");
                }
            } else {
                CommonUtils.showToast(mContext, "太长啦~很容易发送失败的~");
            }
        } else {
            CommonUtils.showToast(mContext, "你想发什么呢？");
        }
    }

    /**
     * 发送一条消息
     *
     * @param msg
     */
    private void sendText(String msg) {
        // An empty string sends nothing and shows no toast.
        if (msg.length() == 0) {
            return;
        }
        try {
            byte byte_num[];
            byte_num = msg.getBytes("utf8");
            // The same 160-byte limit that sendChatText checks before clearing the input, so the
            // two must change together.
            if (byte_num.length > 160) {
                Toast.makeText(mContext, "input message too long", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            return;
        }
        TIMMessage Nmsg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(msg);
        // A non-zero result means the element was not added, and the message is dropped without
        // feedback.
        if (Nmsg.addElement(elem) != 0) {
            return;
        }
        ILVCallManager.getInstance().sendGroupMessage(Nmsg, new ILiveCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage data) {
                KLog.v("TAG", "sendGroupMessage---onSuccess");
                // Only the first element is read and cast to TIMTextElem, which holds for messages
                // built here with a single text element.
                if (data.getElementCount() > 0) {
                    TIMElem elem = data.getElement(0);
                    TIMTextElem textElem = (TIMTextElem) elem;
                    // Own messages are appended to the call screen's text list, using the local
                    // user's group data.
                    if (data.isSelf()) {
                        ((CallActivity) mContext).refreshTextListView(MySelfInfo.getInstance().getMySelfGroupData(), textElem.getText(), 0);
                    } else {
                        String name;
                        TIMUserProfile sendUser = data.getSenderProfile();
                        if (sendUser != null) {
                            name = sendUser.getNickName();
                        } else {
                            name = data.getSender();
                        }
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                KLog.e("TAG", "sendGroupMessage---onError " + module + " " + errCode + " " + errMsg);
                CommonUtils.showToast(mContext, "发送失败");
            }
        });
    }

    /**
     * Posts the payer and recipient IDs and hands the response to the caller's handler. The
     * parameters are logged before reinforceParams runs, so the log shows only the fields from
     * getParams and the two set here.
     */
    public void payChat(String userId, String toUserId, AsyncHttpResponseHandler chat) {
        RequestParams params = ParamsUtil.getParams(mContext);
        params.put("userID", userId);
        params.put("toUserID", toUserId);
        KLog.v("TAG", "POST_PAY_CHAT" + params.toString());
        ParamsUtil.reinforceParams(mContext, params);
        HttpUtil.post(UrlConstants.POST_PAY_CHAT, params, chat);
    }
}
