/*
 * Keeps the local school, class, member and person tables in step with the server through RxJava
 * chains, and also offers one-shot class, join, authentication, search and advert requests. The
 * full sync runs loadSchools, then loadClassesOfSchool for each school, then loadClassMembers for
 * each class. It then gathers every member into one list and refreshes their person rows in
 * batches of 100 through loadPersonInfos. Each list request sends the etag stored for its key and
 * writes the response through the DAOs; on a failure other than a ValidCodeException it falls back
 * to the rows already stored. The single instance holds one Subscription field per long-running
 * loader: loadAllSchoolData, fetchClassMembers, fetchClassMember and the three auth calls cancel
 * the chain in their field before starting, and cancelAll cancels all five fields.
 */
package com.alverio.school.protocol.auth;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alverio.school.MainApplication;
import com.alverio.school.exception.ValidCodeException;
import com.alverio.school.protocol.origin.imp.GeneralManager;
import com.alverio.school.protocol.request.ServerRequests;
import com.alverio.school.util.AppUtil;
import com.alverio.school.util.CameraUtils;
import com.alverio.school.util.PrefsUtil;
import com.alverio.school.util.RxSchedulers;
import com.alverio.school.util.AppUtils;
import com.alverio.school.util.ToastUtils;
import com.torvodex.common.httpmodule.HttpManager;
import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.ExitClassReq;
import com.torvodex.common.httpmodule.entity.request.GetClassMemberReq;
import com.torvodex.common.httpmodule.entity.request.GetClassReq;
import com.torvodex.common.httpmodule.entity.request.GetMoosClassMembsReq;
import com.torvodex.common.httpmodule.entity.request.GetMoosClassesReq;
import com.torvodex.common.httpmodule.entity.request.GetMoosSchoolsReq;
import com.torvodex.common.httpmodule.entity.request.GetSchoolReq;
import com.torvodex.common.httpmodule.entity.request.ModifyMemberWithClassReq;
import com.torvodex.common.httpmodule.entity.request.SendMoosJoinClassReq;
import com.torvodex.common.httpmodule.entity.request.SendMoosJoinSchoolReq;
import com.torvodex.common.httpmodule.entity.request.nankaimoos.AdverListByLocReq;
import com.torvodex.common.httpmodule.entity.request.nankaimoos.SchoolfellowAuthReq;
import com.torvodex.common.httpmodule.entity.request.nankaimoos.SereachSchoolFellowReq;
import com.torvodex.common.httpmodule.entity.request.nankaimoos.WhetherNeedsAuthReq;
import com.torvodex.common.httpmodule.entity.response.ClassInfo;
import com.torvodex.common.httpmodule.entity.response.ClassMemberInfo;
import com.torvodex.common.httpmodule.entity.response.GetMoosClassMembsResp;
import com.torvodex.common.httpmodule.entity.response.GetMoosClassesResp;
import com.torvodex.common.httpmodule.entity.response.GetMoosSchoolsResp;
import com.torvodex.common.httpmodule.entity.response.MoosInfo;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.AdDataResq;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.AdverListByLocResq;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.SchoolFellowResq;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.SchoolfellowAuthResq;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.WhetherNeedsAuthResp;
import com.torvodex.common.httpmodule.service.RequestService;
import com.torvodex.umtv.simplexmpp.db.account.Etag;
import com.torvodex.umtv.simplexmpp.db.account.Hash;
import com.torvodex.umtv.simplexmpp.db.account.MoosClassInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosMemberInfo;
import com.torvodex.umtv.simplexmpp.db.account.MoosSchoolInfo;
import com.torvodex.umtv.simplexmpp.db.account.PersonInfo;
import com.torvodex.umtv.simplexmpp.db.account.UserInfo;
import com.torvodex.umtv.simplexmpp.db.impl.EtagDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.HashDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosClassInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosMembInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.MoosSchoolInfoDaoImp;
import com.torvodex.umtv.simplexmpp.db.impl.PersonInfoDaoImp;
import com.torvodex.umtv.simplexmpp.exception.AccountException;
import com.torvodex.umtv.simplexmpp.exception.UnloginException;
import com.torvodex.umtv.simplexmpp.protocol.org.response.IsSameOrgResponse;
import com.torvodex.umtv.simplexmpp.protocol.profile.response.UserInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 同步数据管理，维护慕校数据
 */
public class MoosSyncManager {

    private Logger logger = Logger.getLogger(MoosSyncManager.class);

    /**
     * One field per public loader: schoolSubscription for loadAllSchoolData, classSubscription for
     * loadSchoolClasses, memberSubscription for fetchClassMember and classMemberSubscription for
     * fetchClassMembers. Holding them lets a repeat call or cancelAll stop a chain that is still
     * running.
     */
    private Subscription schoolSubscription;
    private Subscription classSubscription;
    private Subscription memberSubscription;
    private Subscription classMemberSubscription;

    /**
     * Created once when the singleton is built and shared by every request below; only the two
     * ServerRequests wrappers reach the server another way.
     */
    private RequestService requestService = HttpManager.createRequestService();
    /**
     * Shared by checkWhetherNeedsAuth, sendSchoolfellowAuth and sendContactManagerAuth, so
     * starting any of the three unsubscribes whichever of them is still pending, and the callback
     * of the cancelled one then never fires.
     */
    private Subscription authSubscription;

    /**
     * Built eagerly when the class loads, so getInstance needs no locking and every caller shares
     * the same subscription fields.
     */
    private static MoosSyncManager instance = new MoosSyncManager();

    private MoosSyncManager() {
    }

    public static MoosSyncManager getInstance() {
        return instance;
    }

    /**
     * Runs the full sync off the main thread and delivers results on the Android main thread
     * through observeOn. The callback gets an empty string only when every stage completes. On an
     * error anywhere in the chain it is not called and the failure is only logged. When no current
     * person is set, the method returns before doing anything, again without calling it.
     */
    public void loadAllSchoolData(final Context context, final ResultCallback<String> callback) {
        logger.info("加载慕校全量数据： 开始");
        if (MainApplication.currentPerson == null) {
            logger.info("MainApplication.personInfo is NULL");
            return;
        }

        // The jid with a resource suffix, e.g. a jid "a@host" becomes "a@host/android"; it is
        // handed to each loader below.
        final String fullJid = MainApplication.currentPerson.getJid() + "/android";

        // Cancels a full sync still held in schoolSubscription, so at most one chain stored in
        // that field is live at a time.
        unsubscribeSafely(schoolSubscription);

        logger.info("加载慕校全量数据： 2 慕校列表 ");
        // flatMap merges the per-school and per-class streams, so classes and members of different
        // schools can arrive interleaved; toList then waits for every stream to finish before the
        // person refresh starts. A failed request is replaced by stored rows where the loader
        // allows it. A ValidCodeException, an empty stored fallback for schools or members, or a
        // failing DAO read propagates and ends the whole run in onError.
        schoolSubscription = loadSchools(context, fullJid)
                // 获取慕校信息
                .flatMap(new Func1<MoosSchoolInfo, Observable<MoosClassInfo>>() {
                    @Override
                    public Observable<MoosClassInfo> call(MoosSchoolInfo moosSchoolInfo) {
                        logger.info("加载慕校全量数据： 3 获取慕校：" + moosSchoolInfo.getSchoolId() + " 班级信息");
                        String schoolId = moosSchoolInfo.getSchoolId();
                        return loadClassesOfSchool(schoolId, fullJid, context);
                    }
                })
                // 获取班级成员
                .flatMap(new Func1<MoosClassInfo, Observable<MoosMemberInfo>>() {
                    @Override
                    public Observable<MoosMemberInfo> call(MoosClassInfo moosClassInfo) {
                        // Runs once per class that a school stream emits, and those are the
                        // classes read back from the database, so the number of member requests
                        // equals the number of stored classes across all emitted schools.
                        String classId = moosClassInfo.getClassId();
                        logger.info("加载慕校全量数据： 4 获取班级：" + moosClassInfo.getClassId() + " 成功信息");
                        return loadClassMembers(classId, fullJid, context);
                    }
                })
                .toList()
                // 更新班级成员的个人信息
                .flatMap(new Func1<List<MoosMemberInfo>, Observable<MoosMemberInfo>>() {
                    @Override
                    public Observable<MoosMemberInfo> call(final List<MoosMemberInfo> classMembers) {

                        // 获取人信息
                        final List<UserInfo> userInfos = new ArrayList<>();

                        // Only the profile id is filled in for each lookup, with an empty etag. A
                        // person who sits in two classes appears twice and gets two entries.
                        // Long.parseLong throws on a null or non-numeric profile id, and that
                        // exception ends the run in onError.
                        for (MoosMemberInfo classMember : classMembers) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setEtag("");
                            userInfo.setProfileId(Long.parseLong(classMember.getProfileId()));
                            userInfos.add(userInfo);
                        }

                        logger.info("加载慕校全量数据： 5 更新本地个人信息");
                        // concat subscribes to the batches one at a time, in order. Each batch
                        // emits one list, and each emission is replaced by the whole member list,
                        // so with 250 members there are three batches and every member reaches
                        // onNext three times. A failing user-info request raises an error that
                        // stops the remaining batches.
                        return Observable.concat(buildPersonInfoBatches(userInfos, context)).flatMap(new Func1<List<PersonInfo>, Observable<MoosMemberInfo>>() {
                            @Override
                            public Observable<MoosMemberInfo> call(List<PersonInfo> personInfos) {
                                return Observable.from(classMembers);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MoosMemberInfo>() {
                    @Override
                    public void onCompleted() {
                        if (callback != null) {
                            callback.onResult("");
                        }
                        logger.info("加载慕校全量数据： 6 成功");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The callback is not invoked on failure, so a caller waiting on it gets
                        // no signal that the sync stopped.
                        logger.info("加载慕校全量数据： 6 失败 " + throwable.getMessage());
                    }

                    @Override
                    public void onNext(MoosMemberInfo moosMemberInfo) {
                        logMember(moosMemberInfo);
                    }

                    private void logMember(MoosMemberInfo moosMemberInfo) {
                        logger.info("classMember: " + moosMemberInfo.getName());
                    }
                });
    }

    /**
     * Splits the lookup list into consecutive sublists of at most 100 and returns one
     * not-yet-subscribed Observable per sublist. count is length / 100 + 1, so 250 entries give
     * three batches: [0,100), [100,200) and [200,250). 200 entries also give three, the last being
     * the empty range [200,200). An empty list gives one empty batch, and each batch still makes a
     * request once subscribed. The sublists are views over the caller's list, so that list must
     * not change while the batches run.
     */
    @NonNull
    private ArrayList<Observable<List<PersonInfo>>> buildPersonInfoBatches(List<UserInfo> userInfos, Context context) {
        int length = userInfos.size();

        // 每批最多 100 人
        int count = (length / 100) + 1;
        ArrayList<Observable<List<PersonInfo>>> observables = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            int indexStart = i * 100;

            int indexEnd = indexStart + 100;

            // The last batch takes what is left, length % 100 entries, which is 0 to 99 because
            // every earlier batch takes exactly 100.
            if (i == count - 1) {
                indexEnd = length;
            }

            Observable<List<PersonInfo>> personInfoListObservable = loadPersonInfos(userInfos.subList(indexStart, indexEnd), context);
            observables.add(personInfoListObservable);
        }
        return observables;
    }

    /**
     * Builds a cold chain for one batch. It fetches fresh user info, merges it into the stored
     * person rows matched by jid, flags people whose same-org check comes back false, then writes
     * the rows back. It emits one list per subscription when the request succeeds, and that list
     * is the same one that was written.
     */
    @NonNull
    private Observable<List<PersonInfo>> loadPersonInfos(final List<UserInfo> userInfos, final Context context) {

        logger.info("个人信息数据 请求：" + userInfos);

        // 请求个人信息
        return requestUserInfo(userInfos, context)
                .map(new Func1<UserInfoResponse, List<UserInfo>>() {
                    @Override
                    public List<UserInfo> call(UserInfoResponse userInfoResponse) {
                        logger.info("个人信息数据 响应：" + userInfoResponse);
                        return userInfoResponse.getNewUserInfos();
                    }
                })
                .map(new Func1<List<UserInfo>, List<PersonInfo>>() {
                    @Override
                    public List<PersonInfo> call(List<UserInfo> userInfos) {
                        ArrayList<PersonInfo> persons = new ArrayList<PersonInfo>();

                        // Jids are collected first so the stored rows come back in one DAO query
                        // rather than one per user.
                        ArrayList<String> jids = new ArrayList<String>();

                        for (UserInfo userInfo : userInfos) {
                            jids.add(userInfo.getJid());
                        }

                        try {
                            // If this lookup throws UnloginException or AccountException, the
                            // exception is printed and the still-empty persons list is returned.
                            // The later steps then run on no people instead of failing the batch.
                            List<PersonInfo> findPersons = PersonInfoDaoImp.getInstance(MainApplication.getContext()).getAllPersonInfoByJids(jids);

                            for (UserInfo userInfo : userInfos) {

                                String jid = userInfo.getJid();

                                // A user with no stored row gets a new PersonInfo. A matched row
                                // keeps every field not overwritten below, including its onlymoos
                                // flag.
                                PersonInfo personInfo = findPersonInfoByJid(jid, findPersons);

                                if (personInfo == null) {
                                    personInfo = new PersonInfo();
                                }

                                personInfo.setName(userInfo.getName());
                                personInfo.setJid(userInfo.getJid());
                                personInfo.setProfileId(userInfo.getProfileId());
                                personInfo.setHeadIconUrl(userInfo.getAvatar());
                                personInfo.setTel(userInfo.getPhoneNum());
                                personInfo.setType(userInfo.getType());
                                personInfo.setNameSortKey1(userInfo.getNameSortKey1());
                                personInfo.setNameSortKey2(userInfo.getNameSortKey2());
                                personInfo.setActived(userInfo.getActived());
                                // Marks the row as filled by this sync, whether it was new or
                                // already stored.
                                personInfo.setMoos(1);
                                persons.add(personInfo);
                            }

                        } catch (UnloginException e) {
                            e.printStackTrace();
                        } catch (AccountException e) {
                            e.printStackTrace();
                        }
                        return persons;
                    }
                })
                .flatMap(new Func1<List<PersonInfo>, Observable<List<PersonInfo>>>() {
                    @Override
                    public Observable<List<PersonInfo>> call(final List<PersonInfo> persons) {
                        // The org check is keyed by profile id, sent as decimal strings in the
                        // same order as persons.
                        ArrayList<String> userProfileIds = new ArrayList<>();

                        for (PersonInfo person : persons) {
                            userProfileIds.add(String.valueOf(person.getProfileId()));
                        }

                        return queryIsSameOrg(userProfileIds)
                                .map(new Func1<List<IsSameOrgResponse>, List<PersonInfo>>() {
                                    @Override
                                    public List<PersonInfo> call(List<IsSameOrgResponse> isSameOrgResponse) {

                                        // queryIsSameOrg emits null instead of an error when its
                                        // request fails, so a failed check leaves every flag as it
                                        // was and the batch is still saved.
                                        if (isSameOrgResponse == null) {
                                            return persons;
                                        }

                                        for (PersonInfo person : persons) {

                                            long profileId = person.getProfileId();

                                            for (IsSameOrgResponse is : isSameOrgResponse) {
                                                // profileId is boxed to Long for equals, so an entry
                                                // matches only when getProfileId1 holds an equal
                                                // Long. A false isSame sets onlymoos to 1 and a true
                                                // one leaves the flag alone, so this step never
                                                // clears it. Each person is compared with every
                                                // response entry.
                                                if (is.getProfileId1().equals(profileId)) {
                                                    if (!is.isSame()) {
                                                        person.setOnlymoos(1);
                                                    }
                                                }
                                            }
                                        }
                                        return persons;
                                    }
                                });
                    }
                })
                .doOnNext(new Action1<List<PersonInfo>>() {
                    @Override
                    public void call(List<PersonInfo> personInfos) {
                        try {
                            // Written by profile id after the flags are set. A DAO exception is
                            // printed and the list still goes downstream, so the subscriber sees
                            // no difference between a failed write and a good one.
                            PersonInfoDaoImp.getInstance(MainApplication.getContext()).updateWithProfileId(personInfos, null, null);
                        } catch (UnloginException e) {
                            e.printStackTrace();
                        } catch (AccountException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Linear scan that returns the first row with an equal jid. It returns null when nothing
     * matches or the list is null or empty. jid must be non-null because equals is called on it.
     */
    private PersonInfo findPersonInfoByJid(String jid, List<PersonInfo> findPersons) {
        if (findPersons == null || findPersons.size() == 0) {
            return null;
        }

        for (PersonInfo findPerson : findPersons) {
            if (jid.equals(findPerson.getJid())) {
                return findPerson;
            }
        }
        return null;
    }

    /**
     * Emits the members of one class. It sends the stored member etag, saves the response, and
     * emits the entries saveMembersResponse returns, which include those the response marked for
     * deletion. On failure it falls back to the class's stored members. A ValidCodeException, an
     * empty stored list or a failing read instead becomes an error.
     */
    private Observable<MoosMemberInfo> loadClassMembers(final String classId, final String fullJid, final Context context) {
        logger.info("班级中成员数据 请求：" + classId);

        // Starting from just(classId) puts the etag read inside the chain, so it happens at
        // subscription time rather than when the Observable is built.
        return Observable.just(classId)
                .flatMap(new Func1<String, Observable<GetMoosClassMembsResp>>() {
                    @Override
                    public Observable<GetMoosClassMembsResp> call(String classId) {

                        String etag = getMemberEtag(classId);

                        return requestService.getMoosClassMembs(new GetMoosClassMembsReq(classId, etag));
                    }
                })
                .flatMap(new Func1<GetMoosClassMembsResp, Observable<MoosMemberInfo>>() {
                    @Override
                    public Observable<MoosMemberInfo> call(GetMoosClassMembsResp getMoosClassMembsResp) {
                        logger.info("班级中成员数据 请求：成功" + getMoosClassMembsResp);
                        List<MoosMemberInfo> classMembers = saveMembersResponse(getMoosClassMembsResp, context, classId);
                        logger.info("班级中成员数据 请求：成功后更新本地数据");
                        return Observable.from(classMembers);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<MoosMemberInfo>>() {
                    @Override
                    public Observable<MoosMemberInfo> call(Throwable throwable) {
                        // An authentication-code failure is passed on unchanged, so stored data
                        // never hides it from the subscriber.
                        if(ValidCodeException.isValidCodeException(throwable)){
                            logger.info("内存中鉴权码正常，但无法与服务器进行匹配");
                            return Observable.error(throwable);
                        }
                        logger.info("班级中成员数据 请求：异常 " + throwable.getMessage());
                        try {
                            List<MoosMemberInfo> members = MoosMembInfoDaoImp.getInstance(context).getAllMemberByClassId(classId);
                            logger.info("班级中成员数据 请求：尝试读取本地数据 - " + members);
                            // An empty stored list gives back the original request error rather
                            // than an empty stream. A class with no cached members and a failed
                            // request therefore ends any outer chain built on toList.
                            if (members != null && members.size() == 0) {
                                return Observable.error(throwable);
                            }
                            return Observable.from(members);
                        } catch (Throwable t) {
                            logger.info("班级中成员数据 请求：尝试读取本地数据异常 " + t.getMessage());
                            return Observable.error(t);
                        }
                    }
                });
    }


    /**
     * Emits every stored class of one school after an incremental refresh. saveClassesResponse
     * applies the response and returns the school's classes re-read from the database. On a
     * failure other than ValidCodeException it emits the stored classes, which may be none; unlike
     * schools and members, an empty cache here does not raise an error. Each emitted class also
     * starts its own loadClassInfo request.
     */
    @NonNull
    private Observable<MoosClassInfo> loadClassesOfSchool(final String schoolId, final String fullJid, final Context context) {
        logger.info("开始增量拉取慕校班级列表信息...SchoolId=>" + schoolId);
        return Observable.just(schoolId).flatMap(new Func1<String, Observable<GetMoosClassesResp>>() {
            @Override
            public Observable<GetMoosClassesResp> call(String schoolId) {

                String etag = getClassEtag(schoolId);

                // currentPerson is read here, at subscription time, so it must still be set when
                // the chain runs.
                String profileId = String.valueOf(MainApplication.currentPerson.getProfileId());

                return requestService.getMoosClasses(new GetMoosClassesReq(etag, schoolId, profileId));
            }
        })
                .flatMap(new Func1<GetMoosClassesResp, Observable<MoosClassInfo>>() {
                    @Override
                    public Observable<MoosClassInfo> call(GetMoosClassesResp getMoosClassesResp) {
                        logger.info("增量拉取慕校班级列表信息成功！SchoolId=>" + schoolId);

                        // The emitted list comes from the database after the update. It holds
                        // every stored class of the school, not only the ones the response
                        // changed.
                        List<MoosClassInfo> moosClassInfos = saveClassesResponse(getMoosClassesResp, context, schoolId);

                        return Observable.from(moosClassInfos);

                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<MoosClassInfo>>() {
                    @Override
                    public Observable<MoosClassInfo> call(Throwable throwable) {

                        if(ValidCodeException.isValidCodeException(throwable)){
                            logger.info("内存中鉴权码正常，但无法与服务器进行匹配");
                            return Observable.error(throwable);
                        }

                        logger.info("增量拉取慕校班级列表信息失败？throwable:" + (throwable == null ? "null" : throwable.getMessage()));

                        try {
                            // An empty stored list simply completes the stream without items.
                            List<MoosClassInfo> classes = MoosClassInfoDaoImp.getInstance(context).getAllClassBySchoolId(schoolId);
                            return Observable.from(classes);
                        } catch (Throwable throwable1) {
                            return Observable.error(throwable1);
                        }
                    }
                })
                .doOnNext(new Action1<MoosClassInfo>() {
                    @Override
                    public void call(MoosClassInfo moosClassInfo) {

                        // Side request per class. Its subscription is not kept in any field, so
                        // cancelAll does not stop it, and neither its result nor its failure
                        // reaches the outer chain. The class is passed downstream without waiting
                        // for it.
                        final String classId = moosClassInfo.getClassId();

                        logger.info("开始全量拉取慕校班级信息...ClassId=>" + classId);
                        // 获取班级信息
                        loadClassInfo(classId, fullJid, context).subscribe(new Action1<ClassInfo>() {
                            @Override
                            public void call(ClassInfo classInfo) {
                                logger.info("开始全量拉取慕校班级信息...ClassId=> 成功" + classInfo);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                logger.info("开始全量拉取慕校班级信息...ClassId=> 异常" + throwable.getMessage());
                            }
                        });
                    }
                });
    }

    /**
     * Fetches one class's details and writes five of its fields to the class table as each item
     * arrives, before the item reaches the subscriber. A DAO exception is printed and the item
     * still goes downstream.
     */
    @NonNull
    private Observable<ClassInfo> loadClassInfo(final String classId, String fullJid, final Context context) {
        return requestService.getClass(new GetClassReq(classId)).compose(RxSchedulers.applySchedulers()).doOnNext(new Action1<ClassInfo>() {
            @Override
            public void call(ClassInfo classInfo) {
                logger.info("全量拉取慕校班级信息成功！ClassId=>" + classId);

                try {
                    MoosClassInfoDaoImp dao = MoosClassInfoDaoImp.getInstance(context);
                    MoosClassInfo clazz = new MoosClassInfo();
                    clazz.setSchoolId(classInfo.getSchoolId());
                    clazz.setClassId(classInfo.getClassId());
                    clazz.setCount(classInfo.getCount());
                    clazz.setName(classInfo.getName());
                    clazz.setAbbrName(classInfo.getAbbrName());
                    logger.info("更新数据库 updateWithClass ！ClassId=>" + classId + ")(thread ==" + Thread.currentThread().getId());
                    dao.updateWithClass(clazz);
                } catch (UnloginException e) {
                    e.printStackTrace();
                } catch (AccountException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Emits every stored school after an incremental refresh of the school list, using the single
     * school-list etag and the current person's profile id. A failure other than
     * ValidCodeException falls back to the stored schools, and an empty store gives back the
     * original error. Each emitted school also starts a detached loadSchoolInfo request.
     */
    @NonNull
    private Observable<MoosSchoolInfo> loadSchools(final Context context, final String fullJid) {

        logger.info("慕校列表 请求： 开始 " + fullJid);

        // The item is ignored; starting from just defers the etag read and the currentPerson
        // access until subscription.
        return Observable.just("").flatMap(new Func1<String, Observable<GetMoosSchoolsResp>>() {
            @Override
            public Observable<GetMoosSchoolsResp> call(String s) {
                // One etag covers the whole school list rather than one per school.
                String etag = getSchoolEtag();

                return requestService.getMoosSchools(new GetMoosSchoolsReq(String.valueOf(MainApplication.currentPerson.getProfileId()), etag));
            }
        })
                .flatMap(new Func1<GetMoosSchoolsResp, Observable<MoosSchoolInfo>>() {
                    @Override
                    public Observable<MoosSchoolInfo> call(GetMoosSchoolsResp getMoosSchoolsResp) {
                        logger.info("慕校列表 请求 ： 成功 " + getMoosSchoolsResp);
                        List<MoosSchoolInfo> schools = saveSchoolsResponse(getMoosSchoolsResp, context);
                        return Observable.from(schools);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<MoosSchoolInfo>>() {
                    @Override
                    public Observable<MoosSchoolInfo> call(Throwable throwable) {
                        if(ValidCodeException.isValidCodeException(throwable)){
                            logger.info("内存中鉴权码正常，但无法与服务器进行匹配");
                            return Observable.error(throwable);
                        }
                        logger.info("慕校列表 请求 ： 失败 " + (throwable == null ? "null" : throwable.getMessage()));
                        try {
                            List<MoosSchoolInfo> schools = MoosSchoolInfoDaoImp.getInstance(context).getAllSchool();

                            List<Observable<MoosSchoolInfo>> schoolObservables = new ArrayList<Observable<MoosSchoolInfo>>();

                            // Each stored school is wrapped and concatenated, which emits them in
                            // the order the DAO returned them.
                            for (MoosSchoolInfo school : schools) {
                                schoolObservables.add(Observable.just(school));
                            }
                            logger.info("慕校列表 请求 ： 尝试读取本地数据 " + schools);
                            // An empty store gives back the request error rather than an empty
                            // stream, so the full sync fails instead of finishing with nothing.
                            if (schoolObservables.size() == 0) {
                                return Observable.error(throwable);
                            }

                            return Observable.concat(schoolObservables);
                        } catch (Throwable t) {
                            logger.info("慕校列表 请求 ： 读取本地 异常 " + t);
                            return Observable.error(t);
                        }
                    }
                })
                .doOnNext(new Action1<MoosSchoolInfo>() {
                    @Override
                    public void call(MoosSchoolInfo moosSchoolInfo) {
                        // Like the per-class request in loadClassesOfSchool, this request is not
                        // kept in a field, is not reached by cancelAll and does not hold up the
                        // school's emission.
                        final String schoolId = moosSchoolInfo.getSchoolId();

                        logger.info("开始全量拉取慕校信息...SchoolId=>" + schoolId);
                        // 获取慕校信息
                        loadSchoolInfo(schoolId, fullJid, context).subscribe(new Action1<MoosInfo>() {
                            @Override
                            public void call(MoosInfo moosInfo) {
                                logger.info("开始全量拉取慕校信息...SchoolId=> 成功" + moosInfo);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                logger.info("开始全量拉取慕校信息...SchoolId=> 异常" + throwable.getMessage());
                            }
                        });
                    }
                });

    }


    /**
     * Fetches one school's details, writes them to the school table and then announces the school
     * through AppUtils.notifyMoosSchools, all before the item goes downstream. Every Throwable in
     * that step is caught and logged, so a failed write still lets loadSchoolClasses go on to the
     * class list.
     */
    @NonNull
    private Observable<MoosInfo> loadSchoolInfo(final String schoolId, String fullJid, final Context context) {
        logger.info("慕校信息 请求：" + schoolId);
        return requestService.getSchool(new GetSchoolReq(schoolId)).compose(RxSchedulers.applySchedulers()).doOnNext(new Action1<MoosInfo>() {
            @Override
            public void call(MoosInfo moosInfo) {
                logger.info("慕校信息 请求：成功 并更新本地数据" + moosInfo);

                try {
                    MoosSchoolInfoDaoImp dao = MoosSchoolInfoDaoImp.getInstance(context);
                    MoosSchoolInfo school = new MoosSchoolInfo();
                    school.setStatus(moosInfo.getStatus());
                    school.setLiveServiceStatus(moosInfo.getLiveServiceStatus());
                    school.setImageUrl(moosInfo.getImageUrl());
                    school.setType(moosInfo.getType());
                    school.setOrgId(moosInfo.getOrgId());
                    school.setSchoolId(moosInfo.getSchoolId());
                    school.setName(moosInfo.getName());
                    school.setIntroduction(moosInfo.getIntroduction());

                    dao.updateWithSchool(school);
                    // school was built just above, so the announcement follows every update that
                    // did not throw.
                    if (null != school) {
                        logger.info("moosnotice 慕校 " + school.getName());
                        ArrayList<MoosSchoolInfo> moosSchoolInfos = new ArrayList<MoosSchoolInfo>();
                        moosSchoolInfos.add(school);
                        AppUtils.notifyMoosSchools(moosSchoolInfos, null, null, context);
                    }
                } catch (Throwable e) {
                    logger.info("慕校信息 请求：成功 更新本地数据异常 " + e);
                }
            }
        });
    }

    /**
     * Turns the callback-based ServerRequests.isSameOrgList call into an Observable that emits
     * exactly one item and then completes: the response list on success, null on failure. Never
     * calling onError keeps a failed check from failing the batch. The list passed in by
     * loadPersonInfos holds profile ids.
     */
    private Observable<List<IsSameOrgResponse>> queryIsSameOrg(final List<String> jids) {
        return Observable.create(new Action1<Emitter<List<IsSameOrgResponse>>>() {
            @Override
            public void call(final Emitter<List<IsSameOrgResponse>> emitter) {
                ServerRequests.isSameOrgList(GeneralManager.getProfileId2(), jids, new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object obj) {
                        if (success) {
                            // The callback's Object is cast unchecked to the response list type.
                            emitter.onNext((List<IsSameOrgResponse>) obj);
                            emitter.onCompleted();
                        } else {
                            emitter.onNext(null);
                            emitter.onCompleted();
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Wraps ServerRequests.updateUserInfosQuietly for one batch. A successful, non-null result is
     * emitted once and completes. Anything else becomes a RuntimeException, which fails this batch
     * and, through concat, the batches after it. The current person's jid is read when the chain
     * is subscribed.
     */
    private Observable<UserInfoResponse> requestUserInfo(final List<UserInfo> userInfos, final Context context) {
        return Observable.create(new Action1<Emitter<UserInfoResponse>>() {
            @Override
            public void call(final Emitter<UserInfoResponse> emitter) {
                ServerRequests.updateUserInfosQuietly(MainApplication.currentPerson.getJid(), GeneralManager.getServiceGroup(), userInfos, context, new ServerRequests.ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object obj) {
                        // A success flag with a null result is treated as a failure.
                        if (success && obj != null) {
                            UserInfoResponse response = (UserInfoResponse) obj;
                            emitter.onNext(response);
                            emitter.onCompleted();
                        } else {
                            emitter.onError(new RuntimeException("获取用户信息失败"));
                        }
                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Returns the member etag of one class, or an empty string when no row exists or the DAO
     * throws. It looks the DAO up through MainApplication.getContext rather than any caller's
     * context.
     */
    private String getMemberEtag(String classId) {
        String etagValue = "";
        try {
            // The key is GET_MOOS_MEMBER followed directly by the class id; saveMembersResponse
            // writes and deletes the same key.
            Etag etag = EtagDaoImp.getInstance(MainApplication.getContext()).getEtag(EtagDaoImp.GET_MOOS_MEMBER + classId);
            if (etag != null) {
                etagValue = etag.getValue();
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        return etagValue;
    }

    /**
     * Applies an incremental class-list response for one school and returns the school's classes
     * as stored afterwards. Each entry's update code decides the action, and the class etag and
     * hash are written before any entry. Any Throwable is swallowed. An error before the final
     * read returns an empty list, which loadClassesOfSchool emits as no classes.
     */
    @NonNull
    private List<MoosClassInfo> saveClassesResponse(GetMoosClassesResp getMoosClassesResp, Context context, String schoolId) {

        List<MoosClassInfo> classes = new ArrayList<MoosClassInfo>();
        try {

            MoosMembInfoDaoImp membersDao = MoosMembInfoDaoImp.getInstance(context);
            MoosClassInfoDaoImp classDao = MoosClassInfoDaoImp.getInstance(context);
            EtagDaoImp etgDao = EtagDaoImp.getInstance(context);
            HashDaoImp hashDao = HashDaoImp.getInstance(context);

            List<ClassInfo> classInfos = getMoosClassesResp.getClassInfos();

            String etag = getMoosClassesResp.getEtag();
            // The class etag is written whenever the school id is present, even when the response
            // etag is empty, unlike saveSchoolsResponse. The hash is written only when it too is
            // non-empty.
            if (!TextUtils.isEmpty(schoolId)) {
                Etag etagObject = new Etag();
                etagObject.setKey(EtagDaoImp.GET_MOOS_CLASS + schoolId);
                etagObject.setValue(etag);
                etgDao.updateEtag(etagObject);
            }

            String hash = getMoosClassesResp.getHash();
            if (!TextUtils.isEmpty(schoolId) && !TextUtils.isEmpty(hash)) {
                logger.info("getMoosClassInfo  将hash值存入数据库");
                Hash hashObject = new Hash();
                hashObject.setKey(HashDaoImp.GET_MOOS_CLASS + schoolId);
                hashObject.setValue(hash);
                hashDao.updateHash(hashObject);
            }

            List<MoosClassInfo> clazzes = new ArrayList<MoosClassInfo>();

            List<MoosClassInfo> deleteClazzes = new ArrayList<MoosClassInfo>();
            List<MoosClassInfo> updateClazzes = new ArrayList<MoosClassInfo>();


            for (ClassInfo classInfo : classInfos) {
                MoosClassInfo clazz = new MoosClassInfo();

                clazz.setSchoolId(classInfo.getSchoolId());
                clazz.setClassId(classInfo.getClassId());
                clazz.setCount(classInfo.getCount());
                clazz.setName(classInfo.getName());
                clazz.setAbbrName(classInfo.getAbbrName());

                // update 为 -1 时删除，0 或 1 时更新
                int update = classInfo.getUpdate();

                // Codes 0 and 1 upsert the class, -1 deletes it, and any other code leaves the
                // tables alone. Example: classes A (1), B (-1) and C (5) upsert A, delete B with
                // its members, and ignore C.
                switch (update) {
                    case 1:
                    case 0:
                        logger.info("更新数据库 updateWithClass ！ClassNamde=>" + clazz.getName() + ")(thread ==" + Thread.currentThread().getId());
                        classDao.updateWithClass(clazz);
                        break;
                    case -1:
                        logger.info("moosnotice  班级删除了  class== " + classInfo.getAbbrName());
                        // Members are removed before the class row. If a later delete throws, the
                        // rest of the response is skipped by the outer catch and an empty list is
                        // returned.
                        membersDao.deleteByClassId(classInfo.getClassId());
                        classDao.deleteById(classInfo.getSchoolId(), classInfo.getClassId());
                        Etag etagObject2 = new Etag();
                        // This runs after the new etag was stored above, so any deleted class in a
                        // response leaves its school with no class etag. The next getClassEtag
                        // call for that school then returns its empty default.
                        etagObject2.setKey(EtagDaoImp.GET_MOOS_CLASS + classInfo.getSchoolId());
                        etgDao.deleteEtag(etagObject2);
                        break;
                    default:
                        break;
                }
                clazzes.add(clazz);
            }

            // Re-read from the database, so the result includes classes the response did not
            // mention and excludes the ones just deleted.
            classes = classDao.getAllClassBySchoolId(schoolId);

        } catch (Throwable e) {
        }
        return classes;
    }

    /**
     * Same lookup as getMemberEtag, keyed by GET_MOOS_CLASS followed by the school id.
     */
    private String getClassEtag(String schoolId) {
        String etagValue = "";
        try {
            Etag etag = EtagDaoImp.getInstance(MainApplication.getContext()).getEtag(EtagDaoImp.GET_MOOS_CLASS + schoolId);
            if (etag != null) {
                etagValue = etag.getValue();
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        return etagValue;
    }

    /**
     * A DAO exception yields the same empty default as a missing row.
     */
    private String getSchoolEtag() {
        String etagStr = "";
        try {
            Etag etag = EtagDaoImp.getInstance(MainApplication.getContext()).getEtag(
                    EtagDaoImp.GET_MOOS_SCHOOL);
            if (etag != null) {
                etagStr = etag.getValue();
            }
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
        logger.info("moosnotice  etag == " + etagStr);
        return etagStr;
    }

    // 拉取慕校列表后，更新本地数据
    @NonNull
    private List<MoosSchoolInfo> saveSchoolsResponse(GetMoosSchoolsResp getMoosSchoolsResp, Context context) {
        // Unlike the class and member savers, the etag and hash here are written only when
        // non-empty. Update codes 0 and 1 upsert each school and announce it through
        // AppUtils.notifyMoosSchools. Code -1 deletes the school's members, classes and row, in
        // that order. The result is every stored school read back afterwards, or null when
        // anything throws.
        try {
            MoosSchoolInfoDaoImp schoolDao = MoosSchoolInfoDaoImp.getInstance(context);
            MoosMembInfoDaoImp membersDao = MoosMembInfoDaoImp.getInstance(context);
            MoosClassInfoDaoImp classDao = MoosClassInfoDaoImp.getInstance(context);
            EtagDaoImp etgDao = EtagDaoImp.getInstance(context);
            HashDaoImp hashDao = HashDaoImp.getInstance(context);

            String etag = getMoosSchoolsResp.getEtag();
            if (!TextUtils.isEmpty(etag)) {
                Etag etagObject = new Etag();
                etagObject.setKey(EtagDaoImp.GET_MOOS_SCHOOL);
                etagObject.setValue(etag);
                etgDao.updateEtag(etagObject);
            }

            String hash = getMoosSchoolsResp.getHash();
            if (!TextUtils.isEmpty(hash)) {
                logger.info("getMoosSchoolInfoFromDao  将hash值存入数据库");
                Hash hashObject = new Hash();
                hashObject.setKey(HashDaoImp.GET_MOOS_SCHOOL);
                hashObject.setValue(hash);
                hashDao.updateHash(hashObject);
            }

            List<MoosInfo> moosInfos = getMoosSchoolsResp.getMoosInfos();

            List<MoosSchoolInfo> schools = new ArrayList<MoosSchoolInfo>();

            for (MoosInfo moosInfo : moosInfos) {
                MoosSchoolInfo school = new MoosSchoolInfo();

                school.setOrgId(moosInfo.getOrgId());
                school.setName(moosInfo.getName());
                school.setIntroduction(moosInfo.getIntroduction());
                school.setStatus(moosInfo.getStatus());
                school.setImageUrl(moosInfo.getImageUrl());
                school.setType(moosInfo.getType());
                school.setSchoolId(moosInfo.getSchoolId());
                school.setLiveServiceStatus(moosInfo.getLiveServiceStatus());

                // update 为 -1 时删除，0 或 1 时更新
                int update = moosInfo.getUpdate();
                // Example: schools X (update 0) and Y (update -1) upsert and announce X, then
                // delete Y's members, classes and row. Y is then absent from the list read back at
                // the end.
                switch (update) {
                    case 1:
                    case 0:
                        schoolDao.updateWithSchool(school);
                        if (null != school) {
                            logger.info("moosnotice 慕校 " + school.getName());
                            ArrayList<MoosSchoolInfo> moosSchoolInfos = new ArrayList<MoosSchoolInfo>();
                            moosSchoolInfos.add(school);
                            AppUtils.notifyMoosSchools(moosSchoolInfos, null, null, context);
                        }

                        break;
                    case -1:
                        logger.info("moosnotice 慕校删除了  moosInfo== " + moosInfo.getName());
                        // An exception in any of these deletes stops the loop, and the method
                        // returns null.
                        membersDao.deleteBySchoolId(moosInfo.getSchoolId());
                        classDao.deleteByShoolId(moosInfo.getSchoolId());
                        schoolDao.deleteById(moosInfo.getSchoolId());
                        break;
                    default:
                        break;
                }
                schools.add(school);
            }

            // Read back from the table, so it includes schools the response left out and omits the
            // ones just deleted.
            return schoolDao.getAllSchool();

        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Null-tolerant cancel: a field never assigned, or a chain already unsubscribed, is left
     * alone.
     */
    private void unsubscribeSafely(Subscription subscription) {
        // 取消上轮订阅
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 请求指定校的班级列表信息
     */
    public void loadSchoolClasses(final String schoolId, final Context context, final ResultCallback<Boolean> callback) {
        // Refreshes one school's details, then its class list, and passes true to callback on
        // completion or false on any error. currentPerson is dereferenced here without a check, so
        // it must be set. The chain is stored in classSubscription, where cancelAll can stop it.
        logger.info("加载慕校中班级数据： 请求开始");
        final String fullJid = MainApplication.currentPerson.getJid() + "/android";
        logger.info("加载慕校中班级数据： 请求 慕校信息 " + schoolId);
        classSubscription = loadSchoolInfo(schoolId, fullJid, context)
                .flatMap(new Func1<MoosInfo, Observable<MoosClassInfo>>() {
                    @Override
                    public Observable<MoosClassInfo> call(MoosInfo moosInfo) {
                        logger.info("加载慕校中班级数据： 请求 慕校 " + schoolId + " 班级列表信息");
                        // Runs once per MoosInfo that loadSchoolInfo emits; by then the school
                        // write has been attempted. A failed class request falls back to stored
                        // classes as loadClassesOfSchool does.
                        return loadClassesOfSchool(schoolId, fullJid, context);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber< MoosClassInfo>() {
                    @Override
                    public void onCompleted() {
                        logger.info("加载慕校中班级数据： 请求 成功 ");
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logger.info("加载慕校中班级数据： 请求 异常 " + throwable);
                        // A failed school request errors the chain before any class is requested,
                        // so the callback gets false without the class list being touched.
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onNext(MoosClassInfo moosClassInfo) {
                        logLoadedClass(moosClassInfo);
                    }

                    private void logLoadedClass(MoosClassInfo moosClassInfo) {
                        logger.info("加载慕校中班级数据： 请求 成功 moosClassInfo == " + moosClassInfo.getName());
                    }


                });

    }

    // 拉取慕校班级成员列表后，更新本地数据
    @NonNull
    private List<MoosMemberInfo> saveMembersResponse(GetMoosClassMembsResp getMoosClassMembsResp, Context context, String classId) {
        // Applies an incremental member response for one class. It returns one MoosMemberInfo for
        // every entry in the response, deleted ones included, rather than a re-read of the table.
        // Any Throwable is swallowed and the entries converted before it are returned, so a
        // failure mid-way yields a partial list instead of an error.
        List<MoosMemberInfo> members = new ArrayList<MoosMemberInfo>();
        try {
            EtagDaoImp etgDao = EtagDaoImp.getInstance(context);
            HashDaoImp hashDao = HashDaoImp.getInstance(context);
            MoosMembInfoDaoImp dao = MoosMembInfoDaoImp.getInstance(context);

            List<ClassMemberInfo> classMemberInfos = getMoosClassMembsResp.getClassMemberInfos();

            String etag = getMoosClassMembsResp.getEtag();
            // As with classes, the member etag is written whenever the class id is present, even
            // if the response etag is empty; the hash also needs a non-empty value.
            if (!TextUtils.isEmpty(classId)) {
                Etag etagObject = new Etag();
                etagObject.setKey(EtagDaoImp.GET_MOOS_MEMBER + classId);
                etagObject.setValue(etag);
                etgDao.updateEtag(etagObject);
            }

            String hash = getMoosClassMembsResp.getHash();
            if (!TextUtils.isEmpty(classId) && !TextUtils.isEmpty(hash)) {
                logger.info("getMoosMemberInfoList  将hash值存入数据库");
                Hash hashObject = new Hash();
                hashObject.setKey(HashDaoImp.GET_MOOS_MEMBER + classId);
                hashObject.setValue(hash);
                hashDao.updateHash(hashObject);
            }

            List<MoosMemberInfo> updateMember = new ArrayList<MoosMemberInfo>();
            List<MoosMemberInfo> insertMember = new ArrayList<MoosMemberInfo>();

            List<MoosMemberInfo> deleteMember = new ArrayList<MoosMemberInfo>();

            for (ClassMemberInfo classMemberInfo : classMemberInfos) {
                MoosMemberInfo member = new MoosMemberInfo();

                member.setName(classMemberInfo.getName());
                member.setPyName(classMemberInfo.getPyName());
                member.setPyjcName(classMemberInfo.getPyjcName());
                member.setClassId(classMemberInfo.getClassId());
                member.setSchoolId(classMemberInfo.getSchoolId());
                member.setRole(classMemberInfo.getRole());
                member.setProfileId(classMemberInfo.getProfileId());
                member.setClassMemberId(classMemberInfo.getClassMemberId());
                member.setMemberId(classMemberInfo.getMemberId());

                // update 为 -1 时删除，0 或 1 时更新
                int update = classMemberInfo.getUpdate();
                // Codes 0 and 1 upsert the member, and -1 deletes it along with its class's member
                // etag. Other codes only add the member to the returned list.
                switch (update) {
                    case 1:
                    case 0:
                        dao.updateWithMember(member);
                        break;
                    case -1:
                        logger.info("moosnotice  删除成员  moosMember== " + member.getName());
                        deleteMember.add(member);
                        dao.deleteById(member);
                        Etag etagObject2 = new Etag();
                        // Keyed by the member's own class id. When that equals classId, this
                        // removes the etag written above, so one deleted member leaves the class
                        // without a member etag for its next request.
                        etagObject2.setKey(EtagDaoImp.GET_MOOS_MEMBER + member.getClassId());
                        etgDao.deleteEtag(etagObject2);
                        break;
                    default:
                        break;
                }
                members.add(member);
            }

            // The person reset runs only when at least one member was deleted.
            if (deleteMember != null && deleteMember.size() > 0) {
                // A set collapses repeated profile ids, so a person deleted through two entries is
                // reset once.
                Set<String> deleteMemberProfileIds = new HashSet<String>();
                for (MoosMemberInfo moosMemberInfo : deleteMember) {
                    deleteMemberProfileIds.add(moosMemberInfo.getProfileId());
                }
                PersonInfoDaoImp.getInstance(MainApplication.getContext()).initPersonInfoByDeleteMoos(deleteMemberProfileIds);
            }
        } catch (Throwable e) {
        }
        return members;
    }


    /**
     * 获取班级成员信息
     */
    public void fetchClassMembers(final String classId,
                                  final Context context, final ResultCallback<List<MoosMemberInfo>> callback) {
        // Loads one class's details and members, refreshes the members' person rows in batches,
        // and hands the member list to callback on the main thread, or null on any error. callback
        // must be non-null, since both paths call it directly. The list is the one
        // loadClassMembers emitted, so it can include members this response marked as deleted.
        logger.info("加载班级中成员信息 请求");
        // A previous fetchClassMembers chain still running is cancelled first, so its callback
        // will not fire.
        unsubscribeSafely(classMemberSubscription);
        logger.info("加载班级中成员信息 请求班级信息 " + classId);
        classMemberSubscription = loadClassInfo(classId, MainApplication.currentPerson.getJid(), context)
                .flatMap(new Func1<ClassInfo, Observable<MoosMemberInfo>>() {
                    @Override
                    public Observable<MoosMemberInfo> call(ClassInfo classInfo) {
                        logger.info("加载班级中成员信息 请求班级成员 " + classId);
                        // The member request uses the class id from the server's class details,
                        // not the classId argument.
                        return loadClassMembers(classInfo.getClassId(), MainApplication.currentPerson.getJid(), context);
                    }
                }).toList().flatMap(new Func1<List<MoosMemberInfo>, Observable<List<MoosMemberInfo>>>() {
                    @Override
                    public Observable<List<MoosMemberInfo>> call(final List<MoosMemberInfo> moosMemberInfos) {
                        // 获取人信息
                        final List<UserInfo> userInfos = new ArrayList<>();

                        for (MoosMemberInfo classMember : moosMemberInfos) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setEtag("");
                            userInfo.setProfileId(Long.parseLong(classMember.getProfileId()));
                            userInfos.add(userInfo);
                        }
                        // concat emits one list per batch, and takeLast(1) keeps only the final
                        // one. The member list is therefore emitted once, and only after every
                        // batch has been fetched and saved. With 250 members three batches run and
                        // callback fires once; any batch failure becomes the null result.
                        return Observable.concat(buildPersonInfoBatches(userInfos, context)).takeLast(1).flatMap(new Func1<List<PersonInfo>, Observable<List<MoosMemberInfo>>>() {
                            @Override
                            public Observable<List<MoosMemberInfo>> call(List<PersonInfo> personInfos) {
                                return Observable.just(moosMemberInfos);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MoosMemberInfo>>() {
                    @Override
                    public void call(List<MoosMemberInfo> moosClassMembers) {
                        logger.info("加载班级中成员信息 成功 ");
                        callback.onResult(moosClassMembers);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logger.info("加载班级中成员信息 异常 " + throwable);
                        callback.onResult(null);
                    }
                });
    }

    /**
     * Single-method result hook. Several methods below use it raw and pass either a result object
     * or a Throwable through the same call.
     */
    public interface ResultCallback<T> {
        void onResult(T t);
    }

    /**
     * Fetches one class member, stores it with updateWithMemberId and passes it to callback on the
     * main thread. On error the callback gets null and a toast is shown. Only name, ids and role
     * are copied, so the pinyin fields are not set on this record. If one of the two caught
     * exceptions is thrown inside the try, callback is not invoked.
     */
    public void fetchClassMember(String classMemberId, final Context context, final ResultCallback callback) {
        try {
            final MoosMembInfoDaoImp dao = MoosMembInfoDaoImp.getInstance(context);
            final String fullJid = MainApplication.currentPerson.getJid() + "/android";
            logger.info("加载班级中成员信息 请求");
            unsubscribeSafely(memberSubscription);
            logger.info("加载班级中成员信息 请求： 班级中成员");
            memberSubscription = requestService.getClassMember(new GetClassMemberReq(classMemberId))
                    .compose(RxSchedulers.applySchedulers())
                    .map(new Func1<ClassMemberInfo, MoosMemberInfo>() {
                        @Override
                        public MoosMemberInfo call(ClassMemberInfo classMemberInfo) {
                            List<MoosMemberInfo> moosMembers = new ArrayList<MoosMemberInfo>();

                            MoosMemberInfo moosMember = new MoosMemberInfo();

                            moosMember.setName(classMemberInfo.getName());

                            moosMember.setClassId(classMemberInfo.getClassId());
                            moosMember.setSchoolId(classMemberInfo.getSchoolId());
                            moosMember.setRole(classMemberInfo.getRole());
                            moosMember.setProfileId(classMemberInfo.getProfileId());
                            moosMember.setClassMemberId(classMemberInfo.getClassMemberId());
                            moosMember.setMemberId(classMemberInfo.getMemberId());

                            moosMembers.add(moosMember);

                            // The write runs inside map, so the member reaches callback only after
                            // it has been stored; an unchecked exception from it takes the error
                            // path.
                            dao.updateWithMemberId(moosMembers, null, null);
                            return moosMember;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MoosMemberInfo>() {
                        @Override
                        public void call(MoosMemberInfo moosMembers) {
                            logger.info("加载班级中成员信息 请求： 成功");
                            callback.onResult(moosMembers);
                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable throwable) {
                            callback.onResult(null);
                            logger.info("加载班级中成员信息 请求： 异常");
                            // The toast uses the context passed in, and it runs on the main thread
                            // because of observeOn.
                            ToastUtils.getInstance(context).showToast("鉴权失败");
                        }
                    });
        } catch (UnloginException e) {
            e.printStackTrace();
        } catch (AccountException e) {
            e.printStackTrace();
        }
    }

    public void exitClass(String clazzId, final ResultCallback callback) {
        // The callback receives the APIResult on success, and a Throwable on failure or for an
        // empty id, so callers tell the outcomes apart by type. The subscription is not stored, so
        // cancelAll does not stop it.
        if (TextUtils.isEmpty(clazzId)) {
            if (callback != null) {
                callback.onResult(new Throwable("param can't be null"));
            }
            return;
        }
        requestService.exitClass(new ExitClassReq(clazzId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<APIResult>() {
                    @Override
                    public void call(APIResult apiResult) {
                        if (callback != null) {
                            callback.onResult(apiResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onResult(throwable);
                        }
                    }
                });
    }

    public void modifyClassMember(String classId, String classMemberId, String email, String phone, final ResultCallback callback) {
        // classId is not checked. Only the member id, email and phone must be non-empty, and a
        // missing one is reported through the callback as a Throwable without any request.
        if (TextUtils.isEmpty(classMemberId) || TextUtils.isEmpty(email) || TextUtils.isEmpty(phone)) {
            if (callback != null) {
                callback.onResult(new Throwable("param can't be null"));
            }
            return;

        }
        requestService.modifyClassMember(new ModifyMemberWithClassReq(classId, classMemberId, email, phone)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<APIResult>() {
                    @Override
                    public void call(APIResult apiResult) {
                        if (callback != null) {
                            callback.onResult(apiResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onResult(throwable);
                        }
                    }
                });
    }

    /**
     * Stops the five stored chains. Requests without a stored subscription are not affected: the
     * per-school and per-class detail fetches, and the exit, modify, join, search and advert
     * calls.
     */
    public void cancelAll() {
        unsubscribeSafely(schoolSubscription);
        unsubscribeSafely(classSubscription);
        unsubscribeSafely(memberSubscription);
        unsubscribeSafely(classMemberSubscription);
        unsubscribeSafely(authSubscription);
    }

    public void sendJoinClassRequest(boolean agree, String classId) {
        // Fire-and-forget: both the result and any error are dropped, so the caller gets no
        // outcome. The current person's profile id is read and turned into a string by
        // concatenation when this method is called, so the person must be set by then.
        requestService.sendMoosClassDoing(new SendMoosJoinClassReq(agree, classId, MainApplication.currentPerson.getProfileId() + ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<APIResult>() {
                    @Override
                    public void call(APIResult apiResult) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    public void sendJoinSchoolRequest(boolean agree, String orgId) {
        // Same pattern as sendJoinClassRequest, with an organisation id in place of the class id.
        requestService.sendMoosSchoolDoing(new SendMoosJoinSchoolReq(agree, orgId, MainApplication.currentPerson.getProfileId() + ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<APIResult>() {
                    @Override
                    public void call(APIResult apiResult) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Passes the response's getData() to callback, or the string "false" on error; callback must
     * be non-null. Because it shares authSubscription with the two auth senders, calling it
     * cancels either of them if pending.
     */
    public void checkWhetherNeedsAuth(final String profileId, final ResultCallback callback) {
        unsubscribeSafely(authSubscription);
        // In RxJava only the subscribeOn nearest the source decides where subscription happens, so
        // the second io call does not change where the request starts.
        authSubscription = Observable
                .just("")
                .flatMap(new Func1<String, Observable<WhetherNeedsAuthResp>>() {
                    @Override
                    public Observable<WhetherNeedsAuthResp> call(String s) {
                        WhetherNeedsAuthReq whetherNeedsAuthReq = new WhetherNeedsAuthReq();
                        whetherNeedsAuthReq.setProfileId(profileId);
                        return requestService
                                .sendWhetherNeedsAuth(whetherNeedsAuthReq);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WhetherNeedsAuthResp>() {
                    @Override
                    public void call(WhetherNeedsAuthResp whetherNeedsAuthResp) {
                        logger.info("apiResult " + " ");
                        callback.onResult(whetherNeedsAuthResp.getData());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onResult("false");
                        logger.info("apiResult " + "throwable == " + throwable.getMessage());
                    }
                });
    }

    /**
     * Sends the five form fields in a SchoolfellowAuthReq and passes the response's info text to
     * callback, or a fixed failure message on error. It takes over authSubscription, cancelling
     * any auth call still pending.
     */
    public void sendSchoolfellowAuth(final String name, final String enrollYear,
                                     final String department, final String className, final String mobile, final ResultCallback callback) {
        unsubscribeSafely(authSubscription);
        authSubscription = Observable
                .just("")
                .flatMap(new Func1<String, Observable<SchoolfellowAuthResq>>() {
                    @Override
                    public Observable<SchoolfellowAuthResq> call(String s) {
                        SchoolfellowAuthReq schoolfellowAuthReq = new SchoolfellowAuthReq();
                        schoolfellowAuthReq.setClassName(className);
                        schoolfellowAuthReq.setDepartment(department);
                        schoolfellowAuthReq.setEnrollYear(enrollYear);
                        schoolfellowAuthReq.setMobile(mobile);
                        schoolfellowAuthReq.setName(name);
                        return requestService
                                .sendSchoolfellowAuth(schoolfellowAuthReq);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SchoolfellowAuthResq>() {
                    @Override
                    public void call(SchoolfellowAuthResq schoolfellowAuthResq) {
                        logger.info("apiResult " + " ");
                        callback.onResult(schoolfellowAuthResq.getInfo());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onResult("加入班级验证失败");
                        logger.info("apiResult " + "throwable == " + throwable.getMessage());
                    }
                });
    }


    /**
     * Searches by mobile or name and hands the whole response, or null on error, to callback.
     * currPage is set only when AppUtil.isBlank reports it non-blank, otherwise the request keeps
     * its own default. The subscription is not stored, so neither cancelAll nor a later search
     * cancels it, and each search's result is delivered on its own.
     */
    public void searchSchoolFellow(final String key, final String currPage, final ResultCallback callback) {
        Observable
                .just("")
                .flatMap(new Func1<String, Observable<SchoolFellowResq>>() {
                    @Override
                    public Observable<SchoolFellowResq> call(String s) {
                        SereachSchoolFellowReq sereachSchoolFellowReq = new SereachSchoolFellowReq();
                        if (!AppUtil.isBlank(currPage)) {
                            sereachSchoolFellowReq.setCurrPage(currPage);
                        }
                        sereachSchoolFellowReq.setMobileOrName(key);

                        return requestService
                                .getSchoolFellowByKey(sereachSchoolFellowReq);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SchoolFellowResq>() {
                    @Override
                    public void call(SchoolFellowResq schoolFellowResq) {
                        logger.info("apiResult " + " ");
                        callback.onResult(schoolFellowResq);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onResult(null);
                        logger.info("apiResult " + "throwable == " + throwable.getMessage());
                    }
                });

    }

    /**
     * Sends the same request type and fields as sendSchoolfellowAuth through a different endpoint.
     * On error the callback gets "false" rather than a message. It also takes over
     * authSubscription.
     */
    public void sendContactManagerAuth(final String name, final String enrollYear, final String department,
                                       final String className, final String mobile, final ResultCallback callback) {
        unsubscribeSafely(authSubscription);
        authSubscription = Observable
                .just("")
                .flatMap(new Func1<String, Observable<SchoolfellowAuthResq>>() {
                    @Override
                    public Observable<SchoolfellowAuthResq> call(String s) {
                        SchoolfellowAuthReq schoolfellowAuthReq = new SchoolfellowAuthReq();
                        schoolfellowAuthReq.setClassName(className);
                        schoolfellowAuthReq.setDepartment(department);
                        schoolfellowAuthReq.setEnrollYear(enrollYear);
                        schoolfellowAuthReq.setMobile(mobile);
                        schoolfellowAuthReq.setName(name);
                        return requestService
                                .sendContactCanager(schoolfellowAuthReq);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SchoolfellowAuthResq>() {
                    @Override
                    public void call(SchoolfellowAuthResq schoolfellowAuthResq) {
                        logger.info("apiResult " + " ");
                        callback.onResult(schoolfellowAuthResq.getInfo());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.onResult("false");
                        logger.info("apiResult " + "throwable == " + throwable.getMessage());
                    }
                });
    }

    /**
     * Refreshes the cached ad list only when the server etag differs from the one stored under
     * cofig_adverlist_etag. The etag and the list are stored first, then the images are saved.
     */
    public void loadAdverList( ) {
        // No callback and no stored subscription. All handling of the response, including the
        // preference writes and the image saves, happens in the subscriber on the main thread.
        Observable
                .just("")
                .flatMap(new Func1<String, Observable<AdverListByLocResq>>() {
                    @Override
                    public Observable<AdverListByLocResq> call(String s) {
                        AdverListByLocReq req = new AdverListByLocReq();
                        return requestService
                                .getAdverListByLoc("true", "2");
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AdverListByLocResq>() {
                    @Override
                    public void call(AdverListByLocResq adverListByLocResq) {
                       // A null or empty list returns before the stored etag is compared or
                       // changed, so the cached list stays as it was.
                       if(adverListByLocResq.getAdDataResqs()==null||adverListByLocResq.getAdDataResqs().size()==0){
                           // 这种情况不予处理
                          return;
                       }
                        String version = adverListByLocResq.getEtag();
                        // Concatenating with "" turns a null stored value into the text "null", so
                        // compareTo always has a non-null receiver.
                        String etagTemp = "" + PrefsUtil.getString2(MainApplication.getContext(), "cofig_adverlist_etag", "", "star_prefsname");
                        // compareTo returns 0 only for equal strings, so any difference, not only
                        // a newer value, replaces the cache.
                        if (etagTemp.compareTo(version) != 0) {
                            logger.info("apiResult " + "adverListByLocResq == " + adverListByLocResq.getAdDataResqs().get(0).getCover());
                            PrefsUtil.putString(MainApplication.getContext(), "cofig_adverlist_etag", adverListByLocResq.getEtag(), "star_prefsname");
                            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                            for (AdDataResq adverSlideItem : adverListByLocResq.getAdDataResqs()) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("cover", adverSlideItem.getCover());
                                map.put("link", adverSlideItem.getLink());
                                map.put("adLocId", adverSlideItem.getAdLocId());
                                map.put("adverId", adverSlideItem.getAdverId());
                                map.put("adverName", adverSlideItem.getAdverName());
                                // locCover is concatenated into a string, so a null value is
                                // stored as the text "null".
                                map.put("locCover", "" + adverSlideItem.getLocCover());
                                // Inserting at index 0 reverses the server order: items A, B, C
                                // are stored as C, B, A.
                                list.add(0,map);
                            }
                            PrefsUtil.putStringMapList(MainApplication.getContext(), "cofig_adverlist_list", list, "str_list_map_data");
                            // Images are saved in the server's order, after the reversed list has
                            // been written.
                            for (AdDataResq adverSlideItem : adverListByLocResq.getAdDataResqs()) {
                                CameraUtils.saveImage(adverSlideItem.getCover(), adverSlideItem.getAdverName());
                            }
                        }else{
                            logger.info("apiResult " + "adverListByLocResq  本地已经缓存了不需要处理  " );
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logger.info("apiResult adverListByLocResq " + "throwable == " + throwable.getMessage());
                    }
                });



    }



}
