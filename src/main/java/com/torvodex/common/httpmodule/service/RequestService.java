package com.torvodex.common.httpmodule.service;

import com.torvodex.common.httpmodule.entity.APIResult;
import com.torvodex.common.httpmodule.entity.request.AddCloudFileReq;
import com.torvodex.common.httpmodule.entity.request.ExitClassReq;
import com.torvodex.common.httpmodule.entity.request.GetClassMemberReq;
import com.torvodex.common.httpmodule.entity.request.GetClassReq;
import com.torvodex.common.httpmodule.entity.request.GetLinkCodeRequest;
import com.torvodex.common.httpmodule.entity.request.GetMoosClassMembsReq;
import com.torvodex.common.httpmodule.entity.request.GetMoosClassesReq;
import com.torvodex.common.httpmodule.entity.request.GetMoosSchoolsReq;
import com.torvodex.common.httpmodule.entity.request.GetSchoolReq;
import com.torvodex.common.httpmodule.entity.request.ModifyMemberWithClassReq;
import com.torvodex.common.httpmodule.entity.request.ReleaseLinkCodeRequest;
import com.torvodex.common.httpmodule.entity.request.SendMoosJoinClassReq;
import com.torvodex.common.httpmodule.entity.request.SendMoosJoinSchoolReq;
import com.torvodex.common.httpmodule.entity.request.nankaimoos.AlumniGroupPageReq;
import com.torvodex.common.httpmodule.entity.request.nankaimoos.AlumniGroupReq;
import com.torvodex.common.httpmodule.entity.request.nankaimoos.AlumniGroupSearchReq;
import com.torvodex.common.httpmodule.entity.request.nankaimoos.SchoolfellowAuthReq;
import com.torvodex.common.httpmodule.entity.request.nankaimoos.SereachSchoolFellowReq;
import com.torvodex.common.httpmodule.entity.request.nankaimoos.WhetherNeedsAuthReq;
import com.torvodex.common.httpmodule.entity.response.ClassInfo;
import com.torvodex.common.httpmodule.entity.response.ClassMemberInfo;
import com.torvodex.common.httpmodule.entity.response.CloudFileIdResp;
import com.torvodex.common.httpmodule.entity.response.GetLinkCodeResp;
import com.torvodex.common.httpmodule.entity.response.GetMoosClassMembsResp;
import com.torvodex.common.httpmodule.entity.response.GetMoosClassesResp;
import com.torvodex.common.httpmodule.entity.response.GetMoosSchoolsResp;
import com.torvodex.common.httpmodule.entity.response.MoosInfo;
import com.torvodex.common.httpmodule.entity.response.PublicBucketToken;
import com.torvodex.common.httpmodule.entity.response.ValidCode;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.AdverListByLocResq;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.AlumniGroup;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.SchoolFellowResq;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.SchoolfellowAuthResq;
import com.torvodex.common.httpmodule.entity.response.nankaimoos.WhetherNeedsAuthResp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * api接口service
 */

public interface RequestService {
    // 获取moos学校
    @POST("/Moos/complex/getSchoolsOfProfileInNK.do")
    Observable<GetMoosSchoolsResp> getMoosSchools(@Body GetMoosSchoolsReq req);

    // 获取moos学校(混合方式)
    @POST("/Moos/complex/getSchoolsOfProfileInNK.do")
    Observable<GetMoosSchoolsResp> getMoosSchools(@Query("sign") String sign, @Query("code") String code, @Query("from") String from, @Query("tokenType") String tokenType, @Body GetMoosSchoolsReq req);

    // 获取moos班级
    @POST("/Moos/complex/getSameDeptClassesOfProfileInNK.do")
    Observable<GetMoosClassesResp> getMoosClasses(@Body GetMoosClassesReq req);

    // 获取moos班级(混合方式)
    @POST("/Moos/complex/getSameDeptClassesOfProfileInNK.do")
    Observable<GetMoosClassesResp> getMoosClasses(@Query("sign") String sign, @Query("code") String code, @Query("from") String from, @Query("tokenType") String tokenType, @Body GetMoosClassesReq req);

    //获取班级成员
    @POST("/Moos/complex/getClassMembers.do")
    Observable<GetMoosClassMembsResp> getMoosClassMembs(@Body GetMoosClassMembsReq req);

    // 获取班级成员(混合方式)
    @POST("/Moos/complex/getClassMembers.do")
    Observable<GetMoosClassMembsResp> getMoosClassMembs(@Query("sign") String sign, @Query("code") String code, @Query("from") String from, @Query("tokenType") String tokenType, @Body GetMoosClassMembsReq req);

    // 申请Moos学校
    @POST("/Moos/complex/applyJoinSchoolAudit.do")
    Observable<APIResult> sendMoosSchoolDoing(@Body SendMoosJoinSchoolReq req);

    // 申请Moos学校
    @POST("/Moos/complex/applyJoinSchoolAudit.do")
    Observable<APIResult> sendMoosSchoolDoing(@Query("sign") String sign, @Query("code") String code, @Query("from") String from, @Query("tokenType") String tokenType, @Body SendMoosJoinSchoolReq req);

    // 申请Moos班级
    @POST("/Moos/complex/applyJoinClassAudit.do")
    Observable<APIResult> sendMoosClassDoing(@Body SendMoosJoinClassReq req);

    // 申请Moos班级
    @POST("/Moos/complex/applyJoinClassAudit.do")
    Observable<APIResult> sendMoosClassDoing(@Query("sign")String sign,
                                      @Query("code")String code,
                                      @Query("from")String from,
                                      @Query("tokenType")String tokenType,
                                      @Body SendMoosJoinClassReq req);

    //拉取学校信息
    @POST("/Moos/complex/getSchool.do")
    Observable<APIResult<MoosInfo>> getSchool(@Body GetSchoolReq req);

    //拉取学校信息(混合方式)
    @POST("/Moos/complex/getSchool.do")
    Observable<APIResult<MoosInfo>> getSchool(@Query("sign") String sign, @Query("code") String code, @Query("from")String from, @Query("tokenType")String tokenType, @Body GetSchoolReq req);

    //拉取班级信息
    @POST("/Moos/complex/getClass.do")
    Observable<APIResult<ClassInfo>> getClass(@Body GetClassReq req);

    //拉取班级信息(混合方式)
    @POST("/Moos/complex/getClass.do")
    Observable<APIResult<ClassInfo>> getClass(@Query("sign")String sign,
                                       @Query("code")String code,
                                       @Query("from")String from,
                                       @Query("tokenType")String tokenType,
                                       @Body GetClassReq req);

    //拉取班级成员
    @POST("/Moos/complex/getClassMember.do")
    Observable<APIResult<ClassMemberInfo>> getClassMember(@Body GetClassMemberReq req);

    //拉取班级成员(混合方式)
    @POST("/Moos/complex/getClassMember.do")
    Observable<APIResult<ClassMemberInfo>> getClassMember(@Query("sign")String sign,
                                                   @Query("code")String code,
                                                   @Query("from")String from,
                                                   @Query("tokenType")String tokenType,
                                                   @Body GetClassMemberReq req);
    //修改班级成员
    @POST("/Moos/complex/modifyClassMember.do")
    Observable<APIResult> modifyClassMember(@Body ModifyMemberWithClassReq req);

    // 成员修改个人信息
    @POST("/Moos/complex/modifyClassMember.do")
    Observable<APIResult> modifyClassMember(@Query("sign")String sign,
                                     @Query("code")String code,
                                     @Query("from")String from,
                                     @Query("tokenType")String tokenType,
                                     @Body ModifyMemberWithClassReq req);

    //退出班级
    @POST("/Moos/complex/removeClassMember.do")
    Observable<APIResult> exitClass(@Body ExitClassReq req);

    // 成员退出班级(混合方式)
    @POST("/Moos/complex/removeClassMember.do")
    Observable<APIResult> exitClass(@Query("sign") String sign, @Query("code") String code, @Query("from") String from, @Query("tokenType") String tokenType, @Body ExitClassReq req);

    //获取年级
    @POST("/Moos/complex/getYearsInNK.do")
    Observable<APIResult<List<String>>> getYearsInNK();
    //获取学院
    @GET("/Moos/complex/getDepartmentsOfYearInNK.do")
    Observable<APIResult<List<String>>> getDepartmentsOfYearInNK(@Query("year")String year);
    //获取班级
    @GET("/Moos/complex/getClassesOfYearAndDepartmentInNK.do")
    Observable<APIResult<List<String>>> getClassesOfYearAndDepartmentInNK(@Query("year")String year,@Query("department")String department);


    //获取校友录
    @POST("/Moos/exalumnigroup/getAllAlumniGroup.do")
    Observable<APIResult<List<AlumniGroup>>> getAllAlumniGroup(@Body AlumniGroupSearchReq req);

    //获取校友录
    @POST("/Moos/exalumnigroup/getAlumniGroupPage.do")
    Observable<APIResult<List<AlumniGroup>>> getAlumniGroupPage(@Body AlumniGroupPageReq req);

    //获取校友录详情
    @POST("/Moos/exalumnigroup/getAlumniGroupById.do")
    Observable<APIResult<AlumniGroup>> getAlumniGroupById(@Body AlumniGroupReq req);

    //获取搜索之后的同学或管理员信息
    @POST("/Moos/complex/searchProfilesByMobileOrNameWithPage.do")
    Observable<SchoolFellowResq> getSchoolFellowByKey(@Body SereachSchoolFellowReq req);

    //-- 核心服务校友录互认证相关操作 ----

    //判断是否需要认证
    @POST("/Moos/complex/isConfirmed.do")
    Observable<WhetherNeedsAuthResp> sendWhetherNeedsAuth(@Body WhetherNeedsAuthReq req);
    //互认证
    @POST("/Moos/complex/confirm.do")
    Observable<SchoolfellowAuthResq> sendSchoolfellowAuth(@Body SchoolfellowAuthReq req);

    //申请学籍认证
    @POST("/Moos/classmate/addClassmateToConfirm.do")
    Observable<SchoolfellowAuthResq> sendContactCanager(@Body SchoolfellowAuthReq req);


    //轮播图
    @GET("/Moos/advertise/getAdverListByLoc.do")
    Observable<AdverListByLocResq> getAdverListByLoc(@Query("enable")String enable,@Query("locId")String locId);


    //分页查询广告数据
    @GET("/Moos/advertise/getAdverListPageByLoc.do")
    Observable<AdverListByLocResq> getAdverListByLoc(@Query("enable") String enable, @Query("locId") String locId, @Query("pageSize") int pageSize, @Query("currPage") int currPage);

    // 获取appserver验证码
    @POST("/StarGateWay/authToken/getValidCode.do")
    Observable<APIResult<ValidCode>> getValidCode(@Query("jid") String jid);

    // 获取上传公共桶token
    @GET("/Moos/aliServerEX/getPublicBucketToken.do")
    Observable<APIResult<PublicBucketToken>> getPublicBucketToken();

    // 获取上传公共桶token(混合方式)
    @GET("/Moos/aliServerEX/getPublicBucketToken.do")
    Observable<APIResult<PublicBucketToken>> getPublicBucketToken(@Query("sign") String sign, @Query("validCode") String validCode, @Query("from") String from, @Query("tokenType") String tokenType);

    // 添加网盘文件
    @POST("/Moos/rsEX/addCloudFile.do")
    Observable<APIResult<CloudFileIdResp>> addCloudFile(@Body AddCloudFileReq req);

    // 添加网盘文件
    @POST("/Moos/rsEX/addCloudFile.do")
    Observable<APIResult<CloudFileIdResp>> addCloudFile(@Query("sign") String sign, @Query("validCode") String validCode, @Query("from") String from, @Query("tokenType") String tokenType, @Body AddCloudFileReq req);

    // 生成投屏码
    @POST("/StarVideo/screenproject/createCode.do")
    Observable<APIResult<GetLinkCodeResp>> getLinkCode(@Body GetLinkCodeRequest getLinkCodeRequest);

    // 释放投屏码
    @POST("/StarVideo/screenproject/releaseCode.do")
    Observable<APIResult> releaseLinkCode(@Body ReleaseLinkCodeRequest releaseLinkCodeRequest);
}
