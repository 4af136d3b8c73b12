/*
 * Presents a bottom-anchored dialog listing four share targets and, when one is tapped, sends the
 * stored link, title and description to it. Callers build it with newInstantiate, set content
 * through the chained setShareContent and isShareLaiJieHome, then call show, which replaces any
 * fragment already under the same tag. initView fills the horizontal list, and onItemClick maps
 * the tapped item's type to a share call, an EventBus post of shareType, an analytics event and a
 * dismiss. The four share strings survive re-creation through onSaveInstanceState and onCreate,
 * and subclasses can extend the view and unknown item types through initOtherView and
 * onOtherItemClick.
 */
package com.norberex.partner.ui.dialogs;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norberex.partner.R;
import com.norberex.partner.adapter.ShareAdapter;
import com.norberex.partner.entity.resulte.Share;
import com.norberex.partner.rxbus.RxCode;
import com.norberex.partner.ui.base.BaseRxDialogFragment;
import com.belnenia.whatshare.WhatShare;
import com.umeng.analytics.MobclickAgent;

import org.simple.eventbus.EventBus;

public class ShareDialogFragment extends BaseRxDialogFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Drawable decoded into a bitmap on every WeChat share and passed as the thumbnail; the QQ
     * branches pass the imageUrl string instead.
     */
    public static final int imageRes = R.mipmap.weixin_share;
    // 应用默认图标
    public static final String imageUrl = "http://www.share.example/images/bt_logo.png";
    /**
     * Set only by newInstantiate and read by show; neither is written to the saved state.
     */
    protected FragmentManager mManager;
    protected String mTag;
    // 分享类型，分享后通过EventBus发出
    protected String shareType;
    // 分享的目标链接
    protected String shareTargetUrl = "";
    // 分享的标题
    protected String shareTitle = "";
    // 分享的描述内容
    protected String shareDescription = "";
    // 是否是用来分享来接首页的
    protected boolean isShareLaiJieHome = false;

    /**
     * Uses the class name as the tag, so repeated calls share one slot and each show replaces the
     * earlier dialog.
     */
    public static ShareDialogFragment newInstantiate(FragmentManager manager) {
        return newInstantiate(manager,"ShareDialogFragment");
    }

    public static ShareDialogFragment newInstantiate(FragmentManager manager, String tag) {
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        shareDialogFragment.mManager = manager;
        shareDialogFragment.mTag = tag;
        return shareDialogFragment;
    }

    /**
     * Removing the old fragment and adding the new one in the same transaction keeps at most one
     * dialog under mTag, and show(ft, tag) commits that transaction. Any exception is swallowed,
     * and then no dialog appears.
     */
    public void show() {
        try {
            FragmentTransaction ft = mManager.beginTransaction();
            Fragment oldfragment = mManager.findFragmentByTag(mTag);
            if (oldfragment != null) {
                ft.remove(oldfragment);
            }
            show(ft, mTag);
        } catch (Exception e) {
        }
    }

    /**
     * Returns this so it can be chained before show. An empty or null description is later
     * replaced by a fixed default text in every share branch, and an empty or null shareType
     * suppresses the EventBus post.
     */
    public ShareDialogFragment setShareContent(String shareType, String shareTargetUrl,
                                               String shareTitle, String shareDescription) {
        this.shareType = shareType;
        this.shareTargetUrl = shareTargetUrl;
        this.shareTitle = shareTitle;
        this.shareDescription = shareDescription;

        return this;
    }

    public ShareDialogFragment isShareLaiJieHome(boolean isShare) {
        isShareLaiJieHome = isShare;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Re-created by the system: the content set before the first show comes back.
            String[] content = savedInstanceState.getStringArray("shareContent");
            // Indexes follow the order written in onSaveInstanceState: type, URL, title,
            // description.
            setShareContent(content[0], content[1], content[2], content[3]);
        }

        // Set before the dialog is built, so the no-title style and the ShareDialog theme apply to
        // it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShareDialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The array order must match the indexes read back in onCreate.
        outState.putStringArray("shareContent", new String[]{shareType, shareTargetUrl, shareTitle, shareDescription});
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        initView(view);

        // Bottom gravity, zero decor padding and a match-parent width make the dialog span the
        // screen edge to edge at the bottom, with its height following the layout.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        return view;
    }

    /**
     * Wires cancel to dismiss, lays the list out horizontally and registers this fragment as the
     * item listener, so taps reach onItemClick. clear runs before the adds, so the list holds
     * exactly the four entries below in the order they are added.
     */
    public void initView(View view) {
        view.findViewById(R.id.dialog_cancel).setOnClickListener(view1 -> dismiss());
        RecyclerView rvShare = view.findViewById(R.id.share_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvShare.setLayoutManager(layoutManager);
        ShareAdapter rvShareAdapter = new ShareAdapter();
        rvShare.setAdapter(rvShareAdapter);
        rvShareAdapter.setOnItemClickListener(this);
        //添加数据
        rvShareAdapter.clear();

        // The type codes must match the cases in onItemClick. SHARE_TYPE_WEIXIN and
        // SHARE_TYPE_WEIXIN_PENGYOUQUAN both go to WeChat and differ only in sendWebPage's first
        // flag. SHARE_TYPE_QQ goes to QQ and SHARE_TYPE_QQ_QZONE to Qzone.
        rvShareAdapter.addData(new Share(Share.SHARE_TYPE_WEIXIN,R.mipmap.icon_share_weixin,R.string.share_weixin));
        rvShareAdapter.addData(new Share(Share.SHARE_TYPE_WEIXIN_PENGYOUQUAN,R.mipmap.icon_share_pengyouquan,R.string.share_weixin_pengyouquan));
        rvShareAdapter.addData(new Share(Share.SHARE_TYPE_QQ,R.mipmap.icon_share_qq,R.string.share_qq));
        rvShareAdapter.addData(new Share(Share.SHARE_TYPE_QQ_QZONE,R.mipmap.icon_share_qzone,R.string.share_qq_qzone));

        // Runs last, after the list is filled, so a subclass override can find or change any view
        // from the layout.
        initOtherView(view);
    }

    /**
     * Empty hook for subclasses, called with the inflated dialog view.
     */
    public void initOtherView(View view) {

    }

    /**
     * The instanceof and null checks make a tap from any other adapter, or one that yields a null
     * item, do nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if(adapter instanceof ShareAdapter){
            Share item = ((ShareAdapter)adapter).getItem(position);
            if(item != null){
                // SHARE_TYPE_LAIJIEHOME is not added by initView. It is only counted here, then falls
                // to the default branch.
                if (item.getType() == Share.SHARE_TYPE_LAIJIEHOME) {
                    MobclickAgent.onEvent(getContext(), "share_laijie_home");
                }

                // Each listed type shares, then posts shareType with tag CODE_SHARE when it is
                // non-empty, logs its own event, and dismisses. Any other type goes to
                // onOtherItemClick and returns, leaving the dialog open.
                switch (item.getType()){
                    case Share.SHARE_TYPE_WEIXIN:
                        // The false flag here and true in the next branch is the only difference
                        // between the two WeChat targets. The bitmap is decoded from imageRes on
                        // each tap.
                        WhatShare.shareToWX(getActivity()).
                                sendWebPage(false, shareTargetUrl,
                                        shareTitle,
                                        TextUtils.isEmpty(shareDescription) ? "让借款再简单一点！一个贷款服务平台" : shareDescription,
                                        BitmapFactory.decodeResource(getResources(), imageRes));

                        // 通过EventBus发出分享类型
                        if (!TextUtils.isEmpty(shareType)) {
                            EventBus.getDefault().post(shareType, RxCode.CODE_SHARE);
                        }
                        MobclickAgent.onEvent(getContext(), "share_weixin");
                        break;
                    case Share.SHARE_TYPE_WEIXIN_PENGYOUQUAN:
                        WhatShare.shareToWX(getActivity()).
                                sendWebPage(true, shareTargetUrl,
                                        shareTitle,
                                        TextUtils.isEmpty(shareDescription) ? "让借款再简单一点！一个贷款服务平台" : shareDescription,
                                        BitmapFactory.decodeResource(getResources(), imageRes));

                        // 通过EventBus发出分享类型
                        if (!TextUtils.isEmpty(shareType)) {
                            EventBus.getDefault().post(shareType, RxCode.CODE_SHARE);
                        }
                        MobclickAgent.onEvent(getContext(), "share_weixin_pengyouquan");
                        break;
                    case Share.SHARE_TYPE_QQ:
                        // The QQ branches pass the imageUrl string rather than a bitmap, with null
                        // as the last argument.
                        WhatShare.shareToQQ(getActivity()).sendImageText(shareTargetUrl, shareTitle,
                                TextUtils.isEmpty(shareDescription) ? "让借款再简单一点！一个贷款服务平台" : shareDescription,
                                imageUrl, null);

                        // 通过EventBus发出分享类型
                        if (!TextUtils.isEmpty(shareType)) {
                            EventBus.getDefault().post(shareType, RxCode.CODE_SHARE);
                        }
                        MobclickAgent.onEvent(getContext(), "share_qq");
                        break;
                    case Share.SHARE_TYPE_QQ_QZONE:
                        WhatShare.shareToQQ(getActivity()).sendImageTextIsQzone(shareTargetUrl, shareTitle,
                                TextUtils.isEmpty(shareDescription) ? "让借款再简单一点！一个贷款服务平台" : shareDescription,
                                imageUrl, null);

                        // 通过EventBus发出分享类型
                        if (!TextUtils.isEmpty(shareType)) {
                            EventBus.getDefault().post(shareType, RxCode.CODE_SHARE);
                        }
                        MobclickAgent.onEvent(getContext(), "share_qzone");
                        break;
                    default:
                        onOtherItemClick(item);
                        return;
                }
                // Reached only after one of the four share cases, because the default branch
                // returns before it.
                dismiss();
            }
        }
    }

    /**
     * Empty hook for subclasses. It receives every item whose type has no case in onItemClick,
     * SHARE_TYPE_LAIJIEHOME included, while the dialog stays open.
     */
    public void onOtherItemClick(Share item) {

    }


    /**
     * Skips the dismiss when the fragment has no activity or its activity is finishing, so the
     * base dismiss only runs against a live activity.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
