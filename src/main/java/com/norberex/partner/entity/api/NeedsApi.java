/*
 * Builds the demand-square requests: type lists, the demand list, the platform list and a demand
 * submission. A caller constructs it with one key and sets the fields that request uses through
 * chained setters. getObservable then maps the key to one HttpPostService call. Only the demand
 * list request turns caching on.
 */
package com.norberex.partner.entity.api;

import com.norberex.partner.entity.HttpPostService;
import com.norberex.partner.entity.base.BelneNiaApi;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 需求广场的接口
 * getTypeList_need   -》  获取所有（平台、需求、服务机构）列表
 * 按钮 -》 提交-》  市场需求
 */
public class NeedsApi extends BelneNiaApi {

    /**
     * Both type-list keys post the same getTypeList request, and what the server receives differs
     * only by tabType. A caller that never calls setTabType sends typetype=0.
     */
    public static final String GET_TYPE_LIST_NEED = "getTypeList_need";  // 获取所有平台列表 --》 市场需求
    public static final String GET_TYPE_LIST_OTHER = "getTypeList_other";  // 获取所有平台列表 --》 服务机构
    public static final String GET_PLATFORM_LIST = "platformAction.do?method=getPlatformList";  // 获取所有平台列表 --》 服务机构   - - 内容根据接口分类
    public static final String GET_DEMAND_LIST = "platformAction.do?method=getDemandList";  // 获取所有需求列表 --》 市场需求  -

    //市场需求提交
    public static final String DEMAND_SUPPLY = "releaseDemand";
    /**
     * Has the same value as DEMAND_SUPPLY, so a NeedsApi built with either key takes the
     * DEMAND_SUPPLY branch. The switch cannot list both, because equal constants would be
     * duplicate case labels.
     */
    public static final String RELEASE_DEMAND = "releaseDemand";

    private String pName;       // 产品名
    private String uName;       // 姓名
    private String uTel;       // 手机号
    private String uQQ;       // QQ
    private String uWeChat;       // 微信号
    private String pContent;   // 内容

    private int tabType;
    private String pageToken = "";
    private String typeId = "0";

    public NeedsApi(String method) {
        setMethod(method);
        switch (method){
            case GET_DEMAND_LIST:
                setCache(true);
                setCookieNetWorkTime(5);
                break;
        }
    }

    public NeedsApi setpName(String pName) {
        this.pName = pName;
        return this;
    }

    public NeedsApi setuName(String uName) {
        this.uName = uName;
        return this;
    }

    public NeedsApi setuTel(String uTel) {
        this.uTel = uTel;
        return this;
    }

    public NeedsApi setuQQ(String uQQ) {
        this.uQQ = uQQ;
        return this;
    }

    public NeedsApi setuWeChat(String uWeChat) {
        this.uWeChat = uWeChat;
        return this;
    }

    public NeedsApi setpContent(String pContent) {
        this.pContent = pContent;
        return this;
    }

    public NeedsApi setTabType(int tabType) {
        this.tabType = tabType;
        return this;
    }

    public NeedsApi setPageToken(String pageToken) {
        this.pageToken = pageToken;
        return this;
    }

    public NeedsApi setTypeId(String typeId) {
        this.typeId = typeId;
        return this;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        Observable observable =  null;
        HttpPostService httpPostService = retrofit.create(HttpPostService.class);
        switch (getMethod()){
            case DEMAND_SUPPLY:
                observable =  httpPostService.releaseDemand(pName,uName,uTel,uQQ,uWeChat,pContent);
                break;
            case GET_DEMAND_LIST:
                observable =  httpPostService.getDemandList(pageToken,typeId);
                break;
            case GET_TYPE_LIST_NEED:
            case GET_TYPE_LIST_OTHER:
                observable =  httpPostService.getTypeList(tabType);
                break;
            case GET_PLATFORM_LIST:
                // Same endpoint as ChannelApi.CHANNEL_AI_GROUP_LIST, but the platform type is
                // fixed at "3" rather than taken from a field.
                observable =  httpPostService.getPlatformList(pageToken,typeId,"3");
                break;
        }
        return observable;
    }
}
