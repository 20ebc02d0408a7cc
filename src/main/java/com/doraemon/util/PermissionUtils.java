/*
 * A request is built with permission, callback and rationale, then request sorts the permissions
 * by current grant state. If all are granted, the callbacks run at once. Otherwise the request is
 * parked in the static sRequest and PermissionActivity is started; it either hands control to the
 * rationale listener or asks Android, then re-sorts on the result and reports. Both callback kinds
 * may be set, and each is called.
 */
package com.doraemon.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks Android for runtime permissions and reports the result. Permissions not yet granted are
 * requested from a transparent activity of its own.
 */
public final class PermissionUtils {
    /**
     * Matched in onRequestPermissionsResult so that only this request's answer is handled.
     */
    private static final int REQUEST_CODE = 0x1d;
    /**
     * The one request in flight, read by PermissionActivity and cleared in requestCallback.
     */
    private static PermissionUtils sRequest;

    private final List<String> mPermissions;
    private SimpleCallback mSimpleCallback;
    private FullCallback mFullCallback;
    private OnRationaleListener mOnRationaleListener;
    private final List<String> mGranted = new ArrayList<>();
    private final List<String> mDenied = new ArrayList<>();
    /**
     * mDeniedForever is filled only when an activity is passed to sortPermissions, and it always
     * holds a subset of mDenied.
     */
    private final List<String> mDeniedForever = new ArrayList<>();

    private PermissionUtils(String... permissions) {
        mPermissions = Arrays.asList(permissions);
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        mSimpleCallback = callback;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        mFullCallback = callback;
        return this;
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        mOnRationaleListener = listener;
        return this;
    }

    public void request() {
        sortPermissions(null);
        if (mDenied.isEmpty()) {
            requestCallback();
            return;
        }
        sRequest = this;
        Intent intent = new Intent(ResourceUtils.sContext, PermissionActivity.class);
        // NEW_TASK lets the activity start from ResourceUtils.sContext, which need not be an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResourceUtils.sContext.startActivity(intent);
    }

    private void sortPermissions(Activity activity) {
        mGranted.clear();
        mDenied.clear();
        mDeniedForever.clear();
        for (String permission : mPermissions) {
            if (ResourceUtils.sContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                mGranted.add(permission);
            } else {
                mDenied.add(permission);
                // After a request, a denied permission whose rationale Android will no longer show
                // counts as denied forever, e.g. after the user picked don't ask again.
                if (activity != null && !activity.shouldShowRequestPermissionRationale(permission)) {
                    mDeniedForever.add(permission);
                }
            }
        }
    }

    private void onActivityCreate(final Activity activity) {
        // The rationale path runs only for the first denied permission that wants an explanation;
        // otherwise all denied permissions are requested together.
        if (mOnRationaleListener != null) {
            for (String permission : mDenied) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    // The screen closes while the caller explains; asking again opens it anew.
                    activity.finish();
                    mOnRationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
                        @Override
                        public void again(boolean again) {
                            if (again) {
                                // Clearing the listener makes the repeated request skip the
                                // rationale and ask Android directly.
                                mOnRationaleListener = null;
                                request();
                            } else {
                                // Declining reports the lists from the sort in request, so
                                // mDeniedForever is empty in onDenied.
                                requestCallback();
                            }
                        }
                    });
                    return;
                }
            }
        }
        // All still-denied permissions are asked for in one system dialog.
        activity.requestPermissions(mDenied.toArray(new String[0]), REQUEST_CODE);
    }

    private void onRequestPermissionsResult(Activity activity) {
        // Re-sorting with the activity refreshes the lists from the real grant state; the activity
        // is finished before the callbacks run.
        sortPermissions(activity);
        activity.finish();
        requestCallback();
    }

    private void requestCallback() {
        // Cleared first so that a PermissionActivity created later finds no request and closes
        // itself.
        sRequest = null;
        if (mSimpleCallback != null) {
            if (mDenied.isEmpty()) {
                mSimpleCallback.onGranted();
            } else {
                mSimpleCallback.onDenied();
            }
        }
        if (mFullCallback != null) {
            if (mDenied.isEmpty()) {
                mFullCallback.onGranted(mGranted);
            } else {
                // Example: CAMERA already granted and LOCATION refused with don't ask again give
                // onDenied([LOCATION], [LOCATION]).
                mFullCallback.onDenied(mDeniedForever, mDenied);
            }
        }
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    /**
     * The transparent activity the permissions are requested from.
     */
    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With no request in flight, such as after requestCallback has run, the activity
            // closes at once.
            if (sRequest == null) {
                finish();
                return;
            }
            sRequest.onActivityCreate(this);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (sRequest != null && requestCode == REQUEST_CODE) {
                sRequest.onRequestPermissionsResult(this);
            }
        }
    }
}
