/*
 * Single-layout adapter for one organisation row, reusing ChannelEntity; it shows the logo, name
 * and brief, but not the label field that ChannelAdapter shows.
 */
package com.norberex.partner.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norberex.partner.R;
import com.norberex.partner.entity.base.BaseURL;
import com.norberex.partner.entity.resulte.ChannelEntity;
import com.belnenia.jtools.utils.ImageLoader;

public class OrganizationAdapter extends BaseQuickAdapter<ChannelEntity, BaseViewHolder> {

    private AdapterContract.Operator mOperator;

    public OrganizationAdapter(AdapterContract.Operator operator) {
        super(R.layout.adapter_organization);
        mOperator = operator;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelEntity item) {

        // Image loading matches ChannelAdapter: Glide is tied to the operator's context, and the
        // logo path is made absolute through BaseURL.
        ImageLoader.loadImage(Glide.with(mOperator.getContext()), (ImageView) helper.getView(R.id.channelLogo), BaseURL.getAbsoluteImageApiUrl(item.getPlatformlogo()), R.mipmap.icon_error);
        helper.setText(R.id.channelName, item.getPlatformname());
        helper.setText(R.id.channelDescription, item.getPlatformbrief());

    }
}
