/*
 * Builds and holds one set of greenDAO data-access objects for the account database, all tied to a
 * single identity cache policy. The constructor runs in three stages that must stay in this order.
 * First it copies each DAO's shared configuration and gives the copy an identity scope of the
 * requested type. Then it builds each DAO from its copy. Finally it registers each DAO under its
 * entity class, so the base session's generic calls can route by class. clear() empties those
 * scopes, and the getters hand out the DAOs built once here.
 */
package com.torvodex.umtv.simplexmpp.db.gen.account;

import com.torvodex.umtv.simplexmpp.db.account.ADConfig;
import com.torvodex.umtv.simplexmpp.db.account.ChatInfo;
import com.torvodex.umtv.simplexmpp.db.account.ChatMsg;
import com.torvodex.umtv.simplexmpp.db.account.CircleDB;
import com.torvodex.umtv.simplexmpp.db.account.CircleMessage;
import com.torvodex.umtv.simplexmpp.db.account.CloudFile;
import com.torvodex.umtv.simplexmpp.db.account.DepartmentInfo;
import com.torvodex.umtv.simplexmpp.db.account.Etag;
import com.torvodex.umtv.simplexmpp.db.account.FriendBean;
import com.torvodex.umtv.simplexmpp.db.account.GroupInfo;
import com.torvodex.umtv.simplexmpp.db.account.GroupMember;
import com.torvodex.umtv.simplexmpp.db.account.Hash;
import com.torvodex.umtv.simplexmpp.db.account.HelperMsg;
import com.torvodex.umtv.simplexmpp.db.account.Invoice;
import com.torvodex.umtv.simplexmpp.db.account.LocalFile;
import com.torvodex.umtv.simplexmpp.db.account.MoosClassInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosSchoolInfo;
import com.torvodex.umtv.simplexmpp.db.account.OperationRecord;
import com.torvodex.umtv.simplexmpp.db.account.OrderItems;
import com.torvodex.umtv.simplexmpp.db.account.OrgInfo;
import com.torvodex.umtv.simplexmpp.db.account.OrgMembDept;
import com.torvodex.umtv.simplexmpp.db.account.OrgMember;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContact;
import com.torvodex.umtv.simplexmpp.db.account.PhoneContactRelation;
import com.torvodex.umtv.simplexmpp.db.account.PresenceState;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNotice;
import com.torvodex.umtv.simplexmpp.db.account.ReliableNoticeInfo;
import com.torvodex.umtv.simplexmpp.db.account.ServiceConfig;
import com.torvodex.umtv.simplexmpp.db.account.ServiceMsg;
import com.torvodex.umtv.simplexmpp.db.account.SystemMsg;
import com.torvodex.umtv.simplexmpp.db.account.TopicDB;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.account.ValidCodeEntity;
import com.torvodex.umtv.simplexmpp.db.account.WorkLine;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineComment;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineDetail;
import com.torvodex.umtv.simplexmpp.db.account.WorkLineLike;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * One session groups 39 entity DAOs, and each has its own config copy, registry entry, clear step
 * and getter. Entities loaded through a DAO of this session share this session's identity scope,
 * and a second session built from the same map has separate caches.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies of each DAO's configuration, holding table metadata and the
     * identity scope. They are kept as fields only so that clear() can reach every scope after
     * construction, because the DAOs themselves are not asked to clear anything here.
     */
    private final DaoConfig aDConfigDaoConfig;
    private final DaoConfig chatInfoDaoConfig;
    private final DaoConfig chatMsgDaoConfig;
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
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig validCodeEntityDaoConfig;
    private final DaoConfig workLineDaoConfig;
    private final DaoConfig workLineCommentDaoConfig;
    private final DaoConfig workLineDetailDaoConfig;
    private final DaoConfig workLineLikeDaoConfig;
    private final DaoConfig circleDBDaoConfig;
    private final DaoConfig topicDBDaoConfig;

    /**
     * Each DAO is final and created exactly once in the constructor, bound to the matching config
     * copy above and to this session. Callers obtain them only through the getters below.
     */
    private final ADConfigDao aDConfigDao;
    private final ChatInfoDao chatInfoDao;
    private final ChatMsgDao chatMsgDao;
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
    private final UserInfoDao userInfoDao;
    private final ValidCodeEntityDao validCodeEntityDao;
    private final WorkLineDao workLineDao;
    private final WorkLineCommentDao workLineCommentDao;
    private final WorkLineDetailDao workLineDetailDao;
    private final WorkLineLikeDao workLineLikeDao;
    private final CircleDBDao circleDBDao;
    private final TopicDBDao topicDBDao;

    /**
     * Precondition: daoConfigMap must contain an entry for each of the 39 DAO classes used below.
     * A missing entry makes get return null, and the following clone throws NullPointerException
     * before any DAO exists. The type argument decides the caching policy for all 39 scopes at
     * once; there is no per-entity choice.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session stores the database for its shared helpers, such as running code in a
        // transaction. It must be called first, as Java requires.
        super(db);

        // The map entry is cloned rather than used directly, so that the identity scope created on
        // the next line belongs to this session alone. Without the clone, two sessions built from
        // one map would share one config, and the second initIdentityScope call would replace the
        // first session's scope under it.
        aDConfigDaoConfig = daoConfigMap.get(ADConfigDao.class).clone();
        // With IdentityScopeType.None, no scope is created, so every load builds a new object.
        // With Session, a long-keyed or object-keyed scope is chosen from the primary key type.
        // For example, loading ChatMsg key 5 twice through chatMsgDao then returns the same Java
        // object both times until clear() runs.
        aDConfigDaoConfig.initIdentityScope(type);

        chatInfoDaoConfig = daoConfigMap.get(ChatInfoDao.class).clone();
        chatInfoDaoConfig.initIdentityScope(type);

        chatMsgDaoConfig = daoConfigMap.get(ChatMsgDao.class).clone();
        chatMsgDaoConfig.initIdentityScope(type);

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

        // The order among these clone-and-scope blocks carries no meaning, since each touches only
        // its own config. All of them, including these last two, must still finish before any DAO
        // is constructed below.
        circleDBDaoConfig = daoConfigMap.get(CircleDBDao.class).clone();
        circleDBDaoConfig.initIdentityScope(type);

        topicDBDaoConfig = daoConfigMap.get(TopicDBDao.class).clone();
        topicDBDaoConfig.initIdentityScope(type);

        // DAO construction comes only after every config has its scope, because a greenDAO DAO
        // takes its identity scope from the config when it is built. A DAO built earlier would run
        // with no cache regardless of type. Passing this links each DAO back to the session that
        // owns it.
        aDConfigDao = new ADConfigDao(aDConfigDaoConfig, this);
        chatInfoDao = new ChatInfoDao(chatInfoDaoConfig, this);
        chatMsgDao = new ChatMsgDao(chatMsgDaoConfig, this);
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
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        validCodeEntityDao = new ValidCodeEntityDao(validCodeEntityDaoConfig, this);
        workLineDao = new WorkLineDao(workLineDaoConfig, this);
        workLineCommentDao = new WorkLineCommentDao(workLineCommentDaoConfig, this);
        workLineDetailDao = new WorkLineDetailDao(workLineDetailDaoConfig, this);
        workLineLikeDao = new WorkLineLikeDao(workLineLikeDaoConfig, this);
        circleDBDao = new CircleDBDao(circleDBDaoConfig, this);
        topicDBDao = new TopicDBDao(topicDBDaoConfig, this);

        // registerDao fills the base session's map from entity class to DAO. The session's generic
        // methods, such as insert, update, delete or load given an entity or class, use that map
        // to pick the right DAO. A class left out here makes those generic calls fail for that
        // entity, although its direct DAO getter would still work. Each entity class is registered
        // once.
        registerDao(ADConfig.class, aDConfigDao);
        registerDao(ChatInfo.class, chatInfoDao);
        registerDao(ChatMsg.class, chatMsgDao);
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
        registerDao(UserInfo.class, userInfoDao);
        registerDao(ValidCodeEntity.class, validCodeEntityDao);
        registerDao(WorkLine.class, workLineDao);
        registerDao(WorkLineComment.class, workLineCommentDao);
        registerDao(WorkLineDetail.class, workLineDetailDao);
        registerDao(WorkLineLike.class, workLineLikeDao);
        registerDao(CircleDB.class, circleDBDao);
        registerDao(TopicDB.class, topicDBDao);
    }
    
    /**
     * Empties every identity scope so later loads go back to the database and return fresh
     * objects. Entities that callers already hold are not changed or invalidated; they simply stop
     * being the cached instance. For example, after clear(), loading ChatMsg key 5 returns a new
     * object that differs from the one obtained before. Under IdentityScopeType.None there is no
     * scope, and each call here does nothing.
     */
    public void clear() {
        aDConfigDaoConfig.clearIdentityScope();
        chatInfoDaoConfig.clearIdentityScope();
        chatMsgDaoConfig.clearIdentityScope();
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
        userInfoDaoConfig.clearIdentityScope();
        validCodeEntityDaoConfig.clearIdentityScope();
        workLineDaoConfig.clearIdentityScope();
        workLineCommentDaoConfig.clearIdentityScope();
        workLineDetailDaoConfig.clearIdentityScope();
        workLineLikeDaoConfig.clearIdentityScope();
        circleDBDaoConfig.clearIdentityScope();
        topicDBDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO instance created in the constructor, so repeated calls
     * share one object and one identity scope. The getters never return a different DAO per call.
     */
    public ADConfigDao getADConfigDao() {
        return aDConfigDao;
    }

    public ChatInfoDao getChatInfoDao() {
        return chatInfoDao;
    }

    public ChatMsgDao getChatMsgDao() {
        return chatMsgDao;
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

    /**
     * FriendBean entities fetched here and through the generic session methods go through the same
     * DAO and cache, because the same instance was registered for FriendBean.class above.
     */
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

    /**
     * As with every getter here, the returned DAO stays bound to this session's database, so work
     * done through it runs against the db passed to the constructor.
     */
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

    /**
     * UserInfo objects cached through this DAO are dropped along with all others by clear(), since
     * its config copy is among those cleared there.
     */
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
     * CircleDB and TopicDB come last in every group above. That placement matters only for keeping
     * the six groups easy to compare, not for behavior.
     */
    public CircleDBDao getCircleDBDao() {
        return circleDBDao;
    }

    /**
     * Adding an entity means touching all six places together: a config field cloned and scoped in
     * the constructor, a DAO field built from it, a registerDao call, a clearIdentityScope line
     * and a getter. Skipping the clear line leaves that entity cached after clear(). Skipping
     * registration breaks the session's generic calls for it. Skipping the clone or scope step
     * changes its caching silently.
     */
    public TopicDBDao getTopicDBDao() {
        return topicDBDao;
    }

}
