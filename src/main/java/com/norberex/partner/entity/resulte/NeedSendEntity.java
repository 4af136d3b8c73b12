/*
 * Holds what a user enters when submitting a demand: the demand name and content, plus the user's
 * name, phone, QQ and WeChat. All fields are null until set, and no validation happens here.
 * Setters return this so a submission can be built in one chained expression. Accessor names keep
 * the field's lowercase first letter, as in getpName for pName.
 */
package com.norberex.partner.entity.resulte;

import java.io.Serializable;

public class NeedSendEntity implements Serializable {

    /**
     pName   需求名称
     uName   用户名
     uTel    电话
     uQQ     QQ号
     uWeChat 微信号
     pContent 需求内容
     */

    private String pName;
    private String uName;
    private String uTel;
    private String uQQ;
    private String uWeChat;
    private String pContent;

    public String getpName() {
        return pName;
    }

    public NeedSendEntity setpName(String pName) {
        this.pName = pName;
        return this;
    }

    public String getuName() {
        return uName;
    }

    public NeedSendEntity setuName(String uName) {
        this.uName = uName;
        return this;
    }

    public String getuTel() {
        return uTel;
    }

    public NeedSendEntity setuTel(String uTel) {
        this.uTel = uTel;
        return this;
    }

    public String getuQQ() {
        return uQQ;
    }

    public NeedSendEntity setuQQ(String uQQ) {
        this.uQQ = uQQ;
        return this;
    }

    public String getuWeChat() {
        return uWeChat;
    }

    public NeedSendEntity setuWeChat(String uWeChat) {
        this.uWeChat = uWeChat;
        return this;
    }

    public String getpContent() {
        return pContent;
    }

    public NeedSendEntity setpContent(String pContent) {
        this.pContent = pContent;
        return this;
    }

}
