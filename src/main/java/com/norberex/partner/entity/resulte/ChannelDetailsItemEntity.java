/*
 * A row for a multi-type list on a detail screen. Its item type is fixed in the constructor and
 * returned unchanged by getItemType. A row carries either name and content text, or a group name
 * with a list of channels. The channel list is capped at three entries, and a flag records whether
 * more were given.
 */
package com.norberex.partner.entity.resulte;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ChannelDetailsItemEntity implements MultiItemEntity, Serializable {

    /**
     * 标记 渠道类型  普通类型
     */
    public static final int TYPE_TEXT_NORMAL = 0;

    /**
     * 标记 渠道类型  推荐-信息流类型
     */
    public static final int TYPE_CHANNEL_GROUP_XINXILIU = 1;

    /**
     * 标记 渠道类型  推荐-代理业务类型
     */
    public static final int TYPE_CHANNEL_GROUP_DAILIYEWU = 2;


    /**
     * The annotation has SOURCE retention and no list of allowed values, so it only documents the
     * constructor argument; any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)  // 生命周期 注解只保留在源码阶段
    public @interface TypeCDA {
    }

    private int mType = TYPE_TEXT_NORMAL;

    private String groupName = "";
    private String name;
    private String content;
    private List<ChannelEntity> channelEntities;


    /**
     * Kept in step with the channel list by setChannelEntities, which sets it on every call.
     */
    private boolean isGroupMore = false;


    public ChannelDetailsItemEntity(@TypeCDA int type) {
        mType = type;
    }


    public String getName() {
        return name;
    }

    public ChannelDetailsItemEntity setName(String name) {
        this.name = name;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ChannelDetailsItemEntity setContent(String content) {
        this.content = content;
        return this;
    }

    public String getGroupName() {
        return groupName;
    }

    public ChannelDetailsItemEntity setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public boolean isGroupMore() {
        return isGroupMore;
    }

    public ChannelDetailsItemEntity setGroupMore(boolean groupMore) {
        isGroupMore = groupMore;
        return this;
    }

    public List<ChannelEntity> getChannelEntities() {
        return channelEntities;
    }

    // 超过3个时只保留前3个，并标记有更多
    public ChannelDetailsItemEntity setChannelEntities(List<ChannelEntity> channelEntities) {
        // Examples: five entries become a new list holding indices 0 to 2, and isGroupMore is
        // true. Exactly three entries, or null, are stored as given, and isGroupMore is false.
        // Only the trimmed case builds a new list; otherwise the caller's list is kept by
        // reference.
        if (null != channelEntities && channelEntities.size() > 3) {
            List<ChannelEntity> channelList = new ArrayList<>();
            for (int c = 0; c <= 2; c++) {
                ChannelEntity ce = channelEntities.get(c);
                channelList.add(ce);
            }
            setGroupMore(true);
            this.channelEntities = channelList;
        } else {
            setGroupMore(false);
            this.channelEntities = channelEntities;
        }
        return this;
    }

    @Override
    public int getItemType() {
        return mType;
    }
}
