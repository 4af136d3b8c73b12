/*
 * Describes one share target or menu action as a type code plus two int resource references, one
 * for the icon and one for the name. The share targets use the codes 4097 to 4101. The menu
 * actions use 6 to 9 and 16 to 18, so the two groups never share a code. Setters return this for
 * chaining.
 */
package com.norberex.partner.entity.resulte;

import java.io.Serializable;

public class Share implements Serializable {

    /**
     *分享到 好友
     */
    public static final int SHARE_TYPE_WEIXIN = 4098;
    /**
     *分享到 朋友圈
     */
    public static final int SHARE_TYPE_WEIXIN_PENGYOUQUAN = 4099;
    /**
     * 分享到 QQ分享 Qzone
     */
    public static final int SHARE_TYPE_QQ_QZONE = 4101;
    /**
     * 分享到 QQ分享 好友
     */
    public static final int SHARE_TYPE_QQ = 4100;
    /**
     * 分享 app首页面
     */
    public static final int SHARE_TYPE_LAIJIEHOME = 4097;

    /**
     * 关注
     */
    public static final int MENU_SHARE_TYPE_FOLLOW_YES = 6;
    /**
     * 取消关注
     */
    public static final int MENU_SHARE_TYPE_FOLLOW_NO = 7;
    /**
     * 收藏
     */
    public static final int MENU_SHARE_TYPE_COLLECTION_YES = 8;
    /**
     * 取消收藏
     */
    public static final int MENU_SHARE_TYPE_COLLECTION_NO = 9;

    /**
     * 举报
     */
    public static final int MENU_SHARE_TYPE_REPORT = 16;
    /**
     * 删除
     */
    public static final int MENU_SHARE_TYPE_DELETE = 17;

    /**
     * 关于借贷
     */
    public static final int MENU_SHARE_TYPE_LOAN_ABOUT = 18;


    /**
     * A Share built with the no-arg constructor has type 0, which matches none of the constants.
     * Both resources are 0, which is not a valid Android resource id, until they are set.
     */
    private int type = 0;
    private int resIcon =0;
    private int resName =0;

    public Share() {
    }

    /**
     * The icon and name arguments are stored as given and are not checked against the constants or
     * against resources.
     */
    public Share(int type, int resIcon, int resName) {
        this.type = type;
        this.resIcon = resIcon;
        this.resName = resName;
    }

    public int getType() {
        return type;
    }

    public Share setType(int type) {
        this.type = type;
        return this;
    }

    public int getResIcon() {
        return resIcon;
    }

    public Share setResIcon(int resIcon) {
        this.resIcon = resIcon;
        return this;
    }

    public int getResName() {
        return resName;
    }

    public Share setResName(int resName) {
        this.resName = resName;
        return this;
    }
}
