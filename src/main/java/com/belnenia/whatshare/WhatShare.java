package com.belnenia.whatshare;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shares a web page by handing it to the WeChat or QQ app (a text share intent aimed at that
 * app's package); a toast when the app is not installed.
 */
public class WhatShare {

    public static final String PACKAGE_WX = "com.tencent.mm";
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String PACKAGE_QZONE = "com.qzone";

    /** Told whether the page was handed to the app. */
    public interface OnShareListener {
        void onShare(boolean sent);
    }

    public static WX shareToWX(Activity activity) {
        return new WX(activity);
    }

    public static QQ shareToQQ(Activity activity) {
        return new QQ(activity);
    }

    public static class WX {
        private final Activity mActivity;

        WX(Activity activity) {
            mActivity = activity;
        }

        /**
         * timeline: to the moments (朋友圈) screen when WeChat has it, else to a chat. The thumb is
         * not carried by a text share.
         */
        public boolean sendWebPage(boolean timeline, String url, String title, String text, Bitmap thumb) {
            Intent intent = textIntent(url, title, text);
            intent.setPackage(PACKAGE_WX);
            if (timeline) {
                Intent moments = new Intent(intent).setComponent(
                        new ComponentName(PACKAGE_WX, "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                if (resolves(mActivity, moments)) intent = moments;
            }
            return send(mActivity, intent, "未安装微信", null);
        }
    }

    public static class QQ {
        private final Activity mActivity;

        QQ(Activity activity) {
            mActivity = activity;
        }

        /** To a QQ chat; imageUrl is not carried by a text share. */
        public boolean sendImageText(String url, String title, String text, String imageUrl, OnShareListener listener) {
            Intent intent = textIntent(url, title, text).setPackage(PACKAGE_QQ);
            return send(mActivity, intent, "未安装QQ", listener);
        }

        /** To Qzone (its app, else QQ). */
        public boolean sendImageTextIsQzone(String url, String title, String text, String imageUrl, OnShareListener listener) {
            Intent intent = textIntent(url, title, text).setPackage(PACKAGE_QZONE);
            if (!resolves(mActivity, intent)) intent.setPackage(PACKAGE_QQ);
            return send(mActivity, intent, "未安装QQ", listener);
        }
    }

    private static Intent textIntent(String url, String title, String text) {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{title, text, url}) {
            if (TextUtils.isEmpty(s)) continue;
            if (sb.length() > 0) sb.append('\n');
            sb.append(s);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
        return intent;
    }

    private static boolean send(Activity activity, Intent intent, String notInstalled, OnShareListener listener) {
        boolean sent = activity != null && resolves(activity, intent);
        if (sent) {
            activity.startActivity(intent);
        } else if (activity != null) {
            Toast.makeText(activity, notInstalled, Toast.LENGTH_SHORT).show();
        }
        if (listener != null) listener.onShare(sent);
        return sent;
    }

    private static boolean resolves(Activity activity, Intent intent) {
        return activity.getPackageManager().resolveActivity(intent, 0) != null;
    }
}
