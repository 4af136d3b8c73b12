/*
 * Adapter that lists share targets, each with an icon resource and a name.
 */
package com.norberex.partner.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norberex.partner.R;
import com.norberex.partner.entity.resulte.Share;

import java.util.ArrayList;

public class ShareAdapter extends BaseQuickAdapter<Share, BaseViewHolder> {

    public ShareAdapter() {
        super(R.layout.adapter_share);
        // The data list is set to an empty list at construction, so the adapter holds a list
        // before any items are added.
        mData = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder holder, Share share) {
        // The icon is a drawable resource id, set directly without an image loader.
        holder.setImageResource(R.id.share_icon, share.getResIcon());
        holder.setText(R.id.share_name, share.getResName());

    }
}
