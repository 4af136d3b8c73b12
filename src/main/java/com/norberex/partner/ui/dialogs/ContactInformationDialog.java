/*
 * Bottom dialog listing contact details, with phone, qq and weixin in one block and email and
 * address in another. A caller builds it with newInstantiate, fills the fields through the chained
 * setters, then calls show(), which swaps out any fragment under the same tag. initView hides each
 * empty entry, hides a whole block when all its entries are empty, and sets click handlers only on
 * filled entries. onClick then dials, opens qq, copies the weixin id and offers to open it, or
 * copies the email or address. The values live in plain fields, so they must be set before the
 * view is created and are not kept when the system re-creates the fragment.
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

public class ContactInformationDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set only in newInstantiate; show() needs it.
     */
    private FragmentManager mManager;
    private String mTag;
    private TextView tvTel, tvQQ, tvWX, tvEmail, tvAddress, tvTitle;
    /**
     * The empty-string defaults let TextUtils.isEmpty treat unset entries as missing; tel starts
     * as null, which isEmpty also treats as empty.
     */
    private String tel, qq = "", weixin = "", email = "", address = "", title = "";

    public ContactInformationDialog setTel(String tel) {
        this.tel = tel;
        return this;
    }

    public ContactInformationDialog setQq(String qq) {
        this.qq = qq;
        return this;
    }

    public ContactInformationDialog setWeixin(String weixin) {
        this.weixin = weixin;
        return this;
    }

    public ContactInformationDialog setEmail(String email) {
        this.email = email;
        return this;
    }

    public ContactInformationDialog setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * Uses the fixed tag "ContactInformationFragment", so two dialogs built this way replace each
     * other on show().
     */
    public static ContactInformationDialog newInstantiate(FragmentManager fragmentManager, String title) {
        return newInstantiate(fragmentManager, "ContactInformationFragment", title);
    }

    public ContactInformationDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The title is set here, and setTitle can still change it before the view is built.
     */
    public static ContactInformationDialog newInstantiate(FragmentManager fragmentManager, String tag, String title) {
        ContactInformationDialog fragment = new ContactInformationDialog();
        fragment.mManager = fragmentManager;
        fragment.mTag = tag;
        fragment.title = title;
        return fragment;
    }

    public void show() {
        try {
            // Removing an older fragment under mTag in the same transaction that adds this one
            // leaves at most one dialog under that tag; an exception from the transaction is
            // swallowed and the dialog is simply not shown.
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

        View view = inflater.inflate(R.layout.dialog_contact_information, container, false);
        initView(view);
        // The DialogFragment has already built its dialog when onCreateView runs, so its window
        // can be pinned to the bottom here, with no decor padding, full width and the content's
        // height.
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
        tvAddress = v.findViewById(R.id.address);
        tvTitle = v.findViewById(R.id.title);
        // Example: email "" and address "" hides otherView entirely, while email set and address
        // "" keeps the block and hides only addressGroup.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(address)) {
            v.findViewById(R.id.otherView).setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(email)) {
                tvEmail.setText(email);
                v.findViewById(R.id.emailView).setOnClickListener(this);
            } else {
                v.findViewById(R.id.emailGroup).setVisibility(View.GONE);

            }
            if (!TextUtils.isEmpty(address)) {
                tvAddress.setText(address);
                v.findViewById(R.id.addressView).setOnClickListener(this);
            } else {

                v.findViewById(R.id.addressGroup).setVisibility(View.GONE);

            }
        }
        // The same rule applies to the contact block, which stays visible when any one of tel, qq
        // or weixin is non-empty.
        if (TextUtils.isEmpty(tel) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(weixin)) {
            v.findViewById(R.id.contactView).setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(tel)) {
                tvTel.setText(tel);
                // Click handlers go on the row views such as telView, and onClick matches those
                // ids.
                v.findViewById(R.id.telView).setOnClickListener(this);
            } else {
                // An empty tel hides telView itself, while qq and weixin hide their group
                // containers.
                v.findViewById(R.id.telView).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(qq)) {
                tvQQ.setText(qq);
                v.findViewById(R.id.qqView).setOnClickListener(this);
            } else {
                v.findViewById(R.id.qqGroup).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(weixin)) {
                tvWX.setText(weixin);
                v.findViewById(R.id.weixinView).setOnClickListener(this);
            } else {
                v.findViewById(R.id.weChatGroup).setVisibility(View.GONE);
            }

        }
        // Given a null or empty title, setText leaves the title view blank.
        tvTitle.setText(title);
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
        // Only rows that were filled get this listener, so each case works with a non-empty value.
        switch (view.getId()) {
            case R.id.telView:
                UIHelper.openSystemPhone(getActivity(), tel);
                break;
            case R.id.qqView:
                UIHelper.openQQ(getActivity(), qq);
                break;
            case R.id.weixinView:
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
            case R.id.emailView:
                // Email and address are only copied, with no prompt after it.
                TDevice.copyTextToBoard(email);
                break;
            case R.id.addressView:
                TDevice.copyTextToBoard(address);
                break;
            default:
                break;
        }
    }
}
