/*
 * One detail record that Gson fills from several kinds of detail responses. The alternate
 * serialized names let platform, company, open-account and demand payloads all map onto the same
 * fields. Every field starts as "", so a key missing from the JSON leaves an empty string instead
 * of null. When a payload holds both a primary name and one of its alternates, Gson keeps the
 * value it reads last. Setters return this so callers can chain them.
 */
package com.norberex.partner.entity.resulte;

import com.google.gson.annotations.SerializedName;

public class ChannelDetailsEntity {
    /**
     *
     platformid	        String	渠道ID
     platformtype	    String	渠道类型
     platformname	    String	渠道名称
     platformlogo	    String	渠道LOGO
     introduce	        String	渠道介绍
     iszizhu	            String	是否自主交易
     openaccountexplain	String	开户说明
     openaccountqualified String	开户资质
     telephone	        String	联系电话
     qq	                String	QQ号
     wechat	            String	微信号
     email	            String	商务邮箱
     address	        String	详细地址
     website	        String	官方网站
     pageurl	        String	渠道页面地址

     */
    @SerializedName(value = "platformid",
            alternate = {"companyid","openaccountid","demandid"})
    private String platformid = "";
    /**
     * There is no alternate name here, so only a "platformtype" key fills this field. Company or
     * demand payloads without that key leave it "".
     */
    private String platformtype = "";
    /**
     * For example, {"companyname":"X"} fills platformname with "X", as does {"demandname":"X"}.
     */
    @SerializedName(value = "platformname",
            alternate = {"companyname","demandname"})
    private String platformname = "";
    /**
     * Company and demand logos land here, so one getter serves every payload kind.
     */
    @SerializedName(value = "platformlogo",
            alternate = {"companylogo","demandlogo"})
    private String platformlogo = "";
    private String introduce = "";
    /**
     * Kept as the raw string from the response; no conversion to a boolean happens here.
     */
    private String iszizhu = "";
    /**
     * A "settlementexplain" key fills this field too, so settlement text is read through
     * getOpenaccountexplain.
     */
    @SerializedName(value = "openaccountexplain",
            alternate = "settlementexplain")
    private String openaccountexplain = "";
    /**
     * A "cooperationqualified" key also fills this field, which is read through
     * getOpenaccountqualified.
     */
    @SerializedName(value = "openaccountqualified",
            alternate = "cooperationqualified")
    private String openaccountqualified = "";
    /**
     * This field and those below have no annotation, so Gson matches them only by their exact
     * field names.
     */
    private String telephone = "";
    private String qq = "";
    private String wechat = "";
    private String email = "";
    private String address = "";
    private String website = "";
    private String pageurl = "";

    public String getPlatformid() {
        return platformid;
    }

    public ChannelDetailsEntity setPlatformid(String platformid) {
        this.platformid = platformid;
        return this;
    }

    public String getPlatformtype() {
        return platformtype;
    }

    public ChannelDetailsEntity setPlatformtype(String platformtype) {
        this.platformtype = platformtype;
        return this;
    }

    public String getPlatformname() {
        return platformname;
    }

    public ChannelDetailsEntity setPlatformname(String platformname) {
        this.platformname = platformname;
        return this;
    }

    public String getPlatformlogo() {
        return platformlogo;
    }

    public ChannelDetailsEntity setPlatformlogo(String platformlogo) {
        this.platformlogo = platformlogo;
        return this;
    }

    public String getIntroduce() {
        return introduce;
    }

    public ChannelDetailsEntity setIntroduce(String introduce) {
        this.introduce = introduce;
        return this;
    }

    public String getIszizhu() {
        return iszizhu;
    }

    public ChannelDetailsEntity setIszizhu(String iszizhu) {
        this.iszizhu = iszizhu;
        return this;
    }

    public String getOpenaccountexplain() {
        return openaccountexplain;
    }

    public ChannelDetailsEntity setOpenaccountexplain(String openaccountexplain) {
        this.openaccountexplain = openaccountexplain;
        return this;
    }

    public String getOpenaccountqualified() {
        return openaccountqualified;
    }

    public ChannelDetailsEntity setOpenaccountqualified(String openaccountqualified) {
        this.openaccountqualified = openaccountqualified;
        return this;
    }

    public String getTelephone() {
        return telephone;
    }

    public ChannelDetailsEntity setTelephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    public String getQq() {
        return qq;
    }

    public ChannelDetailsEntity setQq(String qq) {
        this.qq = qq;
        return this;
    }

    public String getWechat() {
        return wechat;
    }

    public ChannelDetailsEntity setWechat(String wechat) {
        this.wechat = wechat;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public ChannelDetailsEntity setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public ChannelDetailsEntity setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getWebsite() {
        return website;
    }

    public ChannelDetailsEntity setWebsite(String website) {
        this.website = website;
        return this;
    }

    public String getPageurl() {
        return pageurl;
    }

    public ChannelDetailsEntity setPageurl(String pageurl) {
        this.pageurl = pageurl;
        return this;
    }
}
