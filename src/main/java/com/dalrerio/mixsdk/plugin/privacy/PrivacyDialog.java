/*
 * Full-screen consent dialog that shows the protocol summary text with links and a list of the
 * app's dangerous permissions, then waits for agree or decline. Agree either requests three
 * runtime permissions or goes straight on, and both paths end in notifyPrivacyResult, which may
 * dismiss the dialog, calls the listener and stores consent. Decline opens a reminder whose
 * negative button exits the game. Back and outside touches are disabled, so the user must use the
 * buttons.
 */
package com.dalrerio.mixsdk.plugin.privacy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.doraemon.dialog.FullScreenDialog;
import com.doraemon.util.PermissionUtils;
import com.doraemon.util.ResourceUtils;
import com.doraemon.util.ThreadUtils;
import com.dalrerio.mixsdk.plugin.privacy.util.FileUtil;
import com.dalrerio.mixsdk.plugin.privacy.util.PermissionUtil;
import com.dalrerio.mixsdk.plugin.privacy.util.TextViewShowHtmlUtil;
import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.dialog.CommonDialog;
import com.dalrerio.mixsdk.sdk.log.Log;
import com.dalrerio.mixsdk.sdk.utils.PrivacyUtils;
import com.dalrerio.mixsdk.sdk.utils.ResPluginUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrivacyDialog extends FullScreenDialog {

    private ListView lvEaglePrivacy;
    private TextView tvEaglePrivacyContent;
    private PrivacyAdapter privacyAdapter;
    /**
     * When true, agreeing dismisses this dialog before the listener runs. PrivacyActivity turns it
     * off and dismisses the dialog itself when the activity is destroyed.
     */
    private boolean isAutoClose = true;
    private OnClickListener mOnClickListener;
    /**
     * Keeps a second reminder from stacking while one is open; it is cleared when the reminder is
     * dismissed.
     */
    private boolean isShowRemindDialog;//是否已显示提醒框

    /**
     * When true, agreeing first asks for runtime permissions. Callers set it from the
     * "privacy_permissions" SDK param, where only the exact string "true" enables it.
     */
    private boolean isRequestPermissions;

    /**
     * Skips the dialog and runs the listener at once when consent is already stored; otherwise it
     * shows an auto-closing dialog.
     */
    public static void builder(Context context, OnClickListener onClickListener) {
        if (PrivacyUtils.hasUserAgreed()) {
            if (onClickListener != null) {
                onClickListener.onPositiveClick();
            }
        } else {
            String requestPermissions = EagleSDK.getInstance().getSDKParams().getString("privacy_permissions");
            boolean isRequestPermissions = "true".equals(requestPermissions);//是否请求动态权限
            new PrivacyDialog(context).setAutoClose(true)
                    .setRequestPermissions(isRequestPermissions)
                    .setOnClickListener(onClickListener)
                    .show();
        }
    }

    public PrivacyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View inflateView() {
        // A width greater than the height picks the landscape layout; a square screen gets the
        // portrait one.
        return inflateViewByName(getCtx(), isLandscape(getContext()) ? "view_eagle_privacy_tips_land" : "view_eagle_privacy_tips");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, since initData fills the views it looks up.
        initView();
        initData();
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    public PrivacyDialog setAutoClose(boolean isAutoClose) {
        this.isAutoClose = isAutoClose;
        return this;
    }

    public PrivacyDialog setRequestPermissions(boolean isRequestPermissions) {
        this.isRequestPermissions = isRequestPermissions;
        return this;
    }

    public PrivacyDialog setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        return this;
    }

    private void initData() {
        // The asset is read off the main thread, and the HTML is handed back to the UI thread,
        // which is the only thread allowed to touch the TextView.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String finalProtocolTips = getProtocolsTips();

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new TextViewShowHtmlUtil(getCtx(), tvEaglePrivacyContent).showProtocolTip(finalProtocolTips);
                    }
                });
            }
        }).start();

        Map<String, PrivacyPermissionBean> privacyPermissionMap = PermissionUtil.getPrivacyPermissionMap(getCtx());
        List<String> permissions = PermissionUtil.getDangerousPermissions(getContext());
        List<PrivacyPermissionBean> dataList = new ArrayList<>();
        // Keeps the order returned by getDangerousPermissions and drops any permission with no
        // entry in the map. For example, results [A, B, C] with a map holding only A and C give
        // the rows A then C.
        for (String permission : permissions) {
            if (privacyPermissionMap.containsKey(permission)) {//若清单文件中声明的权限存在对应的列表中，则显示到列表中，否则不显示
                dataList.add(privacyPermissionMap.get(permission));
            }
        }
        privacyAdapter = new PrivacyAdapter(dataList);
        lvEaglePrivacy.setAdapter(privacyAdapter);
    }

    private void initView() {

        tvEaglePrivacyContent = (TextView) getViewByName("tv_eagle_privacy_content");
        tvEaglePrivacyContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // This replaces the scrolling method set just above. LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls and its link spans also respond to
        // taps.
        tvEaglePrivacyContent.setMovementMethod(LinkMovementMethod.getInstance());
        lvEaglePrivacy = (ListView) getViewByName("lv_eagle_privacy");
        View btnCancel = getViewByName("btn_eagle_privacy_negative");
        View btnSure = getViewByName("btn_eagle_privacy_positive");

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both outcomes of the permission request lead to notifyPrivacyResult, so refusing
                // permissions does not block agreement.
                if (isRequestPermissions) {
                    requestPermissions();
                } else {
                    notifyPrivacyResult();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemindDialog();
            }
        });
    }

    private void notifyPrivacyResult() {
        if (isAutoClose) {
            dismiss();
        }
        // PrivacyActivity's listener moves on to the game activity here, and PrivacyPlugin's
        // listener reports true to its caller.
        if (mOnClickListener != null) {
            mOnClickListener.onPositiveClick();
        }
        // Consent is saved after the listener runs.
        PrivacyUtils.setUserAgree(true);
    }

    /**
     * 提醒dialog
     */
    private void showRemindDialog() {
        if (!isShowRemindDialog) {
            isShowRemindDialog = true;
            EagleSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The positive button has no listener, so a click on it only closes the
                    // reminder and leaves the consent dialog for another choice. The negative
                    // button closes the reminder and exits the game.
                    CommonDialog noticeDialog = new CommonDialog.Builder(getCtx())
                            .setTitle(ResPluginUtil.getStringByName("xeagle_tip_wxtip"))
                            .setMessage(ResourceUtils.getStringIdByName("eagle_cancel_privacy_policy_content"))
                            .setPositiveButton(ResourceUtils.getStringIdByName("eagle_privacy_policy_positive"), null)
                            .setNegativeButton(ResourceUtils.getStringIdByName("eagle_privacy_policy_negative"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EagleSDK.getInstance().exitGame();
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Reset on any dismissal, whether by a button, back or an
                                    // outside touch, so decline can open the reminder again.
                                    isShowRemindDialog = false;
                                }
                            })
                            .setCancelable(true)
                            .builder();
                    // Shown unless the context is an Activity that is already finishing; a
                    // non-Activity context is always shown.
                    if (!(getCtx() instanceof Activity) || !((Activity) getCtx()).isFinishing()) {
                        noticeDialog.show();
                    }
                }
            });
        }

    }

    private boolean isLandscape(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels > dm.heightPixels;
    }

    private String getProtocolsTips() {
        // A missing or empty asset falls back to a fixed apology message, so the text area gets
        // content either way.
        String finalProtocolTips = FileUtil.readAssetsFile(getCtx(), "protocols/protocolTips.html");
        if (TextUtils.isEmpty(finalProtocolTips)) {
            finalProtocolTips = "深感抱歉，协议内容获取失败，请重启应用进行尝试！";
        }
        return finalProtocolTips;
    }

    private void requestPermissions() {
        // A fixed set of three permissions, independent of the permissions listed in the dialog.
        String[] permission = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        PermissionUtils.permission(permission)
                .callback(new PermissionUtils.FullCallback() {

                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        for (String s : permissionsGranted) {
                            Log.w("EagleSDK onGranted", s);
                        }
                        notifyPrivacyResult();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        Log.w("EagleSDK onDenied", "");
                        for (String s : permissionsDenied) {
                            Log.w("EagleSDK onDenied", s);
                        }
                        notifyPrivacyResult();
                    }
                })
                .request();
    }

    /**
     * Called once the user agrees, or straight from builder when consent is already stored.
     */
    public interface OnClickListener {
        void onPositiveClick();
    }
}
