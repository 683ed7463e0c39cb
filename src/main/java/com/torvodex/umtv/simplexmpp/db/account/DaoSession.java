/*
 * Builds one greenDAO session over a single database. For each of 41 entity types, it takes that
 * DAO's configuration template from the map passed in, makes a private copy, gives the copy an
 * identity scope of the requested type, builds the DAO on it and registers the DAO under its
 * entity class. Construction runs in three passes (configs, then DAOs, then registration) because
 * each DAO reads its config when built and registration needs the finished DAO. Afterwards the
 * getters hand out those same DAO instances, and clear() empties every config's identity scope so
 * that later loads stop reusing cached entity objects. Two of the entity and DAO pairs come from
 * the common package; the rest resolve within this package.
 */
package com.torvodex.umtv.simplexmpp.db.account;

import com.torvodex.umtv.simplexmpp.db.common.AccountDetail;
import com.torvodex.umtv.simplexmpp.db.common.AccountDetailDao;
import com.torvodex.umtv.simplexmpp.db.common.AccountInfo;
import com.torvodex.umtv.simplexmpp.db.common.AccountInfoDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.database.Database;

/**
 * Every DAO of the session is a final field, so the set is fixed once construction ends. The
 * fields come in matching pairs, one config and one DAO per entity. A new pair therefore needs a
 * step in each constructor pass, a line in clear() and a getter.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * Per-session copies of the DAO configurations. These, not the DAOs, own the identity scopes,
     * which is why clear() works on them.
     */
    private final DaoConfig aDConfigDaoConfig;
    private final DaoConfig chatInfoDaoConfig;
    private final DaoConfig chatMsgDaoConfig;
    private final DaoConfig circleDBDaoConfig;
    private final DaoConfig circleMessageDaoConfig;
    private final DaoConfig cloudFileDaoConfig;
    private final DaoConfig departmentInfoDaoConfig;
    private final DaoConfig etagDaoConfig;
    private final DaoConfig friendBeanDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig groupMemberDaoConfig;
    private final DaoConfig hashDaoConfig;
    private final DaoConfig helperMsgDaoConfig;
    private final DaoConfig invoiceDaoConfig;
    private final DaoConfig localFileDaoConfig;
    private final DaoConfig moosClassInfoDaoConfig;
    private final DaoConfig moosMemberInfoDaoConfig;
    private final DaoConfig moosSchoolInfoDaoConfig;
    private final DaoConfig operationRecordDaoConfig;
    private final DaoConfig orderItemsDaoConfig;
    private final DaoConfig orgInfoDaoConfig;
    private final DaoConfig orgMembDeptDaoConfig;
    private final DaoConfig orgMemberDaoConfig;
    private final DaoConfig personInfoDaoConfig;
    private final DaoConfig phoneContactDaoConfig;
    private final DaoConfig phoneContactRelationDaoConfig;
    private final DaoConfig presenceStateDaoConfig;
    private final DaoConfig reliableNoticeDaoConfig;
    private final DaoConfig reliableNoticeInfoDaoConfig;
    private final DaoConfig serviceConfigDaoConfig;
    private final DaoConfig serviceMsgDaoConfig;
    private final DaoConfig systemMsgDaoConfig;
    private final DaoConfig topicDBDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig validCodeEntityDaoConfig;
    private final DaoConfig workLineDaoConfig;
    private final DaoConfig workLineCommentDaoConfig;
    private final DaoConfig workLineDetailDaoConfig;
    private final DaoConfig workLineLikeDaoConfig;
    /**
     * The two common-package entities sit last here and in every later list, in the same order as
     * their DAO fields, constructor steps and getters.
     */
    private final DaoConfig accountDetailDaoConfig;
    private final DaoConfig accountInfoDaoConfig;

    /**
     * DAOs built one to one on the config fields above. Each receives this session in its
     * constructor, so the DAO can reach back to the session it belongs to.
     */
    private final ADConfigDao aDConfigDao;
    private final ChatInfoDao chatInfoDao;
    private final ChatMsgDao chatMsgDao;
    private final CircleDBDao circleDBDao;
    private final CircleMessageDao circleMessageDao;
    private final CloudFileDao cloudFileDao;
    private final DepartmentInfoDao departmentInfoDao;
    private final EtagDao etagDao;
    private final FriendBeanDao friendBeanDao;
    private final GroupInfoDao groupInfoDao;
    private final GroupMemberDao groupMemberDao;
    private final HashDao hashDao;
    private final HelperMsgDao helperMsgDao;
    private final InvoiceDao invoiceDao;
    private final LocalFileDao localFileDao;
    private final MoosClassInfoDao moosClassInfoDao;
    private final MoosMemberInfoDao moosMemberInfoDao;
    private final MoosSchoolInfoDao moosSchoolInfoDao;
    private final OperationRecordDao operationRecordDao;
    private final OrderItemsDao orderItemsDao;
    private final OrgInfoDao orgInfoDao;
    private final OrgMembDeptDao orgMembDeptDao;
    private final OrgMemberDao orgMemberDao;
    private final PersonInfoDao personInfoDao;
    private final PhoneContactDao phoneContactDao;
    private final PhoneContactRelationDao phoneContactRelationDao;
    private final PresenceStateDao presenceStateDao;
    private final ReliableNoticeDao reliableNoticeDao;
    private final ReliableNoticeInfoDao reliableNoticeInfoDao;
    private final ServiceConfigDao serviceConfigDao;
    private final ServiceMsgDao serviceMsgDao;
    private final SystemMsgDao systemMsgDao;
    private final TopicDBDao topicDBDao;
    private final UserInfoDao userInfoDao;
    private final ValidCodeEntityDao validCodeEntityDao;
    private final WorkLineDao workLineDao;
    private final WorkLineCommentDao workLineCommentDao;
    private final WorkLineDetailDao workLineDetailDao;
    private final WorkLineLikeDao workLineLikeDao;
    private final AccountDetailDao accountDetailDao;
    private final AccountInfoDao accountInfoDao;

    /**
     * Expects daoConfigMap to hold an entry for each of the 41 DAO classes used below. A missing
     * entry makes get return null, and the chained clone() then throws NullPointerException, so no
     * session is built. The same type argument is applied to every config, so within one session
     * all DAOs are either cached or all uncached.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which keeps it for the session's own
        // transaction and query helpers. The DAOs reach the database through their configs
        // instead.
        super(db);

        // Cloning leaves the map's entry as an untouched template. The scope initialized on the
        // next line belongs to this session's copy, so a second session built from the same map
        // gets its own cache. For example, with IdentityScopeType.Session, two loads of the same
        // ADConfig row within this session return one object, while the same row loaded through
        // another session is a separate object.
        aDConfigDaoConfig = daoConfigMap.get(ADConfigDao.class).clone();
        // Must run before the DAO is constructed further down, because the AbstractDao constructor
        // reads the identity scope from its config once. If the scope were set after that point,
        // the DAO would not see it.
        aDConfigDaoConfig.initIdentityScope(type);

        chatInfoDaoConfig = daoConfigMap.get(ChatInfoDao.class).clone();
        chatInfoDaoConfig.initIdentityScope(type);

        chatMsgDaoConfig = daoConfigMap.get(ChatMsgDao.class).clone();
        chatMsgDaoConfig.initIdentityScope(type);

        circleDBDaoConfig = daoConfigMap.get(CircleDBDao.class).clone();
        circleDBDaoConfig.initIdentityScope(type);

        circleMessageDaoConfig = daoConfigMap.get(CircleMessageDao.class).clone();
        circleMessageDaoConfig.initIdentityScope(type);

        cloudFileDaoConfig = daoConfigMap.get(CloudFileDao.class).clone();
        cloudFileDaoConfig.initIdentityScope(type);

        departmentInfoDaoConfig = daoConfigMap.get(DepartmentInfoDao.class).clone();
        departmentInfoDaoConfig.initIdentityScope(type);

        etagDaoConfig = daoConfigMap.get(EtagDao.class).clone();
        etagDaoConfig.initIdentityScope(type);

        friendBeanDaoConfig = daoConfigMap.get(FriendBeanDao.class).clone();
        friendBeanDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);

        groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberDaoConfig.initIdentityScope(type);

        hashDaoConfig = daoConfigMap.get(HashDao.class).clone();
        hashDaoConfig.initIdentityScope(type);

        helperMsgDaoConfig = daoConfigMap.get(HelperMsgDao.class).clone();
        helperMsgDaoConfig.initIdentityScope(type);

        invoiceDaoConfig = daoConfigMap.get(InvoiceDao.class).clone();
        invoiceDaoConfig.initIdentityScope(type);

        localFileDaoConfig = daoConfigMap.get(LocalFileDao.class).clone();
        localFileDaoConfig.initIdentityScope(type);

        moosClassInfoDaoConfig = daoConfigMap.get(MoosClassInfoDao.class).clone();
        moosClassInfoDaoConfig.initIdentityScope(type);

        moosMemberInfoDaoConfig = daoConfigMap.get(MoosMemberInfoDao.class).clone();
        moosMemberInfoDaoConfig.initIdentityScope(type);

        moosSchoolInfoDaoConfig = daoConfigMap.get(MoosSchoolInfoDao.class).clone();
        moosSchoolInfoDaoConfig.initIdentityScope(type);

        operationRecordDaoConfig = daoConfigMap.get(OperationRecordDao.class).clone();
        operationRecordDaoConfig.initIdentityScope(type);

        orderItemsDaoConfig = daoConfigMap.get(OrderItemsDao.class).clone();
        orderItemsDaoConfig.initIdentityScope(type);

        orgInfoDaoConfig = daoConfigMap.get(OrgInfoDao.class).clone();
        orgInfoDaoConfig.initIdentityScope(type);

        orgMembDeptDaoConfig = daoConfigMap.get(OrgMembDeptDao.class).clone();
        orgMembDeptDaoConfig.initIdentityScope(type);

        orgMemberDaoConfig = daoConfigMap.get(OrgMemberDao.class).clone();
        orgMemberDaoConfig.initIdentityScope(type);

        personInfoDaoConfig = daoConfigMap.get(PersonInfoDao.class).clone();
        personInfoDaoConfig.initIdentityScope(type);

        phoneContactDaoConfig = daoConfigMap.get(PhoneContactDao.class).clone();
        phoneContactDaoConfig.initIdentityScope(type);

        phoneContactRelationDaoConfig = daoConfigMap.get(PhoneContactRelationDao.class).clone();
        phoneContactRelationDaoConfig.initIdentityScope(type);

        presenceStateDaoConfig = daoConfigMap.get(PresenceStateDao.class).clone();
        presenceStateDaoConfig.initIdentityScope(type);

        reliableNoticeDaoConfig = daoConfigMap.get(ReliableNoticeDao.class).clone();
        reliableNoticeDaoConfig.initIdentityScope(type);

        reliableNoticeInfoDaoConfig = daoConfigMap.get(ReliableNoticeInfoDao.class).clone();
        reliableNoticeInfoDaoConfig.initIdentityScope(type);

        serviceConfigDaoConfig = daoConfigMap.get(ServiceConfigDao.class).clone();
        serviceConfigDaoConfig.initIdentityScope(type);

        serviceMsgDaoConfig = daoConfigMap.get(ServiceMsgDao.class).clone();
        serviceMsgDaoConfig.initIdentityScope(type);

        systemMsgDaoConfig = daoConfigMap.get(SystemMsgDao.class).clone();
        systemMsgDaoConfig.initIdentityScope(type);

        topicDBDaoConfig = daoConfigMap.get(TopicDBDao.class).clone();
        topicDBDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        validCodeEntityDaoConfig = daoConfigMap.get(ValidCodeEntityDao.class).clone();
        validCodeEntityDaoConfig.initIdentityScope(type);

        workLineDaoConfig = daoConfigMap.get(WorkLineDao.class).clone();
        workLineDaoConfig.initIdentityScope(type);

        workLineCommentDaoConfig = daoConfigMap.get(WorkLineCommentDao.class).clone();
        workLineCommentDaoConfig.initIdentityScope(type);

        workLineDetailDaoConfig = daoConfigMap.get(WorkLineDetailDao.class).clone();
        workLineDetailDaoConfig.initIdentityScope(type);

        workLineLikeDaoConfig = daoConfigMap.get(WorkLineLikeDao.class).clone();
        workLineLikeDaoConfig.initIdentityScope(type);

        // The same clone-then-scope step for the common-package entities. Placing them last has no
        // effect on the result, since each config is copied and scoped independently of the
        // others.
        accountDetailDaoConfig = daoConfigMap.get(AccountDetailDao.class).clone();
        accountDetailDaoConfig.initIdentityScope(type);

        accountInfoDaoConfig = daoConfigMap.get(AccountInfoDao.class).clone();
        accountInfoDaoConfig.initIdentityScope(type);

        // Second pass. Every config is already scoped at this point, so each DAO picks up its own
        // cache when constructed, and each shares this session as its owner.
        aDConfigDao = new ADConfigDao(aDConfigDaoConfig, this);
        chatInfoDao = new ChatInfoDao(chatInfoDaoConfig, this);
        chatMsgDao = new ChatMsgDao(chatMsgDaoConfig, this);
        circleDBDao = new CircleDBDao(circleDBDaoConfig, this);
        circleMessageDao = new CircleMessageDao(circleMessageDaoConfig, this);
        cloudFileDao = new CloudFileDao(cloudFileDaoConfig, this);
        departmentInfoDao = new DepartmentInfoDao(departmentInfoDaoConfig, this);
        etagDao = new EtagDao(etagDaoConfig, this);
        friendBeanDao = new FriendBeanDao(friendBeanDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);
        hashDao = new HashDao(hashDaoConfig, this);
        helperMsgDao = new HelperMsgDao(helperMsgDaoConfig, this);
        invoiceDao = new InvoiceDao(invoiceDaoConfig, this);
        localFileDao = new LocalFileDao(localFileDaoConfig, this);
        moosClassInfoDao = new MoosClassInfoDao(moosClassInfoDaoConfig, this);
        moosMemberInfoDao = new MoosMemberInfoDao(moosMemberInfoDaoConfig, this);
        moosSchoolInfoDao = new MoosSchoolInfoDao(moosSchoolInfoDaoConfig, this);
        operationRecordDao = new OperationRecordDao(operationRecordDaoConfig, this);
        orderItemsDao = new OrderItemsDao(orderItemsDaoConfig, this);
        orgInfoDao = new OrgInfoDao(orgInfoDaoConfig, this);
        orgMembDeptDao = new OrgMembDeptDao(orgMembDeptDaoConfig, this);
        orgMemberDao = new OrgMemberDao(orgMemberDaoConfig, this);
        personInfoDao = new PersonInfoDao(personInfoDaoConfig, this);
        phoneContactDao = new PhoneContactDao(phoneContactDaoConfig, this);
        phoneContactRelationDao = new PhoneContactRelationDao(phoneContactRelationDaoConfig, this);
        presenceStateDao = new PresenceStateDao(presenceStateDaoConfig, this);
        reliableNoticeDao = new ReliableNoticeDao(reliableNoticeDaoConfig, this);
        reliableNoticeInfoDao = new ReliableNoticeInfoDao(reliableNoticeInfoDaoConfig, this);
        serviceConfigDao = new ServiceConfigDao(serviceConfigDaoConfig, this);
        serviceMsgDao = new ServiceMsgDao(serviceMsgDaoConfig, this);
        systemMsgDao = new SystemMsgDao(systemMsgDaoConfig, this);
        topicDBDao = new TopicDBDao(topicDBDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        validCodeEntityDao = new ValidCodeEntityDao(validCodeEntityDaoConfig, this);
        workLineDao = new WorkLineDao(workLineDaoConfig, this);
        workLineCommentDao = new WorkLineCommentDao(workLineCommentDaoConfig, this);
        workLineDetailDao = new WorkLineDetailDao(workLineDetailDaoConfig, this);
        workLineLikeDao = new WorkLineLikeDao(workLineLikeDaoConfig, this);
        accountDetailDao = new AccountDetailDao(accountDetailDaoConfig, this);
        // The last two DAOs use the common-package types. Like the rest, they are built only after
        // all 41 configs were scoped above.
        accountInfoDao = new AccountInfoDao(accountInfoDaoConfig, this);

        // Third pass. registerDao maps each entity class to its DAO inside AbstractDaoSession,
        // which lets the session's generic methods (insert with an entity, load with a class and
        // key) find the right DAO from the entity's class. An entity class left unregistered makes
        // those generic calls fail at runtime, even though its typed getter still returns the DAO.
        registerDao(ADConfig.class, aDConfigDao);
        registerDao(ChatInfo.class, chatInfoDao);
        registerDao(ChatMsg.class, chatMsgDao);
        registerDao(CircleDB.class, circleDBDao);
        registerDao(CircleMessage.class, circleMessageDao);
        registerDao(CloudFile.class, cloudFileDao);
        registerDao(DepartmentInfo.class, departmentInfoDao);
        registerDao(Etag.class, etagDao);
        registerDao(FriendBean.class, friendBeanDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(GroupMember.class, groupMemberDao);
        registerDao(Hash.class, hashDao);
        registerDao(HelperMsg.class, helperMsgDao);
        registerDao(Invoice.class, invoiceDao);
        registerDao(LocalFile.class, localFileDao);
        registerDao(MoosClassInfo.class, moosClassInfoDao);
        registerDao(MoosMemberInfo.class, moosMemberInfoDao);
        registerDao(MoosSchoolInfo.class, moosSchoolInfoDao);
        registerDao(OperationRecord.class, operationRecordDao);
        registerDao(OrderItems.class, orderItemsDao);
        registerDao(OrgInfo.class, orgInfoDao);
        registerDao(OrgMembDept.class, orgMembDeptDao);
        registerDao(OrgMember.class, orgMemberDao);
        registerDao(PersonInfo.class, personInfoDao);
        registerDao(PhoneContact.class, phoneContactDao);
        registerDao(PhoneContactRelation.class, phoneContactRelationDao);
        registerDao(PresenceState.class, presenceStateDao);
        registerDao(ReliableNotice.class, reliableNoticeDao);
        registerDao(ReliableNoticeInfo.class, reliableNoticeInfoDao);
        registerDao(ServiceConfig.class, serviceConfigDao);
        registerDao(ServiceMsg.class, serviceMsgDao);
        registerDao(SystemMsg.class, systemMsgDao);
        registerDao(TopicDB.class, topicDBDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(ValidCodeEntity.class, validCodeEntityDao);
        registerDao(WorkLine.class, workLineDao);
        registerDao(WorkLineComment.class, workLineCommentDao);
        registerDao(WorkLineDetail.class, workLineDetailDao);
        registerDao(WorkLineLike.class, workLineLikeDao);
        // The keys are the entity classes imported from the common package, matching the DAOs
        // imported from there.
        registerDao(AccountDetail.class, accountDetailDao);
        // Once this returns, every DAO is built, scoped and registered, so no further setup call
        // is needed before the getters are used.
        registerDao(AccountInfo.class, accountInfoDao);
    }
    
    /**
     * Empties the identity scope of each config, so entities loaded earlier are no longer returned
     * from memory on the next load of the same key. Objects a caller already holds stay as they
     * are; they are just no longer tracked. Without this, rows changed in the database outside
     * these DAOs would keep coming back as the stale cached objects. Only this session's copies
     * are touched, so other sessions built from the same map keep their caches.
     */
    public void clear() {
        aDConfigDaoConfig.clearIdentityScope();
        chatInfoDaoConfig.clearIdentityScope();
        chatMsgDaoConfig.clearIdentityScope();
        circleDBDaoConfig.clearIdentityScope();
        circleMessageDaoConfig.clearIdentityScope();
        cloudFileDaoConfig.clearIdentityScope();
        departmentInfoDaoConfig.clearIdentityScope();
        etagDaoConfig.clearIdentityScope();
        friendBeanDaoConfig.clearIdentityScope();
        groupInfoDaoConfig.clearIdentityScope();
        groupMemberDaoConfig.clearIdentityScope();
        hashDaoConfig.clearIdentityScope();
        helperMsgDaoConfig.clearIdentityScope();
        invoiceDaoConfig.clearIdentityScope();
        localFileDaoConfig.clearIdentityScope();
        moosClassInfoDaoConfig.clearIdentityScope();
        moosMemberInfoDaoConfig.clearIdentityScope();
        moosSchoolInfoDaoConfig.clearIdentityScope();
        operationRecordDaoConfig.clearIdentityScope();
        orderItemsDaoConfig.clearIdentityScope();
        orgInfoDaoConfig.clearIdentityScope();
        orgMembDeptDaoConfig.clearIdentityScope();
        orgMemberDaoConfig.clearIdentityScope();
        personInfoDaoConfig.clearIdentityScope();
        phoneContactDaoConfig.clearIdentityScope();
        phoneContactRelationDaoConfig.clearIdentityScope();
        presenceStateDaoConfig.clearIdentityScope();
        reliableNoticeDaoConfig.clearIdentityScope();
        reliableNoticeInfoDaoConfig.clearIdentityScope();
        serviceConfigDaoConfig.clearIdentityScope();
        serviceMsgDaoConfig.clearIdentityScope();
        systemMsgDaoConfig.clearIdentityScope();
        topicDBDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        validCodeEntityDaoConfig.clearIdentityScope();
        workLineDaoConfig.clearIdentityScope();
        workLineCommentDaoConfig.clearIdentityScope();
        workLineDetailDaoConfig.clearIdentityScope();
        workLineLikeDaoConfig.clearIdentityScope();
        accountDetailDaoConfig.clearIdentityScope();
        // Last of the 41 configs. A config added to the constructor but left out of this list
        // keeps its cache across clear().
        accountInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the final field assigned in the constructor with new, so it never
     * returns null, and repeated calls yield the same DAO and with it the same identity scope.
     */
    public ADConfigDao getADConfigDao() {
        return aDConfigDao;
    }

    public ChatInfoDao getChatInfoDao() {
        return chatInfoDao;
    }

    /**
     * With IdentityScopeType.Session, rows read through this DAO are cached in this session, so
     * loading the same key twice gives back one object. Under IdentityScopeType.None, each load
     * builds a fresh object.
     */
    public ChatMsgDao getChatMsgDao() {
        return chatMsgDao;
    }

    public CircleDBDao getCircleDBDao() {
        return circleDBDao;
    }

    public CircleMessageDao getCircleMessageDao() {
        return circleMessageDao;
    }

    public CloudFileDao getCloudFileDao() {
        return cloudFileDao;
    }

    public DepartmentInfoDao getDepartmentInfoDao() {
        return departmentInfoDao;
    }

    public EtagDao getEtagDao() {
        return etagDao;
    }

    public FriendBeanDao getFriendBeanDao() {
        return friendBeanDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public HashDao getHashDao() {
        return hashDao;
    }

    public HelperMsgDao getHelperMsgDao() {
        return helperMsgDao;
    }

    public InvoiceDao getInvoiceDao() {
        return invoiceDao;
    }

    public LocalFileDao getLocalFileDao() {
        return localFileDao;
    }

    public MoosClassInfoDao getMoosClassInfoDao() {
        return moosClassInfoDao;
    }

    public MoosMemberInfoDao getMoosMemberInfoDao() {
        return moosMemberInfoDao;
    }

    public MoosSchoolInfoDao getMoosSchoolInfoDao() {
        return moosSchoolInfoDao;
    }

    public OperationRecordDao getOperationRecordDao() {
        return operationRecordDao;
    }

    public OrderItemsDao getOrderItemsDao() {
        return orderItemsDao;
    }

    public OrgInfoDao getOrgInfoDao() {
        return orgInfoDao;
    }

    public OrgMembDeptDao getOrgMembDeptDao() {
        return orgMembDeptDao;
    }

    public OrgMemberDao getOrgMemberDao() {
        return orgMemberDao;
    }

    public PersonInfoDao getPersonInfoDao() {
        return personInfoDao;
    }

    public PhoneContactDao getPhoneContactDao() {
        return phoneContactDao;
    }

    public PhoneContactRelationDao getPhoneContactRelationDao() {
        return phoneContactRelationDao;
    }

    public PresenceStateDao getPresenceStateDao() {
        return presenceStateDao;
    }

    public ReliableNoticeDao getReliableNoticeDao() {
        return reliableNoticeDao;
    }

    public ReliableNoticeInfoDao getReliableNoticeInfoDao() {
        return reliableNoticeInfoDao;
    }

    public ServiceConfigDao getServiceConfigDao() {
        return serviceConfigDao;
    }

    public ServiceMsgDao getServiceMsgDao() {
        return serviceMsgDao;
    }

    public SystemMsgDao getSystemMsgDao() {
        return systemMsgDao;
    }

    public TopicDBDao getTopicDBDao() {
        return topicDBDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public ValidCodeEntityDao getValidCodeEntityDao() {
        return validCodeEntityDao;
    }

    public WorkLineDao getWorkLineDao() {
        return workLineDao;
    }

    public WorkLineCommentDao getWorkLineCommentDao() {
        return workLineCommentDao;
    }

    public WorkLineDetailDao getWorkLineDetailDao() {
        return workLineDetailDao;
    }

    public WorkLineLikeDao getWorkLineLikeDao() {
        return workLineLikeDao;
    }

    /**
     * The returned type comes from the common package, but the instance is built, scoped and
     * registered here like every other.
     */
    public AccountDetailDao getAccountDetailDao() {
        return accountDetailDao;
    }

    /**
     * Last getter. A config and DAO pair added later needs its own getter too, because the fields
     * are private and registration alone exposes the DAO only untyped, through the session's
     * getDao lookup by entity class.
     */
    public AccountInfoDao getAccountInfoDao() {
        return accountInfoDao;
    }

}
