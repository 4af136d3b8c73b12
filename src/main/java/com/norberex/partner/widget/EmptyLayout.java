/*
 * A placeholder view that switches among loading, error, no-data and removed states by showing
 * either a progress bar or an image with a message. setErrorType is the entry point for every
 * shown state: it makes the view visible and resets the top padding to 120dp. It then sets the
 * image, text, spinner and click handling for the chosen state; the HAS_HEAD variants use 60dp
 * padding instead. mErrorState records the current state, and any path to GONE, including
 * dismiss() and setVisibility(GONE), resets it to HIDE_LAYOUT. Taps on the image or message reach
 * the listener only while clickEnable is true.
 */
package com.norberex.partner.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norberex.partner.R;
import com.belnenia.jtools.utils.TDevice;

public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * Consecutive values from 1 to 7; the switch in setErrorType relies on them being distinct.
	 */
	public static final int HIDE_LAYOUT = 1;
	public static final int NETWORK_ERROR = HIDE_LAYOUT + 1;
	public static final int NETWORK_LOADING = NETWORK_ERROR + 1;
	public static final int NETWORK_LOADING_HAS_HEAD = NETWORK_LOADING + 1;
	public static final int NODATA = NETWORK_LOADING_HAS_HEAD + 1;
	public static final int NODATA_HAS_HEAD = NODATA + 1;
	public static final int IS_DELETE = NODATA_HAS_HEAD + 1;

	private Context context;
	private ImageView img;
	private TextView remindContent;
	private RelativeLayout defaultView;
	private ProgressBar mLoading;
	/**
	 * False in the loading and IS_DELETE states, which blocks listener callbacks.
	 */
	private boolean clickEnable = true;
	private OnClickListener listener;
	/**
	 * Starts at 0, which matches no constant until setErrorType or dismiss() is called.
	 */
	private int mErrorState;

	public EmptyLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		// The inflated layout becomes this view's child, and every widget reference is looked up
		// inside it.
		View view = View.inflate(context, R.layout.view_error_layout, null);
		defaultView = view.findViewById(R.id.default_view);
		img = view.findViewById(R.id.img_error_layout);
		remindContent = view.findViewById(R.id.tv_error_layout);
		mLoading = view.findViewById(R.id.animProgress);
		// The white background covers whatever content lies behind the placeholder.
		setBackgroundColor(Color.WHITE);
		img.setOnClickListener(this);
		remindContent.setOnClickListener(this);
		addView(view);
	}

	public void dismiss() {
		mErrorState = HIDE_LAYOUT;
		this.setVisibility(View.GONE);
	}

	public int getErrorState() {
		return this.mErrorState;
	}

	public boolean isLoadError() {
		return this.mErrorState == NETWORK_ERROR;
	}

	public boolean isLoading() {
		// Also true after NETWORK_LOADING_HAS_HEAD, because that case records NETWORK_LOADING.
		return this.mErrorState == NETWORK_LOADING;
	}

	@Override
	public void onClick(View v) {
		if (clickEnable && listener != null)
			listener.onClick(v);
	}

	public void setTvMessage(String msg){
		remindContent.setText(msg);
	}

	public void setImageRes(int imgResource){
		if (img != null){
			img.setImageResource(imgResource);
		}
	}

	public void setErrorType(int errorType) {
		// The view is made visible first, so the HIDE_LAYOUT case hides it again, and the GONE
		// override resets the state.
		this.setVisibility(View.VISIBLE);
		// The padding is reset to 120dp on each call so that a 60dp padding from an earlier
		// HAS_HEAD state does not carry over.
		defaultView.getChildAt(0).setPadding(0, (int)TDevice.dp2px(120), 0, 0);
		// An unknown errorType leaves the view visible with 120dp padding, and every other widget
		// and the state are left as they were.
		switch (errorType) {
		case HIDE_LAYOUT:
			this.setVisibility(View.GONE);
			break;
			
		case NETWORK_ERROR:
			mErrorState = NETWORK_ERROR;
			// When the device has a connection, a load failure is shown; without one, the
			// no-network message and image are shown instead.
			if (TDevice.hasInternet()){
				remindContent.setText(R.string.error_view_load_error);
				img.setImageResource(R.mipmap.src_empty_failed);
			} else {
				remindContent.setText(R.string.error_view_network_error);
				img.setImageResource(R.mipmap.src_empty_no_network);
			}
			img.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			clickEnable = true;
			break;
			
		case NODATA:
			mErrorState = NODATA;
			if (TDevice.hasInternet()){
				remindContent.setText(R.string.error_view_no_data);
				img.setImageResource(R.mipmap.src_none);
			} else {
				remindContent.setText(R.string.error_view_network_error);
				img.setImageResource(R.mipmap.src_empty_no_network);
			}
			img.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			clickEnable = true;
			break;

		case NODATA_HAS_HEAD:
			defaultView.getChildAt(0).setPadding(0, (int)TDevice.dp2px(60), 0, 0);
			mErrorState = NODATA_HAS_HEAD;
			if (TDevice.hasInternet()){
				remindContent.setText(R.string.error_view_no_data);
				img.setImageResource(R.mipmap.src_none);
			} else {
				remindContent.setText(R.string.error_view_network_error);
				img.setImageResource(R.mipmap.src_empty_no_network);
			}
			img.setVisibility(View.VISIBLE);
			// Only this case forces the message visible again.
			remindContent.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			clickEnable = true;
			break;

		case NETWORK_LOADING:
			mErrorState = NETWORK_LOADING;
			mLoading.setVisibility(View.VISIBLE);
			img.setVisibility(View.GONE);
			remindContent.setText(R.string.error_view_loading);
			clickEnable = false;
			break;

		case NETWORK_LOADING_HAS_HEAD:
			defaultView.getChildAt(0).setPadding(0, (int)TDevice.dp2px(60), 0, 0);
			// Records NETWORK_LOADING rather than its own constant so that isLoading() stays true.
			mErrorState = NETWORK_LOADING;
			mLoading.setVisibility(View.VISIBLE);
			img.setVisibility(View.GONE);
			remindContent.setText(R.string.error_view_loading);
			clickEnable = false;
			break;
		case IS_DELETE:
			mErrorState = IS_DELETE;
			// Uses a fixed text literal instead of a string resource, and taps are disabled.
			img.setImageResource(R.mipmap.src_none);
			img.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			remindContent.setText("已下架");
			clickEnable = false;
			break;
		}
	}

	public void setOnLayoutClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	
	@Override
	public void setVisibility(int visibility) {
		// Hiding the view by any route clears the recorded state, so isLoadError() and isLoading()
		// return false while it is hidden.
		if (visibility == GONE) {
			mErrorState = HIDE_LAYOUT;
		}
		super.setVisibility(visibility);
	}


}
