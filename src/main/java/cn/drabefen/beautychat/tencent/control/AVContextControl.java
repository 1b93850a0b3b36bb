/*
 * Empty package-private class with no fields or methods.
 */
package cn.drabefen.beautychat.tencent.control;

class AVContextControl {
}
