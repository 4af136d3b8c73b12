/*
 * Wraps UpAppLogDialogFragment.upApp in a check for the two storage permissions.
 * upAppWithPermissionCheck runs upApp at once when both are held, and hands a PermissionRequest to
 * the rationale method when the system advises one. Otherwise it asks the system, and the answer
 * comes back through onRequestPermissionsResult under request code 2.
 */
package com.norberex.partner.ui.upApp;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UpAppLogDialogFragmentPermissionsDispatcher {
    /**
     * The request and the result switch must use the same code, or results are ignored.
     */
    private static final int REQUEST_UPAPP = 2;

    private static final String[] PERMISSION_UPAPP = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private UpAppLogDialogFragmentPermissionsDispatcher() {
    }

    static void upAppWithPermissionCheck(UpAppLogDialogFragment target) {
        if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_UPAPP)) {
            target.upApp();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_UPAPP)) {
            target.showRationaleForStorage(new UpAppLogDialogFragmentUpAppPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_UPAPP, REQUEST_UPAPP);
        }
    }

    static void onRequestPermissionsResult(UpAppLogDialogFragment target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_UPAPP:
                // If all are granted, upApp runs; a refusal with no rationale advised counts as
                // never-ask-again, and one with a rationale counts as a plain denial.
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.upApp();
                } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_UPAPP)) {
                    target.showNeverAskForStorage();
                } else {
                    target.showDeniedForStorage();
                }
        }
    }

    /**
     * Holds the fragment weakly so a pending request does not keep it in memory; proceed and
     * cancel do nothing once it is gone.
     */
    private static final class UpAppLogDialogFragmentUpAppPermissionRequest implements PermissionRequest {
        private final WeakReference<UpAppLogDialogFragment> weakTarget;

        private UpAppLogDialogFragmentUpAppPermissionRequest(UpAppLogDialogFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            UpAppLogDialogFragment target = this.weakTarget.get();
            if(target == null) {
                return;
            }

            target.requestPermissions(UpAppLogDialogFragmentPermissionsDispatcher.PERMISSION_UPAPP, REQUEST_UPAPP);
        }

        @Override
        public void cancel() {
            UpAppLogDialogFragment target = this.weakTarget.get();
            if(target == null) {
                return;
            }

            target.showDeniedForStorage();
        }
    }
}
