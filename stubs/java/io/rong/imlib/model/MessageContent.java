/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.model.MessageContent): the base of every message
 * body. A content type encodes itself to bytes (JSON here) and has a constructor taking those bytes
 * that decodes them; the stand-in moves received contents through encode() and that constructor,
 * as the wire would.
 */
package io.rong.imlib.model;

public abstract class MessageContent {

    public abstract byte[] encode();
}
