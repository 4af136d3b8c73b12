/*
 * Shows two tabs, each a ChannelAccountWayFragment for the same platform id but with type "1" or
 * "2". When the caller passed isZiZhu "1", it also shows a right-hand title button that opens a
 * SelfHelpOpenDialog with account-opening text and contact details. The id and flag travel as
 * intent extras set by show and are read back in onBundle into mId and isZiZhu, which
 * initFragments and initData use. The first tap fetches the details with selfHelpApi, and onNext
 * caches the parsed result in openEntity before showing the dialog, so later taps open it without
 * another request.
 */
package com.norberex.partner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norberex.partner.R;
import com.norberex.partner.entity.api.ChannelApi;
import com.norberex.partner.entity.resulte.ChannelDetailsEntity;
import com.norberex.partner.ui.base.BaseMagicindicatorActivity;
import com.norberex.partner.ui.dialogs.SelfHelpOpenDialog;
import com.norberex.partner.ui.fragment.ChannelAccountWayFragment;
import com.belnenia.klog.KLog;
import com.belnenia.whatdevice.WDStatusBarHelper;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BaseResultEntity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * 开户方式
 */
public class ChannelAccountWayActivity extends BaseMagicindicatorActivity {

    private String mId = "";
    //是否自助开户
    private String isZiZhu = "";
    private ChannelApi selfHelpApi;
    private ChannelDetailsEntity openEntity;

    public static void show(final Context context, String id, String isZiZhu) {
        Intent intent = new Intent(context, ChannelAccountWayActivity.class);
        // Starting an activity from a non-Activity context such as the application context needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("id", id);
        intent.putExtra("isZiZhu", isZiZhu);
        context.startActivity(intent);
    }

    @Override
    protected void onStatusBar() {
        WDStatusBarHelper.translucent(this);
        WDStatusBarHelper.setStatusBarLightMode(this);
    }

    @Override
    protected boolean onBundle(Bundle bundle) {
        try {
            // getString returns null for a missing key, so the "" defaults can be replaced by
            // null; a null bundle throws here and the catch swallows it.
            mId = bundle.getString("id");
            isZiZhu = bundle.getString("isZiZhu");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onBundle(bundle);
    }

    @Override
    protected List<String> initTab() {
        // Titles are listed in the same order as the fragments built in initFragments.
        List<String> titles = new ArrayList<>();
        titles.add("核心代理");
        titles.add("二级代理");
        return titles;
    }

    @Override
    protected List<Fragment> initFragments() {
        // Fills the inherited mListFragment as well as returning it; both fragments get the same
        // mId and differ only by the type argument.
        mListFragment = new ArrayList<>();
        mListFragment.add(ChannelAccountWayFragment.newInstance("1", mId));
        mListFragment.add(ChannelAccountWayFragment.newInstance("2", mId));
        return mListFragment;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Built once and reused for every tap; onRequestData sets mId as the platform id on it
        // before each post.
        selfHelpApi = new ChannelApi("platformAction.do?method=getOpenAccountDetail");
        setTitle("开户方式");
        // Only the exact string "1" adds the button; null, "" or any other value leaves the right
        // title untouched.
        if ("1".equals(isZiZhu)) {
            mHolder.setText(R.id.navigationRightTitle, "自助");
            mHolder.setOnClick(R.id.navigationRightTitle, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens when isLogin is false.
                    if (isLogin()) {
                        if (openEntity == null)
                            onRequestData();
                        else
                            SelfHelpOpenDialog.newInstantiate(getSupportFragmentManager()).setContent(openEntity.getOpenaccountexplain()).setEmail(openEntity.getEmail())
                                    .setTel(openEntity.getTelephone()).setQq(openEntity.getQq()).setWeixin(openEntity.getWechat()).setUrl(openEntity.getWebsite()).show();
                    }
                }
            });
        }
        initMagicIndicator(40, R.color.white);
        // Opens on the first tab.
        mViewPager.setCurrentItem(0);
    }

    private void onRequestData() {
        showWaitDialog();
        // The reply comes back through onNext or onError, tagged with the method name.
        startPost(selfHelpApi.setPlatformId(mId));
    }

    @Override
    public void onNext(BaseResultEntity<String> baseResultEntity, String method) {
        // Results for any other method are ignored here.
        if (selfHelpApi.isMethod(method)) {
            hideWaitDialog();
            KLog.json(baseResultEntity.getResult());
            // Caching the parsed entity lets later taps show the dialog without a request.
            openEntity = gsonToEntity(baseResultEntity.getResult(), ChannelDetailsEntity.class);
            SelfHelpOpenDialog.newInstantiate(getSupportFragmentManager()).setContent(openEntity.getOpenaccountexplain()).setEmail(openEntity.getEmail())
                    .setTel(openEntity.getTelephone()).setQq(openEntity.getQq()).setWeixin(openEntity.getWechat()).setUrl(openEntity.getWebsite()).show();
            KLog.e(openEntity.getOpenaccountqualified());
        }
    }

    @Override
    public void onError(ApiException e, String method) {
        super.onError(e, method);
        // openEntity stays null on failure, so the next tap requests again.
        hideWaitDialog();
    }

    @Override
    protected void noNetworkError(String method) {
        // Only closes the wait dialog; openEntity stays null, so the next tap retries.
        hideWaitDialog();
    }
}
