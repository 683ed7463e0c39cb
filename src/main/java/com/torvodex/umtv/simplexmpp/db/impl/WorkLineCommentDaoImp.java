/*
 * Caches circle comments through one WorkLineCommentDao taken from the account session, held in a
 * singleton that init resets. Comments are identified by circleId and commentId. Reads return one
 * circle's comments oldest first, and deletes run as bulk delete queries, not entity by entity.
 */
package com.torvodex.umtv.simplexmpp.db.impl;

import android.content.Context;
import android.text.TextUtils;

import com.torvodex.umtv.simplexmpp.db.AccountDBManager;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;
import com.torvodex.umtv.simplexmpp.db.gen.account.WorkLineCommentDao;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;

import java.util.List;

public class WorkLineCommentDaoImp {

    /**
     * Null until the first getInstance call, and null again after init.
     */
    private static WorkLineCommentDaoImp instance;

    private WorkLineCommentDao workLineCommentDao;

    private WorkLineCommentDaoImp(Context context) throws AccountException, UnloginException {
        workLineCommentDao = AccountDBManager.newInstance(context).getAccountDaoSession(context).getWorkLineCommentDao();
    }

    public static synchronized WorkLineCommentDaoImp getInstance(Context context) throws
            AccountException, UnloginException {
        if (instance == null) {
            instance = new WorkLineCommentDaoImp(context);
        }
        return instance;
    }

    public static void init() {
        instance = null;
    }

    /**
     * 根据 circleId 获取圈子评论
     *
     * @param circleId
     * @return
     */
    public List<WorkLineComment> getWorkLineCommentById(String circleId) {
        if (TextUtils.isEmpty(circleId)) {
            return null;
        }

        // Ordered by ContentTime ascending; returns null, not an empty list, when the circle has
        // no comments.
        List<WorkLineComment> dbs = workLineCommentDao.queryBuilder().where(WorkLineCommentDao.Properties.CircleId.eq(circleId))
                .orderAsc(WorkLineCommentDao.Properties.ContentTime).build().list();
        if (dbs != null && dbs.size() != 0) {
            return dbs;
        }
        return null;
    }

    /**
     * 保存圈子评论实体
     *
     * @param workLineComment
     */
    public void saveWorkLineCommnet(WorkLineComment workLineComment) {
        if (workLineComment == null) {
            return;
        }
        workLineCommentDao.insert(workLineComment);
    }

    /**
     * 删除所有圈子评论
     */
    public void deleteAll() {
        workLineCommentDao.deleteAll();
    }

    /**
     * 保存一组圈子评论
     *
     * @param workLineComments
     */
    public void saveWorkLineComments(List<WorkLineComment> workLineComments) {
        if (workLineComments == null || workLineComments.size() == 0)
            return;
        // Replaces the stored comments of the first item's circle by deleting all its rows and
        // then inserting the whole list in one transaction. Items that belong to other circles are
        // inserted without their circles being cleared.
        workLineCommentDao.queryBuilder().where(WorkLineCommentDao.Properties.CircleId.eq(workLineComments.get(0).getCircleId())).buildDelete().executeDeleteWithoutDetachingEntities();
        workLineCommentDao.insertInTx(workLineComments);
    }

    /**
     * 删除评论
     *
     * @param workLineComments
     */
    public void delWorkLineComments(List<WorkLineComment> workLineComments) {
        // A null or empty list does nothing; each item issues its own delete statement.
        if (workLineComments != null && workLineComments.size() != 0) {
            for (WorkLineComment comm : workLineComments) {
                // Deletes only the listed comment, matched by its circle and comment id.
                workLineCommentDao.queryBuilder().where(WorkLineCommentDao.Properties.CircleId.eq(comm.getCircleId()), WorkLineCommentDao.Properties.CommentId.eq(comm.getCommentId())).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        }
    }

    /**
     * 删除圈子评论
     *
     * @param circleId
     * @param commentId
     */
    public void delWorkLineComment(String circleId, String commentId) {
        // Both ids must be non-empty, otherwise nothing is deleted.
        if (TextUtils.isEmpty(circleId) || TextUtils.isEmpty(commentId)) {
            return;
        }

        workLineCommentDao.queryBuilder().where(WorkLineCommentDao.Properties.CircleId.eq(circleId), WorkLineCommentDao.Properties.CommentId.eq(commentId)).buildDelete().executeDeleteWithoutDetachingEntities();

    }

    /**
     * 删除评论
     *
     * @param circleId
     */
    public void delWorkLineAllComment(String circleId) {
        if (TextUtils.isEmpty(circleId)) {
            return;
        }

        // Removes every comment of the circle in one statement without detaching cached entities.
        workLineCommentDao.queryBuilder().where(WorkLineCommentDao.Properties.CircleId.eq(circleId)).buildDelete().executeDeleteWithoutDetachingEntities();

    }
}
