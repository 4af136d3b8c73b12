/*
 * Static UI helpers. bannerClick routes a banner tap by its type code to the system browser or to
 * ChannelDetailsActivity. Other helpers start browser, dialer and chat intents, catching failures
 * and then logging or showing a toast. getDeviceInfoToJson gathers device identifiers into a JSON
 * string; its MAC value comes from getMac, which reads the wlan0 address through a shell command
 * and falls back to eth0 through loadFileAsString and loadReaderAsString. startFlick runs an alpha
 * blink animation and copyTextToBoard puts text on the clipboard.
 */
package com.norberex.partner.utils;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.alibaba.fastjson.JSON;
import com.norberex.partner.AppContext;
import com.norberex.partner.ui.ChannelDetailsActivity;
import com.belnenia.jtools.JToolsApp;
import com.belnenia.jtools.utils.StringUtils;
import com.belnenia.jtools.utils.TDevice;
import com.belnenia.jtools.utils.ToastUtils;
import com.belnenia.klog.KLog;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.HashMap;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {


    public static void bannerClick(Context context, String type, String url) {

        // A switch on a String throws NullPointerException when type is null. Codes "2" and "3"
        // open the same channel view, and any unknown code does nothing. The title passed is a
        // single space.
        switch (type) {
            case "1":
                UIHelper.openSystemBrowser(context, url);
                break;
            case "2":
                ChannelDetailsActivity.show(context, url, " ", ChannelDetailsActivity.TYPE_CHANNEL);
                break;
            case "3":
                ChannelDetailsActivity.show(context, url, " ", ChannelDetailsActivity.TYPE_CHANNEL);
                break;
            case "4":
                ChannelDetailsActivity.show(context, url, " ", ChannelDetailsActivity.TYPE_SUPPLY);
                break;
            case "5":
                ChannelDetailsActivity.show(context, url, " ", ChannelDetailsActivity.TYPE_DEMAND);

                break;
            case "6":
                ChannelDetailsActivity.show(context, url, " ", ChannelDetailsActivity.TYPE_ORGANIZATION);
                break;
            default:
                break;

        }
    }

    /**
     * 打开系统浏览器
     *
     * @param context
     * @param url
     */
    public static void openSystemBrowser(Context context, String url) {
        // A null or empty url is ignored without any message.
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            } catch (Exception e) {
                // If the plain VIEW intent fails, it retries with an explicit text/html type and
                // the BROWSABLE category. If that also fails, a toast is shown.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri, "text/html");
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    context.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtils.showLongToast("无法浏览此网页");
                }
            }
        }
    }

    public static String getDeviceInfoToJson() {
        HashMap<String, String> device = new HashMap<String, String>();
        AppContext instance = AppContext.getInstance();
        Context context = AppContext.context;
        TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        // The device ID is read only when READ_PHONE_STATE is granted; otherwise imei stays "".
        int i = ContextCompat.checkSelfPermission(AppContext.getInstance(), Manifest.permission.READ_PHONE_STATE);
        if (i == PackageManager.PERMISSION_GRANTED) {
            imei = tm.getDeviceId();
            KLog.w("imei(1) = " + imei);
        }
        if (EasyPermissions.hasPermissions(AppContext.getInstance(), "Manifest.permission.READ_PHONE_STATE")) {
            imei = tm.getDeviceId();
            KLog.w("imei(2) = " + imei);
        }
        String mac = getMac();
        KLog.w("mac = " + mac);
        // Joins the version code and name with a hyphen, so code 12 with name "1.2" gives
        // "12-1.2".
        device.put("version", TDevice.getVersionCode() + "-" + TDevice.getVersionName());
        device.put("devicecode", AppContext.getInstance().getAppId());
        device.put("imei", imei);
        device.put("mac", mac);
        // Joins the OS release and the API level, for example "9-28".
        device.put("source", Build.VERSION.RELEASE + "-" + Build.VERSION.SDK_INT);
        device.put("phonemodel", Build.MANUFACTURER + "-" + Build.MODEL);
        device.put("devicetype", "2");
        device.put("channelid", StringUtils.getMetaValue(AppContext.getInstance(), "UMENG_CHANNEL"));
        // Every value is a String, so the output is a flat JSON object of string fields.
        return JSON.toJSONString(device);

    }

    public static String getMac() {

        String macSerial = "";
        try {
            // Reads the wlan0 address by running cat in a child process. Only the first line is
            // kept, trimmed.
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // The loop stops at the first non-null line or at end of stream.
            for (String str = ""; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If wlan0 gives nothing, eth0 is tried. That value is upper-cased and cut to 17
        // characters, the length of "AA:BB:CC:DD:EE:FF". If the eth0 read also fails, "" is
        // returned.
        if (macSerial == null || "".equals(macSerial)) {
            try {
                return loadFileAsString("/sys/class/net/eth0/address")
                        .toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return macSerial;
    }


    public static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    public static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        // Reads 4096-char chunks until read returns -1. An empty source gives "".
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }

    /**
     * 调用系统拨号器
     *
     * @param phone 电话号码
     */
    public static void openSystemPhone(Context context, String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The number goes into a "tel:" URI without encoding. ACTION_DIAL only fills in the
            // dialer, so it needs no call permission.
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no dialer being present, shows a toast instead of throwing.
            ToastUtils.showLongToast("请检查设备是否支持拨打电话！");
        }
    }


    /**
     * 进入QQ群
     *
     * @param QQ 群号
     */
    public static void openQQGroup(Context context, String QQ) {
        try {
            // This scheme resolves only if an installed app handles it. There is no
            // FLAG_ACTIVITY_NEW_TASK, so a non-Activity context makes startActivity throw. Either
            // failure is caught and logged.
            String url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin="
                    + QQ + "&card_type=group&source=qrcode";
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    /**
     * 开始QQ聊天
     */
    public static void openQQ(Context context, String QQ) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    /**
     * 打开微信
     */
    public static void openWX(Context context) {

        TDevice.hasInstallAndOpenAPK(context, "com.tencent.mm");
    }

    public static void startFlick(View view, Animation.AnimationListener animationListener) {
        // Defaults to a single one-second fade from fully visible to invisible, with no reverse.
        startFlick(view, 1.0f, 0f, false, 0, animationListener);
    }

    public static void startFlick(View view, float fromAlpha, float toAlpha, boolean isReverse, int RepeatCount, Animation.AnimationListener animationListener) {
        // A null view is ignored, and the listener is then never called.
        if (view != null) {
            Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            // RepeatCount counts extra runs after the first. With isReverse, each repeat plays
            // backward, so a count of 1 fades out and then back in.
            alphaAnimation.setRepeatCount(RepeatCount);

            if (isReverse) {
                alphaAnimation.setRepeatMode(Animation.REVERSE);
            }
            alphaAnimation.setAnimationListener(animationListener);
            KLog.w("startFlick");
            view.startAnimation(alphaAnimation);

        }
    }

    /**
     * 兼容的剪贴板管理器，添加文本内容
     *
     * @param string 添加入剪贴板的文本字符串
     */
    public static void copyTextToBoard(String string) {
        // Null or empty text leaves the clipboard unchanged.
        if (TextUtils.isEmpty(string))
            return;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Chooses the clipboard class by SDK level. Both branches cast the same CLIPBOARD_SERVICE
        // object.
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cmb = (ClipboardManager) JToolsApp
                    .context().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(string);
        } else {
            android.content.ClipboardManager cmb = (android.content.ClipboardManager) JToolsApp
                    .context().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null,
                    string));
        }
    }

}
