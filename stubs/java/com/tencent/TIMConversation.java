/*
 * Stands in for Tencent IM's TIMConversation: the conversation a message belongs to; for group
 * messages its peer is the group id.
 */
package com.tencent;

public class TIMConversation {
    private final String peer;

    TIMConversation(String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }
}
