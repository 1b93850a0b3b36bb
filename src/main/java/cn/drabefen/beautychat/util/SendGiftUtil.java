/*
 * Declares an empty class with no fields or methods.
 */
package cn.drabefen.beautychat.util;

public class SendGiftUtil {
}
