/*
 * Callback that receives an ObservableScrollView's new and previous scroll positions after each
 * scroll change.
 */
package cn.drabefen.beautychat.interfaces;

import cn.drabefen.beautychat.view.ObservableScrollView;

public interface ObservableScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
