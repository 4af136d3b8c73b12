/*
 * Shows a detail screen for one of four kinds of record (channel, organization, supply, demand),
 * chosen by the "type" extra that show() writes and onBundle reads back. initData creates only the
 * ChannelApi objects for that kind and sets the right-hand button label, then onRequestData posts
 * the detail request. onNext parses each response by its method string, fills the header and hands
 * a list of ChannelDetailsItemEntity rows to ChannelDetailsItemAdapter. An organization needs
 * three requests in a fixed chain: the company detail, then two platform lists, with rows built
 * only after the last one. The parsed detailsEntity is shared by onNext, onClick and the analytics
 * event.
 */
package com.norberex.partner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.norberex.partner.R;
import com.norberex.partner.adapter.AdapterContract;
import com.norberex.partner.adapter.ChannelDetailsItemAdapter;
import com.norberex.partner.entity.api.ChannelApi;
import com.norberex.partner.entity.base.BaseURL;
import com.norberex.partner.entity.resulte.ChannelDetailsEntity;
import com.norberex.partner.entity.resulte.ChannelDetailsItemEntity;
import com.norberex.partner.entity.resulte.ChannelEntity;
import com.norberex.partner.ui.base.BaseRxActivity;
import com.norberex.partner.ui.dialogs.ContactInformationDialog;
import com.norberex.partner.utils.UIHelper;
import com.norberex.partner.widget.EmptyLayout;
import com.belnenia.jtools.interfaces.NoDoubleClickListener;
import com.belnenia.jtools.utils.ImageLoader;
import com.belnenia.jtools.utils.SPUtil;
import com.belnenia.jtools.utils.StringUtils;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.klog.KLog;
import com.belnenia.whatdevice.WDStatusBarHelper;
import com.umeng.analytics.MobclickAgent;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BasePageEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDetailsActivity extends BaseRxActivity implements AdapterContract.Operator, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * The four hex constants (0x101 to 0x104, that is 257 to 260) are the only values TypeCD
     * accepts. show() stores one in the "type" extra, and every switch on mType branches on them.
     */
    @TypeCD
    public static final int TYPE_CHANNEL = 0x101;
    @TypeCD
    public static final int TYPE_ORGANIZATION = 0x102;
    @TypeCD
    public static final int TYPE_SUPPLY = 0x103;
    @TypeCD
    public static final int TYPE_DEMAND = 0x104;

    /**
     * If onBundle runs without a "type" extra, getInt gives 0. That value matches no case in
     * initData or onRequestData, so no API is created and no request is posted.
     */
    @TypeCD
    private int mType = TYPE_CHANNEL;

    /**
     * Used as the platform, company or demand id depending on mType, and passed on to
     * ChannelAccountWayActivity and ChannelsActivity.
     */
    private String mId = "";          //传递进来的id

    private String mTitle = "";      //传递进来的title

    /**
     * Each ChannelApi field is created in initData only for its matching mType and the rest stay
     * null, so onRequestData and noNetworkError must switch on the same mType before touching
     * them.
     */
    private ChannelApi detailsApi;

    private ChannelApi orgDetailsApi;

    /**
     * The two list APIs serve only TYPE_ORGANIZATION and are posted one after the other from
     * onNext, never from onRequestData.
     */
    private ChannelApi orgDetailsXinXiLiuApi;

    private ChannelApi orgDetailsDaiLiApi;

    private ChannelApi supDetailsApi;

    private ChannelApi needsDetailsApi;

    /**
     * The first platform list is held here until the second arrives, because the rows for both
     * groups are built together in one response case.
     */
    private List<ChannelEntity> channelXLEntities;

    private List<ChannelEntity> channelDLEntities;

    /**
     * Set by any detail response and read by onClick, so both bottom buttons do nothing until the
     * first detail response has been parsed.
     */
    private ChannelDetailsEntity detailsEntity;

    private ChannelDetailsItemAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private EmptyLayout emptyLayout;

    private TextView barTitle;

    /**
     * Starts the screen with the id, title and type extras that onBundle reads. The title shows in
     * navigationTitles before any data arrives.
     */
    public static void show(Context context, @NonNull String channelId, @NonNull String title, @TypeCD int type) {
        Intent intent = new Intent(context, ChannelDetailsActivity.class);
        // Starting an activity from a non-Activity context, such as an application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("id", channelId);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_channel_details;
    }

    /**
     * Any exception while reading the extras is printed and swallowed, and the base result is
     * returned either way.
     */
    @Override
    protected boolean onBundle(Bundle bundle) {
        try {
            // Bundle.getString returns null for a missing key, so mId and mTitle can end up null
            // despite their "" defaults.
            mId = bundle.getString("id");
            mTitle = bundle.getString("title");
            mType = bundle.getInt("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onBundle(bundle);
    }

    @Override
    protected void initView() {
        // The screen starts in NETWORK_LOADING with a light status bar. Each successful detail
        // response switches to a dark status bar and hides emptyViewParent.
        setSupportActionBar(findView(R.id.toolbar));
        setOnBackListener(null);
        barTitle = findView(R.id.barTitle);
        AppBarLayout appBarLayout = findView(R.id.app_bar_layout);
        // Switches the status bar mode, back icon and collapsed title as the app bar scrolls (see
        // TabLayoutOffsetChangeListener).
        appBarLayout.addOnOffsetChangedListener(new TabLayoutOffsetChangeListener());
        emptyLayout = findView(R.id.emptyView);
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        // Taps on the empty layout reach onClick, where they may trigger a reload.
        emptyLayout.setOnLayoutClickListener(this);
        WDStatusBarHelper.setStatusBarLightMode(this);
        mHolder.setOnClick(R.id.navigationBacks, v -> finish());
        mHolder.setText(R.id.navigationTitles, mTitle);
        mRecyclerView = findView(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChannelDetailsItemAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // Both bottom buttons route to this activity's onClick through NoDoubleClickListener. The
        // clickRight label is set per type in initData.
        mHolder.setOnClick(R.id.clickLeft, new NoDoubleClickListener(this));
        mHolder.setOnClick(R.id.clickRight, new NoDoubleClickListener(this));
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // These four values feed the check in onNext that may hide the second organization group.
        // They are read once here, before any request is posted.
        chinalIdLoc = StringUtils.getMetaValue(this, "UMENG_CHANNEL");
        chinalId = SPUtil.getString("versionControl", "chinalId", "");
        versionCodeLoc = String.valueOf(TDevice.getVersionCode());
        versionCode = SPUtil.getString("versionControl", "versionCode", "");
        // Only the APIs for mType are created. Their URL strings are the same text that onNext and
        // onError switch on, so changing one here needs the matching case changed too.
        switch (mType) {
            case TYPE_CHANNEL:
                detailsApi = new ChannelApi("platformAction.do?method=getPlatformDetail");
                mHolder.setText(R.id.clickRight, "开户推广");
                break;
            case TYPE_ORGANIZATION:
                orgDetailsApi = new ChannelApi("platformAction.do?method=getCompanyDetail");
                // Both list requests go to getCompanyPlatformList. The platformtype in each URL
                // keeps their method strings distinct, so onNext can tell the two responses apart.
                orgDetailsXinXiLiuApi = new ChannelApi("platformAction.do?method=getCompanyPlatformList&platformtype=1");
                orgDetailsDaiLiApi = new ChannelApi("platformAction.do?method=getCompanyPlatformList&platformtype=2");
                mHolder.setText(R.id.clickRight, "联系我们");
                break;
            case TYPE_SUPPLY:
                supDetailsApi = new ChannelApi("platformAction.do?method=getPlatformDetailSupply");
                mHolder.setText(R.id.clickRight, "我要对接");
                break;
            case TYPE_DEMAND:
                needsDetailsApi = new ChannelApi("platformAction.do?method=getDemandDetail");
                mHolder.setText(R.id.clickRight, "我要合作");
                break;
            default:
                break;
        }
        onRequestData();
    }

    /**
     * Posts only the first request for the current type; for an organization, the two list
     * requests follow from onNext. onClick also calls this to retry after a network error or an
     * empty result.
     */
    private void onRequestData() {
        switch (mType) {
            case TYPE_CHANNEL:
                startPost(detailsApi.setPlatformId(mId));
                break;
            case TYPE_ORGANIZATION:
                startPost(orgDetailsApi.setCompanyId(mId));
                break;
            case TYPE_SUPPLY:
                startPost(supDetailsApi.setPlatformId(mId));
                break;
            case TYPE_DEMAND:
                startPost(needsDetailsApi.setDemandId(mId));
                break;
            default:
                break;
        }
    }

    @Override
    public void onNext(BaseResultEntity<String> result, String method) {
        KLog.json(result.getResult());
        switch (method) {
            case "platformAction.do?method=getPlatformDetail":
                detailsEntity = gsonToEntity(result.getResult(), ChannelDetailsEntity.class);
                ImageLoader.loadImage(getImageLoader(), findView(R.id.channelIcon),
                        BaseURL.getAbsoluteImageApiUrl(detailsEntity.getPlatformlogo()),
                        R.mipmap.icon_error);
                barTitle.setText(detailsEntity.getPlatformname());
                mHolder.setText(R.id.changeTitle, detailsEntity.getPlatformname());
                List<ChannelDetailsItemEntity> channelItems = new ArrayList<>();
                channelItems.add(new ChannelDetailsItemEntity(ChannelDetailsItemEntity.TYPE_TEXT_NORMAL)
                        .setName("平台基本介绍")
                        .setContent(detailsEntity.getIntroduce()));
                channelItems.add(new ChannelDetailsItemEntity(ChannelDetailsItemEntity.TYPE_TEXT_NORMAL)
                        .setName("开户说明")
                        .setContent(detailsEntity.getOpenaccountexplain()));
                channelItems.add(new ChannelDetailsItemEntity(ChannelDetailsItemEntity.TYPE_TEXT_NORMAL)
                        .setName("开户资质")
                        .setContent(detailsEntity.getOpenaccountqualified()));
                mAdapter.setNewData(channelItems);
                WDStatusBarHelper.setStatusBarDarkMode(this);
                mHolder.setGone(R.id.emptyViewParent);
                break;
            // The company case only fills the header and posts the first list request. The rows
            // and the hiding of the empty view wait for the second list response.
            case "platformAction.do?method=getCompanyDetail":
                detailsEntity = gsonToEntity(result.getResult(), ChannelDetailsEntity.class);
                ImageLoader.loadImage(getImageLoader(), findView(R.id.channelIcon),
                        BaseURL.getAbsoluteImageApiUrl(detailsEntity.getPlatformlogo()),
                        R.mipmap.icon_error);
                barTitle.setText(detailsEntity.getPlatformname());
                mHolder.setText(R.id.changeTitle, detailsEntity.getPlatformname());
                // The page token is reset to empty and the company id reapplied before each post,
                // so the request starts from an empty token.
                startPost(orgDetailsXinXiLiuApi.setPageToken("").setCompanyId(mId).setPlatformType("2"));
                break;
            case "platformAction.do?method=getCompanyPlatformList&platformtype=1":
                BasePageEntity<ChannelEntity> channelXLPage = gsonToEntity(result.getResult(), new TypeToken<BasePageEntity<ChannelEntity>>() {
                }.getType());
                channelXLEntities = channelXLPage.getItems();
                // Chains the second list request. No rows are shown yet, because both groups are
                // built together once this second list arrives.
                startPost(orgDetailsDaiLiApi.setPageToken("").setCompanyId(mId).setPlatformType("1"));
                break;
            case "platformAction.do?method=getCompanyPlatformList&platformtype=2":
                BasePageEntity<ChannelEntity> channelDLPage = gsonToEntity(result.getResult(), new TypeToken<BasePageEntity<ChannelEntity>>() {
                }.getType());
                channelDLEntities = channelDLPage.getItems();
                // Rows for this screen, in order: the optional first group, the optional second
                // group, then the company introduction.
                List<ChannelDetailsItemEntity> organizationItems = new ArrayList<>();

                // Group rows are added only for non-empty lists. TYPE_CHANNEL_GROUP_XINXILIU is the
                // 信息流业务 group, TYPE_CHANNEL_GROUP_DAILIYEWU the 代理业务 group and TYPE_TEXT_NORMAL
                // a titled text section.
                // onItemChildClick relies on these type values.
                if (channelXLEntities != null && !channelXLEntities.isEmpty()) {
                    organizationItems.add(new ChannelDetailsItemEntity(ChannelDetailsItemEntity.TYPE_CHANNEL_GROUP_XINXILIU)
                                    .setGroupName("信息流业务")
                                    .setChannelEntities(channelXLEntities)
                    );
                }

                if (channelDLEntities != null && !channelDLEntities.isEmpty()) {
                    // Example: with a stored versionCode of "12,15" and a versionCodeLoc of "15",
                    // the split gives ["12","15"], which contains "15", so the group is skipped.
                    // With a local "14" and no chinalId match, the group is added.
                    KLog.w("versionCode = " + versionCode);
                    KLog.w("versionCodeLoc = " + versionCodeLoc);
                    KLog.w("chinalId = " + chinalId);
                    KLog.w("chinalIdLoc = " + chinalIdLoc);
                    // The 代理业务 group is left out when the stored versionCode list holds the local
                    // version code, or the stored chinalId list holds the local UMENG_CHANNEL meta
                    // value. Both stored lists come from the "versionControl" preferences.
                    if (Arrays.asList(versionCode.split(",")).contains(versionCodeLoc)
                            || Arrays.asList(chinalId.split(",")).contains(chinalIdLoc)) {
                        KLog.w("????????????????");
                    } else {
                        organizationItems.add(new ChannelDetailsItemEntity(ChannelDetailsItemEntity.TYPE_CHANNEL_GROUP_DAILIYEWU)
                                        .setGroupName("代理业务")
                                        .setChannelEntities(channelDLEntities)
                        );
                    }
                }

                // The introduction row is added even when both group lists are null or empty, so
                // the adapter always gets at least one row here.
                organizationItems.add(new ChannelDetailsItemEntity(ChannelDetailsItemEntity.TYPE_TEXT_NORMAL)
                        .setName("公司介绍")
                        .setContent(detailsEntity.getIntroduce()));
                mAdapter.setNewData(organizationItems);
                WDStatusBarHelper.setStatusBarDarkMode(this);
                mHolder.setGone(R.id.emptyViewParent);
                break;
            case "platformAction.do?method=getPlatformDetailSupply":
                // Supply and demand reuse the same entity fields as a channel under different
                // labels: getOpenaccountexplain and getOpenaccountqualified fill the second and
                // third sections.
                detailsEntity = gsonToEntity(result.getResult(), ChannelDetailsEntity.class);
                ImageLoader.loadImage(getImageLoader(), findView(R.id.channelIcon),
                        BaseURL.getAbsoluteImageApiUrl(detailsEntity.getPlatformlogo()),
                        R.mipmap.icon_error);
                barTitle.setText(detailsEntity.getPlatformname());
                mHolder.setText(R.id.changeTitle, detailsEntity.getPlatformname());
                List<ChannelDetailsItemEntity> supplyItems = new ArrayList<>();
                supplyItems.add(new ChannelDetailsItemEntity(ChannelDetailsItemEntity.TYPE_TEXT_NORMAL)
                        .setName("产品基本信息介绍")
                        .setContent(detailsEntity.getIntroduce()));
                supplyItems.add(new ChannelDetailsItemEntity(ChannelDetailsItemEntity.TYPE_TEXT_NORMAL)
                        .setName("投放基本要求")
                        .setContent(detailsEntity.getOpenaccountexplain()));
                supplyItems.add(new ChannelDetailsItemEntity(ChannelDetailsItemEntity.TYPE_TEXT_NORMAL)
                        .setName("资质要求")
                        .setContent(detailsEntity.getOpenaccountqualified()));
                mAdapter.setNewData(supplyItems);
                WDStatusBarHelper.setStatusBarDarkMode(this);
                mHolder.setGone(R.id.emptyViewParent);
                break;
            case "platformAction.do?method=getDemandDetail":
                detailsEntity = gsonToEntity(result.getResult(), ChannelDetailsEntity.class);
                ImageLoader.loadImage(getImageLoader(), findView(R.id.channelIcon),
                        BaseURL.getAbsoluteImageApiUrl(detailsEntity.getPlatformlogo()),
                        R.mipmap.icon_error);
                barTitle.setText(detailsEntity.getPlatformname());
                mHolder.setText(R.id.changeTitle, detailsEntity.getPlatformname());
                // The left button gets its label only when the demand has a page url. onClick
                // opens detailsEntity.getPageurl() for whatever type is loaded once detailsEntity
                // is set.
                if (!TextUtils.isEmpty(detailsEntity.getPageurl())) {
                    mHolder.setText(R.id.clickLeft, "落地页示例");
                }
                List<ChannelDetailsItemEntity> demandItems = new ArrayList<>();
                demandItems.add(new ChannelDetailsItemEntity(ChannelDetailsItemEntity.TYPE_TEXT_NORMAL)
                        .setName("产品基本信息介绍")
                        .setContent(detailsEntity.getIntroduce()));
                demandItems.add(new ChannelDetailsItemEntity(ChannelDetailsItemEntity.TYPE_TEXT_NORMAL)
                        .setName("结算说明")
                        .setContent(detailsEntity.getOpenaccountexplain()));
                demandItems.add(new ChannelDetailsItemEntity(ChannelDetailsItemEntity.TYPE_TEXT_NORMAL)
                        .setName("合作要求")
                        .setContent(detailsEntity.getOpenaccountqualified()));
                mAdapter.setNewData(demandItems);
                WDStatusBarHelper.setStatusBarDarkMode(this);
                mHolder.setGone(R.id.emptyViewParent);
                break;
            default:
                break;
        }

        // Runs after every response once detailsEntity is set, including both list responses. An
        // organization therefore sends this event after each of its three responses.
        if (detailsEntity != null) {
            Map<String, String> umap = new HashMap<>();
            umap.put("id", detailsEntity.getPlatformid());
            umap.put("name", detailsEntity.getPlatformname());
            MobclickAgent.onEvent(this, "home_channel_group", umap);
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        // The base handling runs first for every error, before the deleted-record check.
        super.onError(e, method);
        // Only error code 1028 on one of the four detail requests switches the empty layout to
        // IS_DELETE. The same code on a platform list request leaves the layout unchanged.
        if (e.getCode() == 1028) {
            switch (method) {
                case "platformAction.do?method=getPlatformDetail":
                case "platformAction.do?method=getCompanyDetail":
                case "platformAction.do?method=getPlatformDetailSupply":
                case "platformAction.do?method=getDemandDetail":
                    emptyLayout.setErrorType(EmptyLayout.IS_DELETE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void noNetworkError(String method) {
        // Cancels the detail request for the current type and shows NETWORK_ERROR, whichever
        // method string was passed in.
        switch (mType) {
            case TYPE_CHANNEL:
                detailsApi.unsubscriber();
                emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                break;
            case TYPE_ORGANIZATION:
                orgDetailsApi.unsubscriber();
                emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                break;
            case TYPE_SUPPLY:
                supDetailsApi.unsubscriber();
                emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                break;
            case TYPE_DEMAND:
                needsDetailsApi.unsubscriber();
                emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the two bottom buttons and taps on the empty layout. Both buttons are ignored
        // until detailsEntity is set.
        int resId = v.getId();
        switch (resId) {
            case R.id.clickLeft:
                if (detailsEntity != null) {
                    UIHelper.openSystemBrowser(this, detailsEntity.getPageurl());
                }
                break;
            case R.id.clickRight:
                if (detailsEntity != null) {
                    switch (mType) {
                        case TYPE_CHANNEL:
                            // A channel opens the account page with the self-service flag from the
                            // detail. The other three types show the same contact dialog.
                            ChannelAccountWayActivity.show(this, mId, detailsEntity.getIszizhu());
                            break;
                        case TYPE_ORGANIZATION:
                            // The dialog opens only when isLogin() returns true. Its title falls
                            // back to a fixed label when the platform name is empty.
                            if (isLogin()){
                                ContactInformationDialog.newInstantiate(getSupportFragmentManager(), TextUtils.isEmpty(detailsEntity.getPlatformname()) ? "联系方式" : detailsEntity.getPlatformname())
                                        .setTel(detailsEntity.getTelephone())
                                        .setQq(detailsEntity.getQq())
                                        .setWeixin(detailsEntity.getWechat())
                                        .setEmail(detailsEntity.getEmail())
                                        .setAddress(detailsEntity.getAddress())
                                        .show();
                            }
                            break;
                        case TYPE_SUPPLY:
                            if (isLogin()){
                                ContactInformationDialog.newInstantiate(getSupportFragmentManager(), TextUtils.isEmpty(detailsEntity.getPlatformname()) ? "联系方式" : detailsEntity.getPlatformname())
                                        .setTel(detailsEntity.getTelephone())
                                        .setQq(detailsEntity.getQq())
                                        .setWeixin(detailsEntity.getWechat())
                                        .setEmail(detailsEntity.getEmail())
                                        .setAddress(detailsEntity.getAddress())
                                        .show();
                            }
                            break;
                        case TYPE_DEMAND:
                            if (isLogin()){
                                ContactInformationDialog.newInstantiate(getSupportFragmentManager(), TextUtils.isEmpty(detailsEntity.getPlatformname()) ? "联系方式" : detailsEntity.getPlatformname())
                                        .setTel(detailsEntity.getTelephone())
                                        .setQq(detailsEntity.getQq())
                                        .setWeixin(detailsEntity.getWechat())
                                        .setEmail(detailsEntity.getEmail())
                                        .setAddress(detailsEntity.getAddress())
                                        .show();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.img_error_layout:
                // Only NETWORK_ERROR and NODATA trigger a reload. Taps in any other state are ignored.
                if (emptyLayout.getErrorState() == EmptyLayout.NETWORK_ERROR || emptyLayout.getErrorState() == EmptyLayout.NODATA) {
                    onRequestData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ChannelDetailsItemEntity item = mAdapter.getItem(position);
        if (item != null) {
            int resId = view.getId();
            switch (resId) {
                case R.id.itemGroupBottom:
                case R.id.groupName:
                    // Tapping a group's name or bottom area opens ChannelsActivity for this
                    // company, with the group name as title. The last argument repeats the
                    // platform type used to fetch that group: "2" for the first group and "1" for
                    // the second. Text rows match neither type, so taps on them do nothing.
                    if (item.getItemType() == ChannelDetailsItemEntity.TYPE_CHANNEL_GROUP_XINXILIU) {
                        ChannelsActivity.show(this, 2, mId, item.getGroupName(), "2");
                    } else if (item.getItemType() == ChannelDetailsItemEntity.TYPE_CHANNEL_GROUP_DAILIYEWU) {
                        ChannelsActivity.show(this, 2, mId, item.getGroupName(), "1");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the activity as the context the adapter's Operator contract asks for. The adapter is
     * given this activity in initView.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Comma-separated channel ids from the "versionControl" preferences. onNext hides the second
     * group when chinalIdLoc is among them.
     */
    private String chinalId;
    private String chinalIdLoc;/**本地的渠道ID*/
    /**
     * Comma-separated version codes from the same preferences, compared against versionCodeLoc.
     */
    private String versionCode;
    /**
     * The app's own version code as text, so it can be matched against the split string list.
     */
    private String versionCodeLoc;

    /**
     * Follows the app bar's collapse to switch header styles. isShow records whether the collapsed
     * style is active, so the expanded style is applied only once per change back.
     */
    private class TabLayoutOffsetChangeListener implements AppBarLayout.OnOffsetChangedListener {
        boolean isShow = false;
        /**
         * Read on the first callback and reused afterwards; -1 means it has not been read yet.
         */
        int mScrollRange = -1;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (mScrollRange == -1) {
                mScrollRange = appBarLayout.getTotalScrollRange();
            }
            // verticalOffset runs from 0 when expanded to minus the total range when collapsed, so
            // svOff is the distance left to collapse. Example: with a range of 600, an offset of
            // -500 gives 100, which is inside the band, so the collapsed style applies. An offset
            // of -300 gives 300, which switches back if isShow is set.
            int svOff = (mScrollRange + verticalOffset);
            if (svOff < 180 && svOff > -180) {
                // The collapsed style is reapplied on every callback inside the band, while the
                // else branch acts only on the change from shown to hidden.
                WDStatusBarHelper.setStatusBarLightMode(ChannelDetailsActivity.this);
                mHolder.setImage(R.id.navigationBack, R.mipmap.navigation_back_nomal);
                barTitle.setVisibility(View.VISIBLE);
                isShow = true;
            } else {
                if (isShow) {
                    WDStatusBarHelper.setStatusBarDarkMode(ChannelDetailsActivity.this);
                    mHolder.setImage(R.id.navigationBack, R.mipmap.navigation_back_actived);
                    barTitle.setVisibility(View.GONE);
                    isShow = false;
                }
            }
        }
    }

    /**
     * Source-retained, so it only lets lint check that ints passed or assigned are one of the four
     * constants. It has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_CHANNEL, TYPE_ORGANIZATION, TYPE_SUPPLY, TYPE_DEMAND})
    public @interface TypeCD {
    }
}
