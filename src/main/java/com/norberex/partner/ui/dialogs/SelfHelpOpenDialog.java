/*
 * Bottom dialog listing ways to get help, with email, url, tel, qq and weixin entries plus a free
 * text. A caller builds it with newInstantiate, fills the fields through the chained setters, then
 * calls show(), which replaces any fragment under the same tag. initView hides the row of each
 * empty value except tel and puts click listeners on the text views of filled values. onClick then
 * dials, opens qq, copies the weixin id and offers to open it, copies the email, or opens the url
 * in the browser.
 */
package com.norberex.partner.ui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norberex.partner.R;
import com.norberex.partner.utils.UIHelper;
import com.belnenia.jdialog.DefaultDialogFragment;
import com.belnenia.jtools.utils.TDevice;

public class SelfHelpOpenDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set only in newInstantiate; show() needs it.
     */
    private FragmentManager mManager;
    private String mTag;
    private TextView tvTel, tvQQ, tvWX, tvEmail, tvUrl, tvContent;
    /**
     * Every value starts as an empty string, so an entry that was never set counts as empty in
     * initView.
     */
    private String email = "", tel = "", url = "", weixin = "", qq = "", content = "";

    public SelfHelpOpenDialog setTel(String tel) {
        this.tel = tel;
        return this;
    }

    public SelfHelpOpenDialog setQq(String qq) {
        this.qq = qq;
        return this;
    }

    public SelfHelpOpenDialog setWeixin(String weixin) {
        this.weixin = weixin;
        return this;
    }

    public SelfHelpOpenDialog setEmail(String email) {
        this.email = email;
        return this;
    }

    public SelfHelpOpenDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    public SelfHelpOpenDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * The default tag is "SelfHelpOpenDialog", so a second dialog built this way replaces the
     * first on show().
     */
    public static SelfHelpOpenDialog newInstantiate(FragmentManager fragmentManager) {
        return newInstantiate(fragmentManager, "SelfHelpOpenDialog");
    }

    public static SelfHelpOpenDialog newInstantiate(FragmentManager fragmentManager, String tag) {
        SelfHelpOpenDialog fragment = new SelfHelpOpenDialog();
        fragment.mManager = fragmentManager;
        fragment.mTag = tag;
        return fragment;
    }

    public void show() {
        try {
            // The old fragment under mTag is removed and this one added in a single transaction;
            // any exception is swallowed and nothing is shown.
            FragmentTransaction ft = mManager.beginTransaction();
            Fragment oldfragment = mManager.findFragmentByTag(mTag);
            if (oldfragment != null) {
                ft.remove(oldfragment);
            }
            show(ft, mTag);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and the ShareDialog theme; the window itself is placed in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ShareDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_self_help_open, container, false);
        initView(view);
        // The dialog already exists by the time onCreateView runs, so its window is pinned to the
        // bottom here, with no decor padding, full width and the content's height.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return view;
    }

    public void initView(View v) {
        v.findViewById(R.id.dialog_cancel).setOnClickListener(view -> dismiss());
        tvTel = v.findViewById(R.id.tel);
        tvQQ = v.findViewById(R.id.qq);
        tvWX = v.findViewById(R.id.weixin);
        tvEmail = v.findViewById(R.id.email);
        tvUrl = v.findViewById(R.id.url);
        tvContent = v.findViewById(R.id.content);
        // Each filled value gets its text and a listener on the text view itself, so onClick
        // switches on the text view ids such as R.id.email.
        if (!TextUtils.isEmpty(email)) {
            tvEmail.setText(email);
            tvEmail.setOnClickListener(this);
        } else {
            v.findViewById(R.id.emailItem).setVisibility(View.GONE);

        }
        if (!TextUtils.isEmpty(url)) {
            tvUrl.setText(url);
            tvUrl.setOnClickListener(this);
        } else {

            v.findViewById(R.id.urlItem).setVisibility(View.GONE);

        }
        // Unlike the other entries, an empty tel keeps its row visible, with no text set and no
        // listener.
        if (!TextUtils.isEmpty(tel)) {
            tvTel.setText(tel);
            tvTel.setOnClickListener(this);
        }
        if (!TextUtils.isEmpty(qq)) {
            tvQQ.setText(qq);
            tvQQ.setOnClickListener(this);
        } else {
            v.findViewById(R.id.qqItem).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(weixin)) {
            tvWX.setText(weixin);
            tvWX.setOnClickListener(this);
        } else {
            v.findViewById(R.id.weChatItem).setVisibility(View.GONE);
        }
        // With empty content, the text from the layout stays.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
    }


    @Override
    public void dismissAllowingStateLoss() {
        // The dismiss is skipped when there is no activity or it is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }


    @Override
    public void onClick(View view) {
        // Only the text views of filled values carry this listener, so each case sees a non-empty
        // value.
        switch (view.getId()) {
            case R.id.tel:
                UIHelper.openSystemPhone(getActivity(), tel);
                break;
            case R.id.qq:
                UIHelper.openQQ(getActivity(), qq);
                break;
            case R.id.weixin:
                UIHelper.copyTextToBoard(weixin);
                // After the copy, a child dialog asks before UIHelper.openWX is called; both of
                // its buttons dismiss it.
                DefaultDialogFragment.getInstantiate(getChildFragmentManager()).setTitle("复制成功")
                        .setMessage("是否调起微信", Gravity.CENTER).setOnConfirmListener("确定", ContextCompat.getColor(getActivity(), R.color.text_content), (tag, dialog) -> {
                            UIHelper.openWX(getActivity());
                            dialog.dismiss();
                        }).setOnCancelListener("取消", ContextCompat.getColor(getActivity(), R.color.main_red), (tag, dialog) -> {
                            dialog.dismiss();
                        }).show();
                break;
            case R.id.email:
                TDevice.copyTextToBoard(email);
                break;
            case R.id.url:
                // The url is passed as it was set, with no scheme added here.
                UIHelper.openSystemBrowser(getActivity(), url);
                break;
            default:
                break;
        }
    }


}
