/*
 * Empty subclass of the SDK's GLViewGroup that adds no behavior of its own.
 */
package cn.drabefen.beautychat.tencent.control;

import com.tencent.av.opengl.ui.GLViewGroup;

public class AVUIControl extends GLViewGroup{

}
