/*
 * Static helpers for Android device and UI tasks: reading screen orientation, checking Play
 * Services and permissions, and collecting build and telephony details into a MobileDevice or a
 * text report. Others list installed apps, toggle navigation menu items, build a placeholder
 * ImageView, ask the launcher for a home-screen shortcut, and show toasts. The methods keep no
 * state and work only from the Context or Activity passed in. Telephony reads are guarded by a
 * READ_PHONE_STATE check, and toast failures are reported to Firebase Crash instead of thrown.
 */
package com.selrirel.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.design.widget.NavigationView;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crash.FirebaseCrash;
import com.selrirel.android.commons.data.MobileDevice;
import com.selrirel.app.activity.R;
import com.selrirel.app.activity.SplashActivity_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AndroidUtil {

    public static final String TAG = AndroidUtil.class.getSimpleName();

    /**
     * Private constructor, because the class only offers static methods.
     */
    private AndroidUtil() {
    }

    public static int getAndroidSdk() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns one of the Configuration.ORIENTATION_* constants for the current resource
     * configuration.
     */
    public static int getOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation;
    }

    public static boolean getIsLandscape(Context context) {
        return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean getIsPortrait(Context context) {
        int orientation = getOrientation(context);
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @NonNull
    public static String formatOrientation(Context context) {
        boolean isLandscape = getIsLandscape(context);
        boolean isPortrait = getIsPortrait(context);
        // Landscape maps to "L", portrait to "P", and any other orientation value, such as
        // ORIENTATION_UNDEFINED, maps to "?".
        return !isLandscape && !isPortrait ? "?" :
                isLandscape && isPortrait ? "L+P" :
                        isLandscape ? "L" : isPortrait ? "P" : "*";
    }

    /**
     * True only for ConnectionResult.SUCCESS. Any other result code, such as one asking for a Play
     * Services update, gives false.
     */
    public static boolean hasPlayServices(Context context) {
        int resultCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * Fills a MobileDevice from Build constants and the secure ANDROID_ID. Note that deviceModel
     * receives Build.DEVICE.
     */
    public static MobileDevice populateDevice(Context context) {
        MobileDevice device = new MobileDevice();
        device.deviceBrand = Build.BRAND;
        device.deviceModel = Build.DEVICE;
        device.osVersion = Build.VERSION.RELEASE;
        device.androidSdk = Build.VERSION.SDK_INT;
        device.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (context != null) {
            device.appBuild = context.getString(R.string.app_name);
            boolean canReadPhoneState = AndroidUtil.getHasPermission(context, Manifest.permission.READ_PHONE_STATE);
            // Without READ_PHONE_STATE, deviceId and simSerialNumber stay unset. This avoids
            // calling TelephonyManager methods that throw SecurityException when the permission is
            // missing.
            if (canReadPhoneState) {
                TelephonyManager tm =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                device.deviceId = tm.getDeviceId();
                device.simSerialNumber = tm.getSimSerialNumber();
            }
        }

        return device;
    }

    /**
     * Builds a multi-line, human-readable report of build fields and the ANDROID_ID. When the
     * phone-state permission is granted, it also adds telephony and operator details. Each entry
     * after the first starts on a new line.
     */
    public static String inspectBuild(Context context) {
        StringBuilder buf = new StringBuilder();

        buf.append("VERSION.RELEASE ").append(Build.VERSION.RELEASE);
        buf.append("\n VERSION.INCREMENTAL ").append(Build.VERSION.INCREMENTAL);
        buf.append("\n VERSION.SDK ").append(Build.VERSION.SDK_INT);
        buf.append("\n BOARD ").append(Build.BOARD);
        buf.append("\n BRAND ").append(Build.BRAND);
        buf.append("\n DEVICE Model").append(Build.DEVICE);
        buf.append("\n FINGERPRINT ").append(Build.FINGERPRINT);
        buf.append("\n Build.HOST ").append(Build.HOST);

        buf.append("\n Build.ID ").append(Build.ID);

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        buf.append("\n  androidId:  ").append(androidId);

        boolean canReadPhoneState = AndroidUtil.getHasPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (canReadPhoneState) {
            //Requires Permission:
            // android.Manifest.permission.READ_PHONE_STATE

            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice = tm.getDeviceId();
            String tmSerial = tm.getSimSerialNumber();
            String line1Number = tm.getLine1Number();
            String operatorName = tm.getNetworkOperatorName();
            String simOperator = tm.getSimOperator();
            String simOperatorName = tm.getSimOperatorName();

            buf.append("\n  tmDevice:  ").append(tmDevice);
            buf.append("\n  tmSerial:  ").append(tmSerial);
            buf.append("\n  line1Number:  ").append(line1Number);
            buf.append("\n  operatorName:  ").append(operatorName);
            buf.append("\n  simOperator:  ").append(simOperator);
            buf.append("\n  simOperatorName:  ").append(simOperatorName);
        }

        return buf.toString();
    }

    @NonNull
    public static List<String> getInstalledApplications(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<String> pkgs = new ArrayList<>();
        for (ApplicationInfo packageInfo : packages) {
            String pkg = packageInfo.packageName + ";" + packageInfo.sourceDir + ";";
            Intent intent = pm.getLaunchIntentForPackage(packageInfo.packageName);
            if (intent != null) {
                // getComponent is non-null here because getLaunchIntentForPackage returns an
                // explicit intent naming the activity class.
                pkg += intent.getComponent().getClassName();
            }
            pkgs.add(pkg);
        }
        String filePath = "installed.packages.csv";
        // The file receives the list's toString form in the order the packages were scanned,
        // because sorting happens only afterwards.
        FileUtil.writeFile(context, filePath, pkgs.toString(), false);
        // Each string starts with the package name, so the returned list ends up ordered by
        // package name.
        Collections.sort(pkgs);
        return pkgs;
    }

    public static boolean getHasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission checks the calling process during a binder call, and this
        // app otherwise.
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public static void dumpIntentExtras(Intent intent) {
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                Set<String> keySet = b.keySet();
                if (keySet != null) {
                    for (String key : keySet) {
                        b.get(key);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the navigation view, its menu or the item is missing. The view found by id
     * must be a NavigationView, or the cast throws.
     */
    public static void setMenuItemVisible(Activity activity, boolean isVisible, int navigationViewId, int itemId) {
        NavigationView view = (NavigationView) activity.findViewById(navigationViewId);

        if (view != null) {
            Menu menu = view.getMenu();
            if (menu != null) {
                MenuItem item = menu.findItem(itemId);
                if (item != null) {
                    item.setVisible(isVisible);
                }
            }
        }
    }

    @NonNull
    public static ImageView getImageView(Context context, int width, int height) {
        final ImageView imageView = new ImageView(context);
        Drawable drawable = context.getResources().getDrawable(R.drawable.side_nav_bar);

        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(width, height);

        imageView.setImageDrawable(drawable);
        imageView.setLayoutParams(p);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundColor(0xFFFFBB33);
        return imageView;
    }

    /**
     * Sends the launcher's install-shortcut broadcast. A launcher that does not handle this action
     * ignores it, and nothing reports back whether a shortcut was created.
     */
    @RequiresPermission("com.android.launcher.permission.INSTALL_SHORTCUT")
    public static void createShortCut(Context context) {
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
                R.drawable.ic_launcher);
        String appName = context.getString(R.string.app_name);
        Intent mainActivityIntent = new Intent(context, SplashActivity_.class);
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // Setting "duplicate" to false asks the launcher not to add another shortcut when one with
        // this name already exists.
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainActivityIntent);
        context.sendBroadcast(shortcutIntent);
    }

    /**
     * Throwable is caught so that a toast failure, such as a call from a thread without a Looper,
     * is reported rather than crashing the caller. longToast below does the same with the long
     * duration.
     */
    public static void shortToast(String text, Context context) {
        try {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
        }
    }

    public static void longToast(String text, Context context) {
        try {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        } catch (Throwable ex) {
            ex.printStackTrace();
            FirebaseCrash.report(ex);
        }
    }

}
