/*
 * Runs two MainActivity actions only after Android runtime permissions are granted: upApp needs
 * the storage pair, and checkOther needs the phone, Wi-Fi and network state trio. Each
 * WithPermissionCheck method runs the action at once when every permission in its group is held.
 * Otherwise it shows the activity's rationale with a PermissionRequest callback, or asks the
 * system directly. MainActivity must pass its permission result into onRequestPermissionsResult,
 * where the request code picks the action or the matching denied or never-ask message. The
 * rationale callbacks hold the activity weakly, so they do nothing once it has been collected.
 */
package com.norberex.partner.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
    /**
     * The three permissions are requested as one group, so checkOther runs only when the whole
     * group is granted.
     */
    private static final String[] PERMISSION_CHECKOTHER = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE"};
    /**
     * Request codes tie a system result back to its action; proceed() reuses the same codes, so a
     * retry after the rationale lands in the same switch case.
     */
    private static final int REQUEST_CHECKOTHER = 0;
    private static final String[] PERMISSION_UPAPP = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final int REQUEST_UPAPP = 1;

    private MainActivityPermissionsDispatcher() {
    }

    /**
     * Three outcomes: run upApp now, hand the rationale UI a request object to confirm or cancel,
     * or request the storage group with code 1.
     */
    static void upAppWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_UPAPP)) {
            target.upApp();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_UPAPP)) {
            target.showRationaleForStorage(new MainActivityUpAppPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_UPAPP, REQUEST_UPAPP);
        }
    }

    /**
     * Same three-way flow as upAppWithPermissionCheck, but for the phone and network group with
     * code 0.
     */
    static void checkOtherWithPermissionCheck(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKOTHER)) {
            target.checkOther();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKOTHER)) {
            target.showRationaleForOther(new MainActivityCheckOtherPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKOTHER, REQUEST_CHECKOTHER);
        }
    }

    /**
     * Any code other than REQUEST_CHECKOTHER or REQUEST_UPAPP is ignored.
     */
    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_CHECKOTHER:
                // verifyPermissions checks the grant results the system returned for this request.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkOther();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKOTHER)) {
                    target.showNeverAskForOther();
                } else {
                    target.showDeniedForOther();
                }
                break;
            case REQUEST_UPAPP:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.upApp();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_UPAPP)) {
                    target.showNeverAskForStorage();
                } else {
                    target.showDeniedForStorage();
                }
            default:
        }
    }

    /**
     * Held by the activity's rationale UI until the user answers; the weak reference keeps this
     * pending request from holding the activity alive.
     */
    private static final class MainActivityUpAppPermissionRequest implements PermissionRequest {
        private final WeakReference<MainActivity> weakTarget;

        private MainActivityUpAppPermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            MainActivity target = this.weakTarget.get();
            if (target != null) {
                // Asks again with REQUEST_UPAPP so the answer comes back through the REQUEST_UPAPP
                // case of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(target, MainActivityPermissionsDispatcher.PERMISSION_UPAPP, REQUEST_UPAPP);
            }
        }

        public void cancel() {
            MainActivity target = this.weakTarget.get();
            if (target != null) {
                // Cancelling the rationale is treated as a denial, and no system request is made.
                target.showDeniedForStorage();
            }
        }
    }

    private static final class MainActivityCheckOtherPermissionRequest implements PermissionRequest {
        private final WeakReference<MainActivity> weakTarget;

        private MainActivityCheckOtherPermissionRequest(MainActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            MainActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, MainActivityPermissionsDispatcher.PERMISSION_CHECKOTHER, REQUEST_CHECKOTHER);
            }
        }

        public void cancel() {
            MainActivity target = this.weakTarget.get();
            if (target != null) {
                // Same as the storage cancel: shows the denied message for the phone and network
                // group without asking the system.
                target.showDeniedForOther();
            }
        }
    }
}
