/*
 * Holds one DAO per entity for a session that DaoMaster.newSession opens. Each DAO gets its own
 * copy of the master's config with an identity scope of the chosen type. Each DAO is registered by
 * entity class so the generic session methods can find it. clear empties both identity caches, and
 * later loads then build new objects.
 */
package cn.drabefen.beautychat.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of the DAOs AutoCommentDao and SensitiveWordsDao, written in the form greenDAO's
 * generator gives.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig autoCommentDaoConfig;
    private final DaoConfig sensitiveWordsDaoConfig;

    private final AutoCommentDao autoCommentDao;
    private final SensitiveWordsDao sensitiveWordsDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope is not shared with other sessions made from the
        // same master.
        autoCommentDaoConfig = daoConfigMap.get(AutoCommentDao.class).clone();
        autoCommentDaoConfig.initIdentityScope(type);

        sensitiveWordsDaoConfig = daoConfigMap.get(SensitiveWordsDao.class).clone();
        sensitiveWordsDaoConfig.initIdentityScope(type);

        autoCommentDao = new AutoCommentDao(autoCommentDaoConfig, this);
        sensitiveWordsDao = new SensitiveWordsDao(sensitiveWordsDaoConfig, this);

        // Maps entity class to DAO, so a call such as session.insert(autoComment) reaches
        // autoCommentDao.
        registerDao(AutoComment.class, autoCommentDao);
        registerDao(SensitiveWords.class, sensitiveWordsDao);
    }

    public void clear() {
        // Only the in-memory caches are emptied; stored rows are untouched.
        autoCommentDaoConfig.clearIdentityScope();
        sensitiveWordsDaoConfig.clearIdentityScope();
    }

    public AutoCommentDao getAutoCommentDao() {
        return autoCommentDao;
    }

    public SensitiveWordsDao getSensitiveWordsDao() {
        return sensitiveWordsDao;
    }

}
