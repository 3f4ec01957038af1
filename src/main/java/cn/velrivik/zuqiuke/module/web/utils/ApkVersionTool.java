/*
 * Covers an update flow that the caller chains step by step. checkVersion asks MainHttpManager for
 * the latest UpdateInfo and reports whether it is newer. updateForceApk or updateApk then shows a
 * dialog whose confirm button hands the info back through OnApkVersiontToolListener; neither
 * dialog downloads anything itself. downNewVersion runs the download on a ThreadUtils worker and
 * updates the progress dialog through UiTool. Back on the UI thread, it either starts the system
 * installer or shows a failure toast.
 */
package cn.velrivik.zuqiuke.module.web.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.module.entities.UpdateInfo;
import cn.velrivik.zuqiuke.module.me.http.MainHttpManager;
import cn.velrivik.zuqiuke.module.view.DialogWaitting;
import cn.velrivik.zuqiuke.module.view.DialogYesOrNo;
import cn.velrivik.zuqiuke.module.web.view.OneBtnDialog;
import cn.velrivik.zuqiuke.utils.AppInfoUtils;
import cn.velrivik.zuqiuke.utils.LogUtil;
import cn.velrivik.zuqiuke.utils.ThreadUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.UiTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本检查与更新：检查新版本、提示更新（强制或可选）、下载并请求安装
 */
public class ApkVersionTool {

    /**
     * 从服务器取最新版本，与本机版本号比较后回调；请求失败时不回调
     */
    public static void checkVersion(final Activity activity, final OnNewVersionListener listener) {
        MainHttpManager.checkVersion(activity, new MainHttpManager.OnCheckVersionListener() {
            @Override
            public void onSuccess(UpdateInfo info) {
                int curVersion = AppInfoUtils.getAppVersionCode(MyApplication.getContext());
                // Counts as newer if either the build version or the enforced version exceeds the
                // installed version code: installed 12 with build 13 and enforce 10 gives true,
                // while build 12 and enforce 12 gives false.
                boolean hasNew = info.getBuild_version() > curVersion || info.getEnforce_version() > curVersion;
                if (listener != null) {
                    // The flag is passed even when false, so the listener also hears when there is
                    // no update.
                    listener.onNewVersionListener(info, hasNew);
                }
            }

            @Override
            public void onErr(String errorMsg) {
                LogUtil.i("ApkVersionTool", "检查版本失败：" + errorMsg);
            }
        });
    }

    /**
     * 强制更新：只有"立即更新"一个按钮，不能关闭
     */
    public static void updateForceApk(Activity activity, final UpdateInfo info, final OnApkVersiontToolListener listener) {
        // The only button forwards the info to the listener; this method starts no download.
        new OneBtnDialog(activity, "发现新版本 " + info.getVersion(), info.getAndroid_content(), "立即更新",
                new OneBtnDialog.OneBtnDialogListener() {
                    @Override
                    public void onSureClick() {
                        if (listener != null) {
                            listener.onDownNewVersionListener(info);
                        }
                    }
                }).show();
    }

    /**
     * 可选更新：确定后下载，取消则忽略
     */
    public static void updateApk(Activity activity, final UpdateInfo info, final OnApkVersiontToolListener listener) {
        new DialogYesOrNo(activity, "发现新版本 " + info.getVersion() + "，是否更新？", info.getAndroid_content(),
                new DialogYesOrNo.OnHandleListener() {
                    @Override
                    public void onSure() {
                        if (listener != null) {
                            listener.onDownNewVersionListener(info);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * 下载安装包到 MyApplication.DIR_ROOT，完成后请求安装。
     * canCancel 为 false（强制更新）时下载进度框不能关闭
     */
    public static void downNewVersion(final Context context, final UpdateInfo info, boolean canCancel) {
        final String url = info.getAndroid_url();
        // A null or empty address stops before any dialog or thread starts.
        if (url == null || url.length() == 0) {
            ToastUtil.show(context, "下载地址有误");
            return;
        }
        // A dialog needs an activity window, so other contexts download without showing progress.
        final DialogWaitting dialog = context instanceof Activity ? new DialogWaitting(context, "正在下载新版本...") : null;
        if (dialog != null) {
            dialog.setCancelable(canCancel);
            dialog.show();
        }
        // Named by build version, so build 13 gives zuqiuke_13.apk; any existing file with that
        // name is overwritten by the download.
        final File apkFile = new File(MyApplication.DIR_ROOT, "zuqiuke_" + info.getBuild_version() + ".apk");
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the result is carried to the UI thread for dismissal,
                // install and toast.
                boolean success = download(url, apkFile, dialog);
                UiTool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // isShowing guards against a dialog that is already closed, for example by
                        // the user when canCancel is true.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (success) {
                            installApk(context, apkFile);
                        } else {
                            ToastUtil.show(context, "下载失败，请稍后再试");
                        }
                    }
                });
            }
        });
    }

    private static boolean download(String url, File apkFile, final DialogWaitting dialog) {
        try {
            File dir = apkFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Uses a new client per download; execute blocks this worker thread until the response
            // headers arrive.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body counts as failure before any file is opened.
                if (!response.isSuccessful() || body == null) {
                    return false;
                }
                // This is -1 when the server sends no length, and then no percentage is shown.
                long total = body.contentLength();
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(apkFile);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        if (dialog != null && total > 0) {
                            // Long arithmetic avoids overflow: 4,194,304 of 8,388,608 bytes gives
                            // 50.
                            final int percent = (int) (done * 100 / total);
                            // Posts only when the whole percentage changes, so there are at most
                            // 101 UI updates however many reads occur.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                UiTool.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog may have been dismissed while this post was
                                        // waiting.
                                        if (dialog.isShowing()) {
                                            dialog.setContentInfo("已下载" + percent + "%");
                                        }
                                    }
                                });
                            }
                        }
                    }
                } finally {
                    // Closed before returning true, so the file is complete when installApk reads
                    // it.
                    out.close();
                }
                return true;
            } finally {
                // Closing the response releases the connection on both success and failure.
                response.close();
            }
        } catch (Exception e) {
            LogUtil.e("ApkVersionTool", "下载新版本失败：" + e);
            return false;
        }
    }

    private static void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider needs a provider declared with the authority <package>.fileprovider whose
        // paths cover DIR_ROOT; otherwise getUriForFile throws.
        Uri apk = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        intent.setDataAndType(apk, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer; the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public interface OnNewVersionListener {
        void onNewVersionListener(UpdateInfo updateInfo, boolean hasNewVersion);
    }

    public interface OnApkVersiontToolListener {
        void onDownNewVersionListener(UpdateInfo updateInfo);
    }
}
