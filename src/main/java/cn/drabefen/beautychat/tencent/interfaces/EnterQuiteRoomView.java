/*
 * Callback contract for room entry and exit results and for membership changes; each gets a status
 * id and success flag, or an array of member strings, and exit also gets a LiveInfoJson.
 */
package cn.drabefen.beautychat.tencent.interfaces;

import cn.drabefen.beautychat.tencent.model.LiveInfoJson;

public interface EnterQuiteRoomView {
    public void enterRoomComplete(int id_status, boolean succ);//进入房间完成
    public void quiteRoomComplete(int id_status, boolean succ, LiveInfoJson liveInfo);//退出房间完成
    public void alreadyInLive(String [] members);//观众已经在房间中的回调
    public void memberJoinLive(String []members);//成员进入房间
    public void memberQuiteLive(String [] members);//成员退出房间
}
