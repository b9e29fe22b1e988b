/*
 * Wires one greenDAO session around the question-list DAO: the constructor builds and registers it
 * on a private copy of its config, and clear() drops the entities cached in that copy's identity
 * scope.
 */
package com.talviria.xxza.zahbzayxy.beans;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig quesListBeanDaoConfig;

    private final QuesListBeanDao quesListBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from other sessions built from the
        // same config map.
        quesListBeanDaoConfig = daoConfigMap.get(QuesListBeanDao.class).clone();
        quesListBeanDaoConfig.initIdentityScope(type);

        quesListBeanDao = new QuesListBeanDao(quesListBeanDaoConfig, this);

        registerDao(QuesListBean.class, quesListBeanDao);
    }

    public void clear() {
        quesListBeanDaoConfig.clearIdentityScope();
    }

    public QuesListBeanDao getQuesListBeanDao() {
        return quesListBeanDao;
    }

}
