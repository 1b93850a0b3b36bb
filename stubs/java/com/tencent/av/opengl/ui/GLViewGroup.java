/*
 * Stands in for Tencent AV's GLViewGroup, the group of views its OpenGL renderer draws. The
 * stand-in renders nothing: the app only extends it (tencent.control.AVUIControl, which has the
 * implicit no-argument constructor, so this is not an android View).
 */
package com.tencent.av.opengl.ui;

public class GLViewGroup {
    public GLViewGroup() {
    }
}
