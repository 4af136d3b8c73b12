/*
 * Inflates a layout once through the owner's LayoutInflater and tags the root with this holder so
 * it can be got back from the view. Child views are looked up by id and cached. The chained
 * setters (text, visibility, click, image) all go through getView, so each id is searched with
 * findViewById only on first use, and later calls reuse the cached view.
 */
package com.belnenia.jtools.utils;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;

/**
 * Inflates a layout through its owner's inflater and caches the views looked up in it.
 */
public class ViewHolder {

    /** The owner (activity or fragment) that supplies the inflater and the image loader. */
    public interface Callback {
        RequestManager getImageLoader();

        LayoutInflater getInflate();
    }

    /**
     * Keyed by view id and filled lazily on the first lookup of each id.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final int mPosition;

    public ViewHolder(Callback callback, ViewGroup parent, int layoutId, int position) {
        mPosition = position;
        // attachToRoot is false, so the parent only supplies layout params and the caller adds the
        // view to it.
        mConvertView = callback.getInflate().inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id is stored as null, which get also returns for an absent key, so such an
            // id is searched again on every call.
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's target type must match the real view, or a
        // ClassCastException is thrown where the result is assigned.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /** Makes the view visible. */
    public ViewHolder setVisibility(int viewId) {
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

    public ViewHolder setGone(int viewId) {
        getView(viewId).setVisibility(View.GONE);
        return this;
    }

    public ViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setImage(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
