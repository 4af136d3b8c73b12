/*
 * Serializable holder for business contact details (email, WeChat, QQ) and a share URL. The fields
 * are package-private and null until set, and each setter returns this for chaining.
 */
package com.norberex.partner.entity.resulte;

import java.io.Serializable;

public class BusinessInformationEntity implements Serializable{
    /**
     email	String	公司邮箱
     wechat	String	公司微信号
     qq	String	公司QQ号
     shareurl	String	推荐链接
     */
    String email;
    String wechat;
    String qq;
    String shareurl;

    public String getEmail() {
        return email;
    }

    public BusinessInformationEntity setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getWechat() {
        return wechat;
    }

    public BusinessInformationEntity setWechat(String wechat) {
        this.wechat = wechat;
        return this;
    }

    public String getQq() {
        return qq;
    }

    public BusinessInformationEntity setQq(String qq) {
        this.qq = qq;
        return this;
    }

    public String getShareurl() {
        return shareurl;
    }

    public BusinessInformationEntity setShareurl(String shareurl) {
        this.shareurl = shareurl;
        return this;
    }
}
