/*
 * Covers the app update flow: the start-up check from MainActivity, the manual check from
 * settings, and the APK download. answerStorage stands in for the system's reply to the last
 * storage request, so every test that reaches a download or the start-up log calls it between the
 * request and the next step. logDialog waits for the update log to arrive from the stub server.
 * settings opens SettingDetailActivity through its own show method and launches the intent that
 * call queued on the app.
 */
package com.norberex.partner.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belnenia.jdialog.DefaultDialogFragment;
import com.norberex.partner.AppConfig;
import com.norberex.partner.AppTest;
import com.norberex.partner.R;
import com.norberex.partner.ui.upApp.UpAppDialogFragment;
import com.norberex.partner.ui.upApp.UpAppLogDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Scanner;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppUpdateTest extends AppTest {
    /**
     * The update log the stub server returns; the tests compare it with the dialog's
     * dialog_content text.
     */
    private static final String LOG = "1. 新增自助开户入口\n2. 优化首页加载速度\n3. 修复已知问题";

    /** Answers the storage request the activity (or one of its fragments) made last. */
    private void answerStorage(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request may name other permissions as well, but storage has to be among them.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer, so a refusal refuses all of them.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting on the application makes later permission checks in the app see the grant,
            // not just the result callback.
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        // as the system answers: ends the pending request, then onRequestPermissionsResult
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Runs the callbacks that the dispatched result queued on the main thread.
        idle();
    }

    private FragmentActivity settings() {
        SettingDetailActivity.show(app(), 7);
        // show starts the activity from the app context, so the intent is taken from the app's
        // queue.
        return launch(SettingDetailActivity.class, shadowOf(app()).getNextStartedActivity());
    }

    private UpAppLogDialogFragment logDialog(FragmentActivity activity) {
        // The log dialog shows only once the server has answered, so this polls the main thread
        // until it appears.
        waitFor("update log", () -> dialog(activity) instanceof UpAppLogDialogFragment);
        return (UpAppLogDialogFragment) dialog(activity);
    }

    /** Once storage is granted, the start-up update check shows the server's update log. */
    @Test
    public void startUpCheckRunsOnceStorageIsGranted() {
        MainActivity main = launch(MainActivity.class);
        answerStorage(main, true);
        // With the grant and no rationale, no explaining sheet is shown; only the log dialog
        // follows.
        assertNull(dialog(main));
        assertEquals(LOG, text(logDialog(main).getView(), R.id.dialog_content));
    }

    /** When the system advises explaining storage, a sheet explains it and its 确定 asks for it. */
    @Test
    public void startUpExplainsStorageBeforeAsking() {
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MainActivity main = launch(MainActivity.class);
        // With the rationale flag set, no request is made until the user has gone through the
        // sheet.
        assertNull(shadowOf(main).getLastRequestedPermission());
        DialogFragment sheet = dialog(main);
        assertTrue(texts(sheet.getView()).contains("SD卡读写权限"));
        click(sheet.getView(), R.id.jdialog_cancel);
        assertNull(dialog(main));
        // The sheet's button has made the request, so there is now a request to answer.
        answerStorage(main, true);
        logDialog(main);
    }

    /** Update log, storage permission, the APK downloaded with progress, then the installer. */
    @Test
    public void updateDownloadsApkAndOpensInstaller() throws Exception {
        FragmentActivity settings = settings();
        click(settings.getWindow().getDecorView(), R.id.setting_update_app);
        UpAppLogDialogFragment log = logDialog(settings);
        assertEquals(LOG, text(log.getView(), R.id.dialog_content));

        click(log.getView(), R.id.dialog_confirm);
        // While the permission request is pending, the log dialog stays the one shown.
        assertTrue(dialog(settings) == log);
        answerStorage(settings, true);
        DialogFragment down = dialog(settings);
        assertTrue(down instanceof UpAppDialogFragment);

        // peek leaves the intent queued, so getNextStartedActivity below still receives it.
        waitFor("installer", () -> Intent.ACTION_VIEW.equals(shadowOf(settings).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed to the installer through the app's file provider, not as a file URI.
        assertEquals("com.norberex.partner.fileprovider", install.getData().getAuthority());
        assertEquals("100", text(down.getView(), R.id.dialog_progress_text));
        assertEquals(View.VISIBLE, down.getView().findViewById(R.id.dialog_progress_success).getVisibility());
        assertEquals(View.VISIBLE, down.getView().findViewById(R.id.dialog_confirm).getVisibility());

        // Reads the manifest inside the downloaded archive to show the saved file is the server's
        // APK with version code 3, not an empty or partial file.
        File apk = new File(AppConfig.DEFAULT_SAVE_FILE_PATH + "laijie_android_1.0.2.apk");
        try (ZipFile zip = new ZipFile(apk);
             Scanner in = new Scanner(zip.getInputStream(zip.getEntry("META-INF/MANIFEST.MF")), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("Version-Code: 3"));
        }
    }

    /** Checked by hand, the installed version equal to the server's is "已经是新版本了". */
    @Test
    public void sameVersionCheckedByHandIsUpToDate() {
        // Makes the installed version code 3, equal to the server's, so the manual check answers
        // with a message dialog instead of the log.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 3;
        FragmentActivity settings = settings();
        click(settings.getWindow().getDecorView(), R.id.setting_update_app);
        waitFor("answer", () -> dialog(settings) instanceof DefaultDialogFragment);
        assertTrue(texts(dialog(settings).getView()).contains("已经是新版本了"));
    }

    /** Refused storage, a failed download and a broken link each stop the update with a toast. */
    @Test
    public void updateStopsOnRefusalFailedDownloadOrBadLink() {
        FragmentActivity settings = settings();
        // Built by hand with a link to none.apk, which the stub server does not serve, so the
        // download fails after the permission is granted.
        UpAppLogDialogFragment log = UpAppLogDialogFragment.getInstantiate(settings.getSupportFragmentManager())
                .setMessage(LOG).setUrl(server().baseUrl() + "/PartnerService/download/none.apk");
        log.show();
        idle();
        click(log.getView(), R.id.dialog_confirm);
        answerStorage(settings, false);
        assertEquals("没有存储权限，将无法下载更新", toast());
        // After a refusal the log dialog stays open, so the same dialog can be confirmed again.
        assertTrue(dialog(settings) == log);

        click(log.getView(), R.id.dialog_confirm);
        answerStorage(settings, true);
        waitForToast("下载失败，请稍后再试！");
        assertNull(dialog(settings));
        // A failed download leaves no laijie.apk behind.
        assertFalse(new File(AppConfig.DEFAULT_SAVE_FILE_PATH + "laijie.apk").exists());

        // An ftp link is rejected before any storage request, which is why no answerStorage call
        // comes between the tap and the toast.
        log = UpAppLogDialogFragment.getInstantiate(settings.getSupportFragmentManager()).setMessage(LOG).setUrl("ftp://a/b.apk");
        log.show();
        idle();
        click(log.getView(), R.id.dialog_confirm);
        assertEquals("链接失效，请稍后再试...", toast());
        assertNull(dialog(settings));
    }
}
