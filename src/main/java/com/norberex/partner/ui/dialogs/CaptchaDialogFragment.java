/*
 * Dialog that shows a captcha image for a phone number and an input box for the code. instance()
 * takes over an existing "codeDialog" fragment or makes a new one, and stores the manager; show()
 * then stores the click listener, image loader and phone and shows the dialog under that tag. The
 * refresh and confirm buttons go to the caller's listener, which can call refreshImgView to load a
 * new image or getImageResultCode to read the typed code, while cancel just dismisses. The phone
 * survives re-creation through the saved state, while the listener and loader are rebuilt from the
 * parent fragment and Glide.
 */
package com.norberex.partner.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.norberex.partner.R;
import com.norberex.partner.entity.base.BaseURL;
import com.belnenia.jtools.utils.ImageLoader;
import com.belnenia.klog.KLog;

public class CaptchaDialogFragment extends DialogFragment {
    private EditText editText;
    private ImageView imageView;
    private FragmentManager mManager;
    /**
     * Shared by the refresh and confirm buttons, so the listener has to tell them apart by the
     * clicked view's id.
     */
    private View.OnClickListener listener;
    private RequestManager mImageLoader;
    /**
     * Builds the captcha image URL, and is saved in onSaveInstanceState so a re-created dialog
     * loads the image for the same number.
     */
    private String phone;

    /**
     * The manager is stored for show(); a dialog not built through this method has a null
     * mManager. A "codeDialog" that the system re-created in this manager is taken over, so the
     * caller reads the code from the dialog that is shown.
     */
    public static CaptchaDialogFragment instance(FragmentManager fragmentManager) {
        Fragment old = fragmentManager.findFragmentByTag("codeDialog");
        CaptchaDialogFragment dialog = old instanceof CaptchaDialogFragment ? (CaptchaDialogFragment) old : new CaptchaDialogFragment();
        dialog.mManager = fragmentManager;
        return dialog;
    }

    public void show(View.OnClickListener listener, RequestManager mImageLoader, String phone) {
        this.listener = listener;
        this.mImageLoader = mImageLoader;
        this.phone = phone;
        // Any fragment under the tag is removed in the same transaction that adds this one, so
        // only one is left under "codeDialog".
        FragmentTransaction ft = mManager.beginTransaction();
        Fragment old = mManager.findFragmentByTag("codeDialog");
        if (old != null) {
            ft.remove(old);
        }
        show(ft, "codeDialog");
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-null bundle means the fields set in show() were lost, so they are restored or
        // rebuilt before the views are wired.
        if (savedInstanceState != null) {
            // Re-created by the system: the clicks go to the fragment that showed the dialog.
            listener = (View.OnClickListener) getParentFragment();
            mImageLoader = Glide.with(this);
            phone = savedInstanceState.getString("phone");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_captcha, null);
        imageView = v.findViewById(R.id.captcha_image);
        editText = v.findViewById(R.id.captcha_code);
        // Only cancel is handled inside the dialog; refresh and confirm are passed to the caller.
        v.findViewById(R.id.code_refresh).setOnClickListener(listener);
        v.findViewById(R.id.dialog_confirm).setOnClickListener(listener);
        v.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        builder.setView(v);
        builder.setCancelable(false);
        KLog.w(BaseURL.getCodeImage(phone));
        // Loads the image as soon as the dialog is built; refreshImgView repeats the same call to
        // fetch a new one for the same phone.
        ImageLoader.loadImage(mImageLoader, imageView, BaseURL.getCodeImage(phone));
        return builder.create();
    }

    /**
     * Needs onCreateDialog to have run first, because imageView is assigned there.
     */
    public void refreshImgView() {
        KLog.w(BaseURL.getCodeImage(phone));
        ImageLoader.loadImage(mImageLoader, imageView, BaseURL.getCodeImage(phone));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the phone is saved, since the listener and loader cannot go into a Bundle and are
        // rebuilt in onCreateDialog.
        outState.putString("phone", phone);
    }

    /**
     * Returns the trimmed input, an empty string if nothing was typed; works only after
     * onCreateDialog has set editText.
     */
    public String getImageResultCode() {
        return editText.getText().toString().trim();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        imageView.getDrawable();
    }

}
