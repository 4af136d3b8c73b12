/*
 * Serializable login user holding uid, user id, token, telephone and login time, all strings that
 * start as "". Each setter returns this so calls can be chained.
 */
package com.norberex.partner.entity.resulte;

import java.io.Serializable;

/**
 * 登录用户，来自登录和修改密码的返回结果
 */
public class User implements Serializable {
    /**
     uid	    String	用户uid
     userid	    String	用户id
     token	    String	用户token(RSA加密)
     telephone	String	手机号
     logintime	String	登录时间
     */
    private String uid = "";
    private String userid = "";
    private String token = "";
    private String telephone = "";
    private String logintime = "";

    public String getUid() {
        return uid;
    }

    /**
     * Setters store the value as given, null included, so the "" default holds only until a setter
     * is called.
     */
    public User setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getUserid() {
        return userid;
    }

    public User setUserid(String userid) {
        this.userid = userid;
        return this;
    }

    public String getToken() {
        return token;
    }

    public User setToken(String token) {
        this.token = token;
        return this;
    }

    public String getTelephone() {
        return telephone;
    }

    public User setTelephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    public String getLogintime() {
        return logintime;
    }

    public User setLogintime(String logintime) {
        this.logintime = logintime;
        return this;
    }
}
