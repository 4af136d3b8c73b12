/*
 * Adapter for a channel detail list that mixes name/content text rows with two kinds of channel
 * group row. Text rows fill two text views. Group rows fill a ChannelGroupView whose item clicks
 * open ChannelDetailsActivity as a channel, and they show a more-arrow and a bottom bar only when
 * the item allows more.
 */
package com.norberex.partner.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norberex.partner.R;
import com.norberex.partner.entity.resulte.ChannelDetailsItemEntity;
import com.norberex.partner.entity.resulte.ChannelEntity;
import com.norberex.partner.ui.ChannelDetailsActivity;
import com.norberex.partner.widget.ChannelGroupView;

import java.util.ArrayList;

public class ChannelDetailsItemAdapter extends BaseMultiItemQuickAdapter<ChannelDetailsItemEntity, BaseViewHolder> {

    /**
     * Supplies the context used to start the details screen.
     */
    AdapterContract.Operator mOperator;

    public ChannelDetailsItemAdapter(AdapterContract.Operator operator) {
        super(new ArrayList<>());
        mOperator = operator;
        // Both group types share the group layout that ChannelAIAdapter also uses.
        addItemType(ChannelDetailsItemEntity.TYPE_TEXT_NORMAL, R.layout.adapter_channel_details);
        addItemType(ChannelDetailsItemEntity.TYPE_CHANNEL_GROUP_XINXILIU, R.layout.adapter_ai_channel_group);
        addItemType(ChannelDetailsItemEntity.TYPE_CHANNEL_GROUP_DAILIYEWU, R.layout.adapter_ai_channel_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelDetailsItemEntity item) {

        switch (helper.getItemViewType()) {
            case ChannelDetailsItemEntity.TYPE_TEXT_NORMAL:

                helper.setText(R.id.itemName, item.getName());
                helper.setText(R.id.itemContent, item.getContent());
                break;
            // The second params assignment takes effect, leaving the group at full width; with no
            // break, this case continues into the shared group binding.
            case ChannelDetailsItemEntity.TYPE_CHANNEL_GROUP_XINXILIU:
                helper.getView(R.id.viewGroup).setLayoutParams(new LinearLayout.LayoutParams(1, 1));
                helper.getView(R.id.viewGroup).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Both group types reach here, and the title and channel list come from the item.
            case ChannelDetailsItemEntity.TYPE_CHANNEL_GROUP_DAILIYEWU:
                helper.setText(R.id.groupName, item.getGroupName());


                ChannelGroupView cgv = helper.getView(R.id.loanGroupView);
                cgv.newData(item.getChannelEntities());
                // Every group click opens details as TYPE_CHANNEL, whatever the row's group type.
                cgv.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (adapter instanceof ChannelAdapter) {
                            ChannelEntity item = ((ChannelAdapter) adapter).getData().get(position);
                            ChannelDetailsActivity.show(mOperator.getContext(), item.getPlatformid(), item.getPlatformname(), ChannelDetailsActivity.TYPE_CHANNEL);
                        }
                    }
                });
                // Both branches set the drawable and the bottom-bar visibility because rows are
                // recycled; click forwarding is added only for groups that have more.
                if (item.isGroupMore()) {
                    ((TextView) helper.getView(R.id.groupName)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.icon_ai_more, 0);
                    helper.addOnClickListener(R.id.groupName);
                    helper.addOnClickListener(R.id.itemGroupBottom);
                    helper.setVisible(R.id.itemGroupBottom, true);
                } else {

                    ((TextView) helper.getView(R.id.groupName)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    helper.setVisible(R.id.itemGroupBottom, false);
                }
                break;
            // Unknown types are left unbound.
            default:
                break;
        }

    }
}
