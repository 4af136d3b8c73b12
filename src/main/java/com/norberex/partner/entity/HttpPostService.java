/*
 * Declares the server's POST endpoints as a Retrofit interface. Each method names a path such as
 * userAction.do?method=doLogon, relative to the Retrofit base URL, and returns an rx
 * Observable<String> carrying the response body. The request classes in the api package call
 * retrofit.create on this interface inside getObservable, pick one method by their stored method
 * string and pass their fields as arguments. Methods marked @FormUrlEncoded send each @Field
 * argument as a form field in the body. getPlatformIndex, getBannerList and getSystemPartner take
 * no arguments and post an empty body. The Retrofit instance needs an RxJava call adapter and a
 * converter that yields String, or these methods cannot be created.
 */
package com.norberex.partner.entity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface HttpPostService {

    //登录请求短信验证码 ::::loginApi = new LoginApi(LoginApi.GET_LOGON_CODE);
    @FormUrlEncoded
    @POST("userAction.do?method=getLogonCode")
    Observable<String> getLogonCode(@Field("modifycode") String modifycode, @Field("imagecode") String imagecode,
                                    @Field("devicetype") String devicetype, @Field("telephone") String telephone);

    //登录请求 ::::loginApi = new LoginApi(LoginApi.DO_LOGON);
    @FormUrlEncoded
    @POST("userAction.do?method=doLogon")
    Observable<String> doLogon(@Field("telephone") String telephone, @Field("password") String password,
                               @Field("userinfo") String userinfo);

    //登录请求 ::::loginApi = new LoginApi(LoginApi.LOGIN_CODE);
    @FormUrlEncoded
    @POST("userAction.do?method=doLogonCode")
    Observable<String> doLogonCode(@Field("telephone") String telephone, @Field("code") String code,
                                   @Field("userinfo") String userinfo);

    //修改密码 ::::loginApi = new LoginApi(LoginApi.MODIFY_PASSWORD);
    @FormUrlEncoded
    @POST("userAction.do?method=modifyPassword")
    Observable<String> modifyPassword(@Field("telephone") String telephone, @Field("code") String code,
                                      @Field("password") String password, @Field("devicetype") String devicetype);

    //提交问题反馈 ::::new FeedbackApi(String feedback, String phone);
    @FormUrlEncoded
    @POST("userAction.do?method=feedbackAdd")
    Observable<String> feedbackAdd(@Field("feedback") String feedback, @Field("phone") String phone);


    //获取所有（平台、需求、服务机构）列表 ::::NeedsApi = new NeedsApi(NeedsApi.GET_TYPE_LIST_NEED)
    @FormUrlEncoded
    @POST("platformAction.do?method=getTypeList")
    Observable<String> getTypeList(@Field("typetype") int typetype);


    //获取所有平台中产品列表 ::::ChannelApi = new ChannelApi(ChannelApi.CHANNEL_AI_GROUP_LIST);
    @FormUrlEncoded
    @POST("platformAction.do?method=getPlatformList")
    Observable<String> getPlatformList(@Field("pagetoken") String pagetoken,
                                       @Field("type_id") String typeId, @Field("platformtype") String platformType);

    /**
     * 获取对应平台的供应列表
     * ChannelApi = new ChannelApi(ChannelApi.ORGANIZATION_DETAILS_LIST);
     *
     * @return observable
     */
    @FormUrlEncoded
    @POST("platformAction.do?method=getPlatformCompanyList")
    Observable<String> getPlatformCompanyList(@Field("pagetoken") String pagetoken,
                                              @Field("platformid") String platformId, @Field("agentgrade") String agentgrade);

    /**
     * 获取对应平台详情的所有机构产品
     * ChannelApi = new ChannelApi(ChannelApi.CHANNEL_DETAILS);
     */
    @FormUrlEncoded
    @POST("platformAction.do?method=getPlatformDetail")
    Observable<String> getPlatformDetail(@Field("platformid") String platformid);

    //获取首页数据
    @POST("platformAction.do?method=getPlatformIndex")
    Observable<String> getPlatformIndex();

    //获取所有市场需求列表 ::::NeedsApi = new NeedsApi(NeedsApi.GET_DEMAND_LIST);
    @FormUrlEncoded
    @POST("platformAction.do?method=getDemandList")
    Observable<String> getDemandList(@Field("pagetoken") String pagetoken, @Field("type_id") String typeId);

    /**
     * 提交市场需求 ::::NeedsApi = new NeedsApi(NeedsApi.DEMAND_SUPPLY);
     */
    @FormUrlEncoded
    @POST("releaseAction.do?method=releaseDemand")
    Observable<String> releaseDemand(@Field("productname") String productname, @Field("contact") String contact,
                                     @Field("telephone") String telephone, @Field("qq") String qq,
                                     @Field("wechat") String wechat, @Field("content") String content);

    /**
     * 获取热门推荐的首页banner ::::BannerApi = new BannerApi(BannerApi.BANNER_AI_HOME);
     */
    @POST("platformAction.do?method=getBannerList")
    Observable<String> getBannerList();


    //获取企业详情 ::::ChannelApi = new ChannelApi(ChannelApi.ORGANIZATION_DETAILS);
    @FormUrlEncoded
    @POST("platformAction.do?method=getCompanyDetail")
    Observable<String> getCompanyDetail(@Field("companyid") String companyid);


    //市场需求详情 ::::ChannelApi = new ChannelApi(ChannelApi.NEEDS_DETAILS);
    @FormUrlEncoded
    @POST("platformAction.do?method=getDemandDetail")
    Observable<String> getDemandDetail(@Field("demandid") String demandid);


    //服务机构详情（信息流） ::::ChannelApi = new ChannelApi(ChannelApi.ORGANIZATION_DETAILS_XINXILIU);
    //服务机构详情（代理业务） ::::ChannelApi = new ChannelApi(ChannelApi.ORGANIZATION_DETAILS_DAILIYEWU);
    @FormUrlEncoded
    @POST("platformAction.do?method=getCompanyPlatformList")
    Observable<String> getCompanyPlatformList(@Field("pagetoken") String pagetoken,
                                              @Field("companyid") String companyid, @Field("platformtype") String platformtype);


    //“开户方式”按钮 :::ChannelApi = new ChannelApi(ChannelApi.ORGANIZATION_ACCOUNT_WAY);
    @FormUrlEncoded
    @POST("platformAction.do?method=getOpenAccountDetail")
    Observable<String> getOpenAccountDetail(@Field("platformid") String platformid);

    /**
     * ::::BusinessInformationApi：获取关于我们 -> 商务合作的信息
     */
    @POST("systemAction.do?method=getSystemPartner")
    Observable<String> getSystemPartner();

}
