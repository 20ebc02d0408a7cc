/*
 * Backs the consent dialog with two independent lookups: the permission descriptions read from a
 * JSON asset, and the permissions the app's manifest requests that the system rates dangerous.
 * Neither throws; failures are logged and give an empty or partial result, so callers see fewer
 * entries rather than an error.
 */
package com.dalrerio.mixsdk.plugin.privacy.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.dalrerio.mixsdk.plugin.privacy.PrivacyPermissionBean;
import com.dalrerio.mixsdk.sdk.log.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PermissionUtil {
    /**
     * The permissions the consent dialog can describe, keyed by permission: name, description and
     * icon (a drawable name).
     */
    private static final String PERMISSIONS_FILE = "protocols/permissions.json";

    public static Map<String, PrivacyPermissionBean> getPrivacyPermissionMap(Context context) {
        Map<String, PrivacyPermissionBean> map = new HashMap<>();
        try {
            // A missing or malformed asset ends in the catch below with the map still empty.
            JSONObject json = new JSONObject(FileUtil.readAssetsFile(context, PERMISSIONS_FILE));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String permission = keys.next();
                // One entry lacking an object, name, description or icon stops the loop, keeping
                // the entries already put and dropping the rest.
                JSONObject item = json.getJSONObject(permission);
                // Each top-level key is a permission, e.g. "android.permission.CAMERA": {"name",
                // "description", "icon"} gives one bean stored under that key.
                map.put(permission, new PrivacyPermissionBean().setKey(permission)
                        .setName(item.getString("name"))
                        .setDescription(item.getString("description"))
                        .setIcon(item.getString("icon")));
            }
        } catch (Exception e) {
            Log.e(PERMISSIONS_FILE + " is not readable: " + e);
        }
        return map;
    }

    /**
     * The dangerous permissions the app's manifest declares, in manifest order.
     */
    public static List<String> getDangerousPermissions(Context context) {
        List<String> dangerous = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        try {
            String[] requested = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested == null) {
                return dangerous;
            }
            for (String permission : requested) {
                try {
                    int level = pm.getPermissionInfo(permission, 0).protectionLevel;
                    // protectionLevel carries flag bits above the base level, so it is masked
                    // first: a level of 0x11 masks to 0x1, dangerous, and is kept, where a plain
                    // equality test would drop it.
                    if ((level & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                        dangerous.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                    // a permission the system does not know is none it asks the user for
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("package info is not readable: " + e);
        }
        return dangerous;
    }
}
