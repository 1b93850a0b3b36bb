package cn.drabefen.beautychat.bean.event;

public class ServerKickOutEventBean {
    private String roomID;//房间ID
    private String userID;//被踢出的用户ID

    public ServerKickOutEventBean(String roomID, String userID) {
        this.roomID = roomID;
        this.userID = userID;
    }

    public String getRoomID() {
        return roomID;
    }

    public String getUserID() {
        return userID;
    }
}
