/*
 * Part of the RongCloud IM UI kit stand-in (no SDK class): a support Fragment that refreshes when
 * it resumes and on every change of the signed-in user's conversations while it stays resumed.
 */
package io.rong.imkit.fragment;

import android.support.v4.app.Fragment;

import io.rong.imlib.RongIMClient;

abstract class ConversationObserverFragment extends Fragment {
    private final Runnable observer = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addConversationObserver(observer);
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeConversationObserver(observer);
        super.onPause();
    }

    /** Shows the conversations as they are now. */
    abstract void refresh();
}
