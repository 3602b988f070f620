/*
 * Static helpers that start other apps or system screens from any Context and query installed
 * packages. Most openers build an implicit Intent and hand it to startIntent. startIntent adds the
 * new-task flag and turns any launch failure into a short Toast with the given message instead of
 * an exception. openAppByPackageName and isAppInstalled work from a package name through
 * PackageManager.
 */
package cn.priterex.mylaucher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import java.util.List;

public class AppUtils {
    // 打开应用列表
    public static void openAppDrawer(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent(context, intent, "无法打开应用列表");
    }

    // 打开设置
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startIntent(context, intent, "无法打开设置");
    }

    // 打开电话
    public static void openPhone(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        startIntent(context, intent, "无法打开电话应用");
    }

    // 打开相机
    public static void openCamera(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startIntent(context, intent, "未找到相机应用");
    }

    // 打开音乐
    public static void openMusic(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MUSIC);
        startIntent(context, intent, "未找到音乐应用");
    }

    // 打开图库
    public static void openGallery(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startIntent(context, intent, "未找到图库应用");
    }

    // 打开浏览器
    public static void openBrowser(Context context) {
        openBrowser(context, "https://www.baidu.com");
    }

    public static void openBrowser(Context context, String url) {
        // Uri.parse accepts any string. A URL that no app can handle ends in the Toast from
        // startIntent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startIntent(context, intent, "未找到浏览器应用");
    }

    // 打开计算器
    public static void openCalculator(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
        startIntent(context, intent, "未找到计算器应用");
    }

    // 通过包名打开应用
    public static void openAppByPackageName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Returns null when the package is missing or has no launcher activity. That case is
            // reported with a Toast rather than an exception.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "未安装该应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "无法打开应用: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // 检查应用是否安装
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // Only the throw matters here: the returned PackageInfo is discarded, and
            // NameNotFoundException is the only path to false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 通用的Intent启动方法
    private static void startIntent(Context context, Intent intent, String errorMsg) {
        try {
            // setFlags replaces any flags a caller set earlier with NEW_TASK alone. The catch
            // covers ActivityNotFoundException when no app matches the intent, as well as other
            // runtime failures such as a SecurityException.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    // 以下方法用于获取已安装的应用列表
    public static List<PackageInfo> getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 asks for basic PackageInfo without activity or permission details.
        return pm.getInstalledPackages(0);
    }

    public static List<ResolveInfo> getAppsForIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // Returns the activities matching intent, or an empty list when none match.
        return pm.queryIntentActivities(intent, 0);
    }
}
