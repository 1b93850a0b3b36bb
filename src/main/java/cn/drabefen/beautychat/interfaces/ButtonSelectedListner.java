/*
 * Callback that applies or clears the selected style of a tag button.
 */
package cn.drabefen.beautychat.interfaces;

import android.widget.Button;

/**
 * 标签的选中样式
 */
public interface ButtonSelectedListner {
   void setSeleceted(Button btn,boolean seleceted);
}
