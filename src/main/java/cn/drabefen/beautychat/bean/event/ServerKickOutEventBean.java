package cn.drabefen.beautychat.bean.event;

/**
 * Posted when the server puts a user out of a room. Its values (roomID, userID) are not kept: no
 * subscriber reads them.
 */
public class ServerKickOutEventBean {

    public ServerKickOutEventBean(String roomID, String userID) {
    }
}
