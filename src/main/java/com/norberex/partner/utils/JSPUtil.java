/*
 * Keeps small values in SharedPreferences in two ways. Boolean getters and setters open a named
 * preferences file through AppContext.context, which must be non-null before they run; overloads
 * without a file name use PREFERENCE_NORMAL_NAME. Draft methods store the text fields of a
 * NeedSendEntity in the separate SP_DRAFT file through SPUtil. saveDraft writes every field and
 * then sets the IS_SAVE_DRAFT flag, isSaveDraft reads that flag, getDraft rebuilds an entity from
 * the stored strings, and clearDraft wipes the draft file.
 */
package com.norberex.partner.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norberex.partner.AppContext;
import com.norberex.partner.entity.resulte.NeedSendEntity;
import com.belnenia.jtools.utils.SPUtil;
import com.belnenia.jtools.utils.StringUtils;
import com.belnenia.klog.KLog;

public class JSPUtil {

    /**
     * Default file for the overloads that take no file name. The field is public, static and not
     * final, so reassigning it redirects every later default call.
     */
    public static String PREFERENCE_NORMAL_NAME = "belnenia_islan.pref";

    /**
     * saveDraft and getDraft both use these keys. Renaming one makes values saved under the old
     * name unreachable.
     */
    public interface SPKey {
        String P_NAME = "pName";
        String U_NAME = "uName";
        String U_TEL = "uTel";
        String U_QQ = "uQQ";
        String U_WECHAT = "uWeChat";
        String P_CONTENT = "pContent";
        String IS_SAVE_DRAFT = "isSaveDraft";
    }

    /**
     * commit writes synchronously and returns whether the write reached storage, so the caller
     * gets a real success flag.
     */
    public static boolean putBoolean(String pName, String key, boolean value) {
        Context context = AppContext.context;
        SharedPreferences settings = context.getSharedPreferences(pName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean putBoolean(String key, boolean value) {
        return putBoolean(PREFERENCE_NORMAL_NAME, key, value);
    }

    public static boolean getBoolean(String pName, String key, boolean defaultValue) {
        Context context = AppContext.context;
        SharedPreferences settings = context.getSharedPreferences(pName, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(String key) {
        return getBoolean(PREFERENCE_NORMAL_NAME, key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(PREFERENCE_NORMAL_NAME, key, defaultValue);
    }

    /**
     * The draft lives in its own file so that clearDraft can wipe it without touching
     * PREFERENCE_NORMAL_NAME settings.
     */
    public static String SP_DRAFT = "tweet_pub_draft";


    /**
     * 保存草稿
     */
    public static void saveDraft(NeedSendEntity entity) {
        KLog.w("保存草稿");
        SPUtil.putString(SP_DRAFT, SPKey.P_NAME, StringUtils.getNonEmptyStr(entity.getpName()));
        SPUtil.putString(SP_DRAFT, SPKey.U_NAME, StringUtils.getNonEmptyStr(entity.getuName()));
        SPUtil.putString(SP_DRAFT, SPKey.U_TEL, StringUtils.getNonEmptyStr(entity.getuTel()));
        SPUtil.putString(SP_DRAFT, SPKey.U_QQ, StringUtils.getNonEmptyStr(entity.getuQQ()));
        SPUtil.putString(SP_DRAFT, SPKey.U_WECHAT, StringUtils.getNonEmptyStr(entity.getuWeChat()));
        SPUtil.putString(SP_DRAFT, SPKey.P_CONTENT, StringUtils.getNonEmptyStr(entity.getpContent()));
        SPUtil.putString(SP_DRAFT, SPKey.P_CONTENT, StringUtils.getNonEmptyStr(entity.getpContent()));
        // The flag is written after all the fields, so isSaveDraft reports a draft only once every
        // field has been stored.
        SPUtil.putBoolean(SP_DRAFT, SPKey.IS_SAVE_DRAFT, true);
    }

    public static boolean isSaveDraft() {
        return SPUtil.getBoolean(SP_DRAFT, SPKey.IS_SAVE_DRAFT, false);
    }

    /**
     * 获取草稿
     */
    public static NeedSendEntity getDraft() {
        NeedSendEntity entity = new NeedSendEntity();
        // Each field asks for "" as its default, so a missing key becomes an empty string. The
        // setters return the entity, which allows the chain.
        entity.setpName(SPUtil.getString(SP_DRAFT, SPKey.P_NAME, "")).
                setuName(SPUtil.getString(SP_DRAFT, SPKey.U_NAME, "")).
                setuTel(SPUtil.getString(SP_DRAFT, SPKey.U_TEL, "")).
                setuQQ(SPUtil.getString(SP_DRAFT, SPKey.U_QQ, "")).
                setuWeChat(SPUtil.getString(SP_DRAFT, SPKey.U_WECHAT, "")).
                setpContent(SPUtil.getString(SP_DRAFT, SPKey.P_CONTENT, ""));
        return entity;
    }

    /**
     * 清空草稿
     */
    public static void clearDraft() {
        KLog.w("清空草稿");
        // Only the SP_DRAFT file is cleared, and that includes the IS_SAVE_DRAFT flag. Settings in
        // PREFERENCE_NORMAL_NAME are left alone.
        SPUtil.clear(SP_DRAFT);
    }

}
