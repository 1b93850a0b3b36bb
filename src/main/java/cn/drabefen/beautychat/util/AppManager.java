package cn.drabefen.beautychat.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stack of open activities that registered themselves with addActivity, newest last. Screens
 * take themselves off with removeFromStask when they close; killActivity and killAllActivities
 * finish activities from here, for sign-out and for leaving the startup screen.
 */
public class AppManager {
    private static AppManager instance;

    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** Puts the activity on top of the stack; an activity already on it is moved to the top. */
    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /** Takes the activity off the stack without finishing it. */
    public synchronized void removeFromStask(Activity activity) {
        activityStack.remove(activity);
    }

    /** The most recently added activity still on the stack, or null when it is empty. */
    public synchronized Activity getTopActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.get(activityStack.size() - 1);
    }

    /** Finishes every activity of the given class on the stack and takes it off. */
    public synchronized void killActivity(Class<?> cls) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                it.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /** Finishes every activity on the stack and empties it. */
    public synchronized void killAllActivities() {
        List<Activity> all = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
