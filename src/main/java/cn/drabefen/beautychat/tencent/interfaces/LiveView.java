/*
 * Receiver of live-room events that CallHelper produces: chat text, gifts, room-leave notices, and
 * start/stop recording results. stopRecordCallback gets the recorded file list, or null on
 * failure.
 */
package cn.drabefen.beautychat.tencent.interfaces;

import cn.drabefen.beautychat.data.LiveAudienceData;

import java.util.List;

public interface LiveView {
    public void refreshText(LiveAudienceData mInfo, String text);//接收消息列表

    public void leave();//房间解散

    public void receiveGiftMsg(LiveAudienceData mInfo, String giftName, String giftUrl, boolean isPlayAnim, String animSrc);//收到礼物的回调

    public void startRecordCallback(boolean isSuccess);

    public void stopRecordCallback(boolean isSuccess, List<String> files);

    public void stopHostRecord();//主播结束录制通知
}
