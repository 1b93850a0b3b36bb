package cn.drabefen.beautychat.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tabs of fragments in one container: switchFragment shows the fragment kept under a tag and hides
 * the others, making it first from an Intent whose component names the fragment class and whose
 * extras become its arguments. Fragments the manager brings back after a restart are found again
 * by their tags (restoreFromBundle, from what saveState kept).
 */
public class FragmentHelper {
    private static final String STATE_TAGS = "FragmentHelper:tags";
    private static final String STATE_CURRENT = "FragmentHelper:current";

    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final Map<String, Fragment> fragments = new LinkedHashMap<>();
    private String currentTag;

    public FragmentHelper(Context context, FragmentManager fragmentManager, int containerId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Shows the fragment under tag, with the transition (a FragmentTransaction.TRANSIT_ value), and
     * hides every other fragment of this helper. A fragment already kept under the tag is shown as
     * it is; the intent's extras only go to a fragment made here.
     */
    public void switchFragment(String tag, Intent intent, int transition) {
        Fragment target = fragments.get(tag);
        if (target == null) {
            target = fragmentManager.findFragmentByTag(tag);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setTransition(transition);
        if (target == null) {
            target = Fragment.instantiate(context, intent.getComponent().getClassName(), intent.getExtras());
            ft.add(containerId, target, tag);
        } else if (target.isHidden()) {
            ft.show(target);
        }
        fragments.put(tag, target);
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            if (!entry.getKey().equals(tag) && entry.getValue().isAdded() && !entry.getValue().isHidden()) {
                ft.hide(entry.getValue());
            }
        }
        currentTag = tag;
        ft.commitAllowingStateLoss();
    }

    /** The fragment kept under tag, or null. */
    public Fragment getFragmentFromMap(String tag) {
        return fragments.get(tag);
    }

    /** Keeps the tags in use and the one shown, for restoreFromBundle after a restart. */
    public void saveState(Bundle outState) {
        outState.putStringArrayList(STATE_TAGS, new ArrayList<>(fragments.keySet()));
        outState.putString(STATE_CURRENT, currentTag);
    }

    /** Finds again, by tag, the fragments that the manager has restored. */
    public void restoreFromBundle(Bundle savedInstanceState) {
        ArrayList<String> tags = savedInstanceState.getStringArrayList(STATE_TAGS);
        if (tags != null) {
            for (String tag : tags) {
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    fragments.put(tag, fragment);
                }
            }
        }
        currentTag = savedInstanceState.getString(STATE_CURRENT);
    }
}
