/*
 * Multi-type list adapter for a feed made of a banner row, channel group rows and an empty row.
 * newBannerEntities replaces all data with a single banner item, so it must be called before
 * newChannelAIS and newChannelNeeds, which append. convert chooses the binding by view type: the
 * banner wires up click tracking and image loading, and channel groups fill a ChannelGroupView.
 * Group item clicks open ChannelDetailsActivity with a type chosen from the row type.
 */
package com.norberex.partner.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norberex.partner.R;
import com.norberex.partner.entity.base.BaseURL;
import com.norberex.partner.entity.resulte.BannerEntity;
import com.norberex.partner.entity.resulte.ChannelAI;
import com.norberex.partner.entity.resulte.ChannelEntity;
import com.norberex.partner.ui.ChannelDetailsActivity;
import com.norberex.partner.utils.UIHelper;
import com.norberex.partner.widget.ChannelGroupView;
import com.belnenia.jtools.utils.ImageLoader;
import com.belnenia.klog.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelAIAdapter extends BaseMultiItemQuickAdapter<ChannelAI, BaseViewHolder> {
    private AdapterContract.Operator mOperator;
    /**
     * When true, TYPE_CHANNEL_1 rows shrink to 1x1 pixels so they take no visible space; the
     * default is true.
     */
    private boolean isHideView = true;

    public ChannelAIAdapter(AdapterContract.Operator operator) {
        // Starts with an empty list. Each item type maps to a layout, and the four channel types
        // share one group layout.
        super(new ArrayList<>());
        mOperator = operator;
        addItemType(ChannelAI.TYPE_EMPTY, R.layout.adapter_empty);
        addItemType(ChannelAI.TYPE_BANNER, R.layout.adapter_ai_banner);
        addItemType(ChannelAI.TYPE_CHANNEL_1, R.layout.adapter_ai_channel_group);
        addItemType(ChannelAI.TYPE_CHANNEL_2, R.layout.adapter_ai_channel_group);
        addItemType(ChannelAI.TYPE_CHANNEL_3, R.layout.adapter_ai_channel_group);
        addItemType(ChannelAI.TYPE_CHANNEL_NEED, R.layout.adapter_ai_channel_group);
    }

    public boolean isHideView() {
        return isHideView;
    }

    /**
     * Returns this for chaining. Only convert reads the flag, so the new value applies when a
     * TYPE_CHANNEL_1 row is next bound.
     */
    public ChannelAIAdapter setHideView(boolean hideView) {
        isHideView = hideView;
        return this;
    }

    public void newBannerEntities(List<BannerEntity> bannerEntities) {
        // Stores TYPE_BANNER as text in platformtype, the same field newChannelNeeds uses to mark
        // its row type.
        ChannelAI bannerItems = new ChannelAI();
        bannerItems.setPlatformtype(String.valueOf(ChannelAI.TYPE_BANNER));
        bannerItems.setBannerEntities(bannerEntities);
        List<ChannelAI> banners = new ArrayList<>();
        banners.add(bannerItems);
        // setNewData replaces any earlier rows, so calling this after the append methods discards
        // them.
        setNewData(banners);
    }


    public void newChannelAIS(List<ChannelAI> channelAIS) {
        // Appends after the existing rows, for example after the banner item.
        addData(channelAIS);
    }

    public void newChannelNeeds(List<ChannelEntity> channelEntities) {
        // Wraps all needs into one group row with a fixed title, tagged TYPE_CHANNEL_NEED.
        addData(new ChannelAI()
                .setPlatformtypename("需求")
                .setPlatformtype(String.valueOf(ChannelAI.TYPE_CHANNEL_NEED))
                .setSub_item(channelEntities)
        );
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelAI item) {
        switch (helper.getItemViewType()) {
            case ChannelAI.TYPE_CHANNEL_1:
                // Layout params are set on every bind, in both branches, because recycled views
                // keep the size from their last item.
                if (isHideView) {
                    helper.getView(R.id.viewGroup).setLayoutParams(new LinearLayout.LayoutParams(1, 1));
                } else {
                    helper.getView(R.id.viewGroup).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                break;
            // These types need no extra setup and leave the switch to reach the shared group
            // binding below.
            case ChannelAI.TYPE_CHANNEL_2:
            case ChannelAI.TYPE_CHANNEL_3:
            case ChannelAI.TYPE_CHANNEL_NEED:
                break;
            // The delegate and adapter are set again on every bind. A click opens the target
            // through UIHelper and then reports the banner's fields as a banner_normal analytics
            // event.
            case ChannelAI.TYPE_BANNER:
                BGABanner vBanner = helper.getView(R.id.banner);
                vBanner.setDelegate(new BGABanner.Delegate<ImageView, BannerEntity>() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, ImageView itemView, BannerEntity model, int position) {
                        UIHelper.bannerClick(mOperator.getContext(), model.getOpentype(), model.getOpenurl());

                        Map<String, String> umap = new HashMap<>();
                        umap.put("bannerid", model.getBannerid());
                        umap.put("bannername", model.getBannername());
                        umap.put("imgurl", model.getImgurl());
                        umap.put("opentype", model.getOpentype());
                        umap.put("openurl", model.getOpenurl());
                        umap.put("paixu", model.getPaixu());
                        MobclickAgent.onEvent(mContext, "banner_normal", umap);
                    }
                });
                vBanner.setAdapter(new BGABanner.Adapter<ImageView, BannerEntity>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, BannerEntity model, int position) {
                        // Image paths are made absolute through BaseURL before they are loaded
                        // into the item view.
                        ImageLoader.loadImage(Glide.with(mOperator.getContext()), itemView, BaseURL.getAbsoluteImageApiUrl(model.getImgurl()), R.drawable.bg_normal);
                    }
                });
                vBanner.setAutoPlayAble(true);
                vBanner.setData(item.getBannerEntities(), null);
                // return skips the group binding below, which needs views that only the group
                // layout has.
                return;
            default:
                // 空布局等其它类型不绑定数据
                return;
        }

        // Reached only by the four channel types, all of which use the group layout.
        helper.setText(R.id.groupName, item.getPlatformtypename());

        ChannelGroupView cgv = helper.getView(R.id.loanGroupView);
        cgv.newData(item.getSub_item());

        KLog.e("" + item.getSub_item().size());

        cgv.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only clicks from a ChannelAdapter inside the group are handled. The entity at
                // that position opens as supply for TYPE_CHANNEL_3, as demand for needs, and as
                // channel for types 1 and 2.
                if (adapter instanceof ChannelAdapter) {
                    ChannelEntity item = ((ChannelAdapter) adapter).getData().get(position);
                    if (helper.getItemViewType() == ChannelAI.TYPE_CHANNEL_3) {
                        ChannelDetailsActivity.show(mOperator.getContext(), item.getPlatformid(), item.getPlatformname(), ChannelDetailsActivity.TYPE_SUPPLY);
                    } else if (helper.getItemViewType() == ChannelAI.TYPE_CHANNEL_NEED) {//需求列表
                        ChannelDetailsActivity.show(mOperator.getContext(), item.getPlatformid(), item.getPlatformname(), ChannelDetailsActivity.TYPE_DEMAND);
                    } else {
                        ChannelDetailsActivity.show(mOperator.getContext(), item.getPlatformid(), item.getPlatformname(), ChannelDetailsActivity.TYPE_CHANNEL);
                    }
                }
            }
        });
        // Clicks on the title and the bottom bar are passed to the adapter's child click listener.
        helper.addOnClickListener(R.id.groupName);
        helper.addOnClickListener(R.id.itemGroupBottom);

    }

}
