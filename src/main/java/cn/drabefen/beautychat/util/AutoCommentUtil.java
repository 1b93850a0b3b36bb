/*
 * Keeps one shared instance around a DAO for the auto-comment table and offers bulk delete,
 * insert-or-replace, full reads and a lookup by id. init(context) must be called before any other
 * method. It builds the instance that holds the DAO. If getInstance runs first, it makes an
 * instance whose DAO is never set. Each data object is reduced to its name before it is stored.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;

import cn.drabefen.beautychat.data.AutoCommentData;
import cn.drabefen.beautychat.db.AutoComment;
import cn.drabefen.beautychat.db.AutoCommentDao;
import cn.drabefen.beautychat.db.DBManager;

import java.util.ArrayList;
import java.util.List;

public class AutoCommentUtil {
    /**
     * Shared instance. It is replaced every time init runs.
     */
    private static AutoCommentUtil mAutoCommentUtil;
    private AutoCommentDao autoCommentDao;
    public Context mContext;

    public static AutoCommentUtil getInstance(){
        if(mAutoCommentUtil == null){
            mAutoCommentUtil = new AutoCommentUtil();
        }
        return mAutoCommentUtil;
    }

    private AutoCommentUtil() {
    }

    private AutoCommentUtil(Context context) {
        mContext = context;
        mAutoCommentUtil = AutoCommentUtil.this;
        autoCommentDao = DBManager.getInstance(mContext).getDaoSession().getAutoCommentDao();
    }

    public static void init(Context context) {
        mAutoCommentUtil = new AutoCommentUtil(context);
    }

    public void deleteComments() {
        autoCommentDao.deleteAll();
    }

    //存一条数据，重复则替换
    public void insertOrReplaceUserInfo(AutoCommentData wordData) {
        // Only the name is copied into the entity. Any other field of the data object is not
        // stored.
        AutoComment autoComment = new AutoComment();
        autoComment.setName(wordData.getName());
        autoCommentDao.insertOrReplace(autoComment);
    }

    //存多条数据，重复则替换
    public void insertOrReplaceUserInfoList(ArrayList<AutoCommentData> list) {
        List<AutoComment> autoComments = new ArrayList<AutoComment>();
        for (int i=0;i<list.size();i++){
            AutoComment autoComment = new AutoComment();
            autoComment.setName(list.get(i).getName());
            autoComments.add(autoComment);
        }
        // All entities are written in a single transactional call rather than one call per row.
        autoCommentDao.insertOrReplaceInTx(autoComments);
    }

    //获取所有数据：
    public List<AutoComment> getAllComments() {
        List<AutoComment> list = autoCommentDao.queryBuilder().list();
        return list;
    }

    public int getAllCommentsSize() {
        // Loads every row just to count them. Cost grows with the table size.
        List<AutoComment> list = autoCommentDao.queryBuilder().list();
        return list.size();
    }

    //根据id获取数据：
    public AutoComment getCommentById(long id) {
        // Filters on the Id property and expects at most one matching row.
        AutoComment autoComment = autoCommentDao.queryBuilder().where(AutoCommentDao.Properties.Id.eq(id)).unique();
        return autoComment;
    }
}
