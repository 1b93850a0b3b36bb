package cn.drabefen.beautychat.db;

import android.content.Context;

/**
 * Opens the app's database "beautychat.db" once, on the first getInstance, and hands out the one
 * DaoSession over it.
 */
public class DBManager {
    private static final String DB_NAME = "beautychat.db";
    private static DBManager mInstance;

    private final DaoSession mDaoSession;

    private DBManager(Context context) {
        // The application context keeps the open database from holding on to an activity.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        mDaoSession = daoMaster.newSession();
    }

    public static synchronized DBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBManager(context);
        }
        return mInstance;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
