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
    private boolean isHideView = true;

    public ChannelAIAdapter(AdapterContract.Operator operator) {
        super(new ArrayList<>());
        mOperator = operator;
        addItemType(-1, R.layout.adapter_empty);
        addItemType(-10000, R.layout.adapter_ai_banner);
        addItemType(1, R.layout.adapter_ai_channel_group);
        addItemType(2, R.layout.adapter_ai_channel_group);
        addItemType(3, R.layout.adapter_ai_channel_group);
        addItemType(-10001, R.layout.adapter_ai_channel_group);
    }

    public boolean isHideView() {
        return isHideView;
    }

    public ChannelAIAdapter setHideView(boolean hideView) {
        isHideView = hideView;
        return this;
    }

    public void newBannerEntities(List<BannerEntity> bannerEntities) {
        ChannelAI bannerItems = new ChannelAI();
        bannerItems.setPlatformtype(String.valueOf(-10000));
        bannerItems.setBannerEntities(bannerEntities);
        List<ChannelAI> banners = new ArrayList<>();
        banners.add(bannerItems);
        setNewData(banners);
    }


    public void newChannelAIS(List<ChannelAI> channelAIS) {
        addData(channelAIS);
    }

    public void newChannelNeeds(List<ChannelEntity> channelEntities) {
        addData(new ChannelAI()
                .setPlatformtypename("需求")
                .setPlatformtype(String.valueOf(-10001))
                .setSub_item(channelEntities)
        );
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelAI item) {
        switch (helper.getItemViewType()) {
            case 1:
                if (isHideView) {
                    helper.getView(R.id.viewGroup).setLayoutParams(new LinearLayout.LayoutParams(1, 1));
                } else {
                    helper.getView(R.id.viewGroup).setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                }
                break;
            case 2:
            case 3:
            case -10001:
                break;
            case -10000:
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
                        ImageLoader.loadImage(Glide.with(mOperator.getContext()), itemView, BaseURL.getAbsoluteImageApiUrl(model.getImgurl()), R.drawable.bg_normal);
                    }
                });
                vBanner.setAutoPlayAble(true);
                vBanner.setData(item.getBannerEntities(), null);
                return;
            default:
                // 空布局等其它类型不绑定数据
                return;
        }

        helper.setText(R.id.groupName, item.getPlatformtypename());

        ChannelGroupView cgv = helper.getView(R.id.loanGroupView);
        cgv.newData(item.getSub_item());

        KLog.e("" + item.getSub_item().size());

        cgv.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter instanceof ChannelAdapter) {
                    ChannelEntity item = ((ChannelAdapter) adapter).getData().get(position);
                    if (helper.getItemViewType() == 3) {
                        ChannelDetailsActivity.show(mOperator.getContext(), item.getPlatformid(), item.getPlatformname(), 259);
                    } else if (helper.getItemViewType() == -10001) {//需求列表
                        ChannelDetailsActivity.show(mOperator.getContext(), item.getPlatformid(), item.getPlatformname(), 260);
                    } else {
                        ChannelDetailsActivity.show(mOperator.getContext(), item.getPlatformid(), item.getPlatformname(), 257);
                    }
                }
            }
        });
        helper.addOnClickListener(R.id.groupName);
        helper.addOnClickListener(R.id.itemGroupBottom);

    }

}
