package cn.drabefen.beautychat.tencent.model;

/**
 * The live room's information as EnterQuiteRoomView.quiteRoomComplete hands it over when a room is
 * left. No caller reads a member of it.
 */
public class LiveInfoJson {
}
