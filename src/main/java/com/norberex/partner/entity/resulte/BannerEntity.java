/*
 * Serializable holder for one banner: its id, name, image URL, open type, open URL and sort value.
 * Each setter returns this, so a banner can be built in one chained expression.
 */
package com.norberex.partner.entity.resulte;

import java.io.Serializable;

public class BannerEntity implements Serializable {
    /**
     bannerid   Banner轮播图id
     bannername	String	Banner轮播图名称
     imgurl	String	Banner轮播图正常尺寸地址
     opentype	String	Banner轮播图点击后需要打开的类型
     openurl	String	    Banner轮播图点击后需要打开的访问地址
     paixu	String	Banner轮播图排序
     */
    private String bannerid = "";
    /**
     * Fields that start as "" return an empty string rather than null when the response or caller
     * never sets them.
     */
    private String bannername = "";
    private String imgurl = "" ;
    private String opentype = "";
    private String openurl = "";
    /**
     * Unlike the other fields, paixu has no initial value, so it stays null until it is set.
     */
    private String paixu;


    public String getBannerid() {
        return bannerid;
    }

    public BannerEntity setBannerid(String bannerid) {
        this.bannerid = bannerid;
        return this;
    }

    public String getBannername() {
        return bannername;
    }

    public BannerEntity setBannername(String bannername) {
        this.bannername = bannername;
        return this;
    }

    public String getImgurl() {
        return imgurl;
    }

    public BannerEntity setImgurl(String imgurl) {
        this.imgurl = imgurl;
        return this;
    }

    public String getOpentype() {
        return opentype;
    }

    public BannerEntity setOpentype(String opentype) {
        this.opentype = opentype;
        return this;
    }

    public String getOpenurl() {
        return openurl;
    }

    public BannerEntity setOpenurl(String openurl) {
        this.openurl = openurl;
        return this;
    }

    public String getPaixu() {
        return paixu;
    }

    public BannerEntity setPaixu(String paixu) {
        this.paixu = paixu;
        return this;
    }
}
