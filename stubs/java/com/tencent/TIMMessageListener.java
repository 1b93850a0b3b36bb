/*
 * Stands in for Tencent IM's TIMMessageListener: gets the messages that other members send into a
 * group the logged-in user is in (the stand-in's ILVCallManager hands them over on the main
 * thread).
 */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
