/*
 * A row for a multi-type list that holds either banners or a group of channel entries under a
 * platform type name. getItemType parses platformtype into the int the adapter switches on, so
 * "1", "2" and "3" map to the TYPE_CHANNEL constants. "-10000" and "-10001" parse to TYPE_BANNER
 * and TYPE_CHANNEL_NEED. Text that is not an integer falls back to TYPE_EMPTY. Setters return this
 * for chaining.
 */
package com.norberex.partner.entity.resulte;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class ChannelAI implements MultiItemEntity, Serializable {

    /**
     * 标记 渠道类型 1
     */
    public static final int TYPE_CHANNEL_1 = 1;
    /**
     * 标记 渠道类型 2
     */
    public static final int TYPE_CHANNEL_2 = 2;
    /**
     * 标记 渠道类型 3
     */
    public static final int TYPE_CHANNEL_3 = 3;
    /**
     * 标记 广告类型
     */
    public static final int TYPE_BANNER = -10000;
    /**
     * 标记 需求类型
     */
    public static final int TYPE_CHANNEL_NEED = -10001;
    /**
     * Item type returned when platformtype cannot be parsed as an integer.
     */
    public static final int TYPE_EMPTY = -1;

    /**
     * No initial value, so this stays null unless it is set.
     */
    private List<BannerEntity> bannerEntities;

    private String paixu = "";
    private String platformtype = "";
    private String platformtypename = "";

    private List<ChannelEntity> sub_item;

    public List<BannerEntity> getBannerEntities() {
        return bannerEntities;
    }

    public ChannelAI setBannerEntities(List<BannerEntity> bannerEntities) {
        this.bannerEntities = bannerEntities;
        return this;
    }

    public String getPlatformtype() {
        return platformtype;
    }

    public ChannelAI setPlatformtype(String platformtype) {
        this.platformtype = platformtype;
        return this;
    }

    public String getPlatformtypename() {
        return platformtypename;
    }

    public ChannelAI setPlatformtypename(String platformtypename) {
        this.platformtypename = platformtypename;
        return this;
    }

    public String getPaixu() {
        return paixu;
    }

    public ChannelAI setPaixu(String paixu) {
        this.paixu = paixu;
        return this;
    }

    public List<ChannelEntity> getSub_item() {
        return sub_item;
    }

    public ChannelAI setSub_item(List<ChannelEntity> sub_item) {
        this.sub_item = sub_item;
        return this;
    }


    @Override
    public int getItemType() {
        // Examples: "2" returns 2. "", "abc" and null each throw NumberFormatException, which is
        // caught and printed, and -1 is returned.
        int itType = TYPE_EMPTY;
        try {
            itType = Integer.valueOf(getPlatformtype());
        } catch (Exception e){
            e.printStackTrace();
        }
        return itType;
    }
}
