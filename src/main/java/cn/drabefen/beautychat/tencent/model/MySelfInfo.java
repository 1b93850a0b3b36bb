package cn.drabefen.beautychat.tencent.model;

import cn.drabefen.beautychat.data.LiveAudienceData;
import cn.drabefen.beautychat.data.UserData;

/**
 * The signed-in user as the live room and calls see it: id, nickname, avatar and level (from the
 * UserData saved at sign-in), the role in the current room or call (idStatus: 0 audience, 1 host
 * or called anchor, 2 caller, -1 none), the own room number, how the room was entered and the
 * user's number.
 */
public class MySelfInfo {
    private static MySelfInfo instance;

    private String id;
    private String nickName;
    private String avatar;
    private int lv;
    private int idStatus = -1;
    private int myRoomNum;
    private boolean joinRoomWay;
    private long yoNo;

    private MySelfInfo() {
    }

    public static synchronized MySelfInfo getInstance() {
        if (instance == null) {
            instance = new MySelfInfo();
        }
        return instance;
    }

    public void setSelfInfo(UserData data) {
        id = String.valueOf(data.getId());
        nickName = data.getNickname();
        avatar = data.getAvatar();
        lv = data.getUserLevel();
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public int getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public void setMyRoomNum(int myRoomNum) {
        this.myRoomNum = myRoomNum;
    }

    public void setJoinRoomWay(boolean joinRoomWay) {
        this.joinRoomWay = joinRoomWay;
    }

    public void setYoNo(long yoNo) {
        this.yoNo = yoNo;
    }

    /**
     * The signed-in user as a member of the room's chat, for the messages it sends itself.
     */
    public LiveAudienceData getMySelfGroupData() {
        return new LiveAudienceData(id, nickName, avatar, lv, 1);
    }
}
