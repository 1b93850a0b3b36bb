package cn.drabefen.beautychat.base;

import android.support.v4.app.Fragment;

/** The common parent of the app's list and tab fragments. */
public class BaseFragment extends Fragment {
}
