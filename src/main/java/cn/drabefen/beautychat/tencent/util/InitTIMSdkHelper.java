/*
 * Empty public class with no fields or methods.
 */
package cn.drabefen.beautychat.tencent.util;

public class InitTIMSdkHelper {
}
