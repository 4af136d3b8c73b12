/*
 * Builds the home-page, platform and organisation detail requests. A caller constructs it with one
 * of the path constants and sets the ids it needs through chained setters; getObservable then maps
 * the constant to one HttpPostService call. Fields that are never set keep their defaults and are
 * sent as they are. Only the home page request turns caching on.
 */
package com.norberex.partner.entity.api;

import com.norberex.partner.entity.HttpPostService;
import com.norberex.partner.entity.base.BelneNiaApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 首頁广场中的接口
 */
public class ChannelApi extends BelneNiaApi {
    /**
     * These strings are only compared for equality in getObservable and are never sent. The
     * endpoint comes from the matching HttpPostService annotation, so changing a value here only
     * changes which key callers must pass.
     */
    public static final String CHANNEL_AI_HOME = "platformAction.do?method=getPlatformIndex";   //获取首页数据
    public static final String CHANNEL_AI_GROUP_LIST = "platformAction.do?method=getPlatformList";  // 获取所有平台中产品列表

    public static final String ORGANIZATION_DETAILS_LIST = "platformAction.do?method=getPlatformCompanyList";  // 获取所有服务机构列表详情(该列表也对应服务机构详情中的服务机构列表)
    public static final String ORGANIZATION_ACCOUNT_WAY = "platformAction.do?method=getOpenAccountDetail";  // 获取对应产品的开户方式
    public static final String ORGANIZATION_DETAILS = "platformAction.do?method=getCompanyDetail";             // 服务机构详情


    public static final String NEEDS_DETAILS = "platformAction.do?method=getDemandDetail";             // 市场需求详情
    public static final String CHANNEL_DETAILS = "platformAction.do?method=getPlatformDetail";  //获取平台详情(渠道列表)
    public static final String CHANNEL_DETAILS_SUPPLY = "platformAction.do?method=getPlatformDetailSupply";  // 获取对应平台的全部供应列表
    /**
     * The platformtype suffix in these two keys is not sent. getObservable posts the platformType
     * field instead, which defaults to "0", so callers must call setPlatformType with the matching
     * value.
     */
    public static final String ORGANIZATION_DETAILS_XINXILIU = "platformAction.do?method=getCompanyPlatformList&platformtype=1";  // 服务机构详情（信息流--新）
    public static final String ORGANIZATION_DETAILS_DAILIYEWU = "platformAction.do?method=getCompanyPlatformList&platformtype=2";  // 服务机构详情（代理业务）


    /**
     * Defaults used when a setter is not called: an empty page token, "0" for type id and platform
     * type, and empty ids.
     */
    private String pageToken = "";
    private String typeId = "0";
    private String platformType = "0";
    private String platformId = "";
    private String agentGrade = "";
    private String demandId = "";
    private String companyId = "";

    public ChannelApi(String method) {
        setMethod(method);
        // Only the home page request is cached; every other method keeps the BelneNiaApi default.
        switch (method) {
            case CHANNEL_AI_HOME:
                setCache(true);
                setCookieNetWorkTime(5);
                break;
        }
    }

    /**
     * Each setter returns this, so a request can be built in one chained expression before it is
     * handed on.
     */
    public ChannelApi setPageToken(String pageToken) {
        this.pageToken = pageToken;
        return this;
    }

    public ChannelApi setTypeId(String typeId) {
        this.typeId = typeId;
        return this;
    }

    public ChannelApi setPlatformType(String platformType) {
        this.platformType = platformType;
        return this;
    }

    public ChannelApi setPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public ChannelApi setAgentGrade(String agentGrade) {
        this.agentGrade = agentGrade;
        return this;
    }

    public ChannelApi setDemandId(String demandId) {
        this.demandId = demandId;
        return this;
    }

    public ChannelApi setCompanyId(String companyId) {
        this.companyId = companyId;
        return this;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpPostService httpPostService = retrofit.create(HttpPostService.class);
        Observable<String> observable = null;
        switch (getMethod()) {
            case CHANNEL_AI_HOME:
                observable = httpPostService.getPlatformIndex();
                break;
            case CHANNEL_AI_GROUP_LIST:
                observable = httpPostService.getPlatformList(pageToken, typeId, platformType);
                break;


            case CHANNEL_DETAILS:
                observable = httpPostService.getPlatformDetail(platformId);
                break;
            // Posts to the same getPlatformDetail endpoint as CHANNEL_DETAILS, with only
            // platformId; the getPlatformDetailSupply path in the key is not used.
            case CHANNEL_DETAILS_SUPPLY:
                observable = httpPostService.getPlatformDetail(platformId);
                break;
            case ORGANIZATION_DETAILS_LIST:
                observable = httpPostService.getPlatformCompanyList(pageToken, platformId, agentGrade);
                break;

            case ORGANIZATION_DETAILS:  //服务机构详情
                observable = httpPostService.getCompanyDetail(companyId);
                break;



            case NEEDS_DETAILS:  //市场需求详情
                observable = httpPostService.getDemandDetail(demandId);
                break;


            // Both organisation tabs share one endpoint. For example, a caller that set companyId
            // "7" and platformType "2" posts companyid=7 and platformtype=2 together with the
            // current pageToken.
            case ORGANIZATION_DETAILS_XINXILIU:
            case ORGANIZATION_DETAILS_DAILIYEWU:
                observable = httpPostService.getCompanyPlatformList(pageToken, companyId, platformType);
                break;


            case ORGANIZATION_ACCOUNT_WAY:
                observable = httpPostService.getOpenAccountDetail(platformId);
                break;

        }
        // An unmatched method string returns null.
        return observable;
    }
}
