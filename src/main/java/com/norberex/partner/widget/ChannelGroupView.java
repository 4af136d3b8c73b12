/*
 * A vertical RecyclerView that lists ChannelEntity items through a ChannelAdapter it creates for
 * itself. It also acts as that adapter's AdapterContract.Operator, supplying a Glide
 * RequestManager and a LayoutInflater built from its own Context. All three constructors run the
 * same setup, so callers only push data with newData and attach a click listener.
 */
package com.norberex.partner.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norberex.partner.adapter.AdapterContract;
import com.norberex.partner.adapter.ChannelAdapter;
import com.norberex.partner.entity.resulte.ChannelEntity;

import java.util.List;

public class ChannelGroupView extends RecyclerView  implements AdapterContract.Operator{

    private Context mContext;
    private ChannelAdapter mAdapter;

    public ChannelGroupView(Context context) {
        super(context);
        initView(context);
    }

    public ChannelGroupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChannelGroupView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        // With nested scrolling off, the list does not compete with an enclosing scrolling parent.
        setNestedScrollingEnabled(false);
        setFocusableInTouchMode(false);
        setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        mAdapter = new ChannelAdapter(this);
        setAdapter(mAdapter);
    }

    /**
     * Replaces the whole list rather than appending to it.
     */
    public void newData(List<ChannelEntity> list) {
        if (mAdapter != null){
            mAdapter.setNewData(list);
        }
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener){
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

    @Override
    public RequestManager getImageLoader() {
        // Image loads follow the lifecycle of the Context this view was created with.
        return Glide.with(mContext);
    }

    @Override
    public LayoutInflater getInflate() {
        return LayoutInflater.from(mContext);
    }
}
