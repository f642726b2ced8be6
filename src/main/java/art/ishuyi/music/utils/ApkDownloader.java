/*
 * Downloads an APK through the system DownloadManager and, when that download finishes, opens the
 * package installer on it. download builds the target path, deletes any old copy, and registers a
 * completion receiver on the application instance. It then enqueues the request and stores the
 * returned id. The receiver compares each completion broadcast with that id and hands the
 * installer either a FileProvider content URI (Android 7 and up) or a file URI. The downloading
 * flag is never reset here, so only the first call on an instance enqueues anything.
 */
package art.ishuyi.music.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import art.ishuyi.music.base.MyApplication;

import java.io.File;

public class ApkDownloader {

    private DownloadManager downloadManager;
    private boolean downloading = false;
    private Context context;
    private String apkPath;
    private long downloadId = -1L;

    @SuppressLint({"ServiceCast", "NewApi"})
    public void download(Context context, String apkUrl, String apkName) {
        // The installer is opened on apkPath, not on a location reported by DownloadManager, so
        // this path has to name the same file as the request's shuyi/download destination.
        apkPath = FileUtils.getDownloadDir() + apkName + ".apk";
        this.context = context;
        if (FileUtils.fileExists(apkPath)) {
            File file = new File(apkPath);
            file.delete();
        }
        // A repeated call on the same instance still reassigns apkPath and deletes that file
        // before returning here.
        if (downloading) {
            return;
        }

        //DownloadCompleteReceiver创建一个BroadcastReceiver获得下载的安装包并安装
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
        // Registered on the application instance rather than on the passed context, so the
        // receiver is not tied to the calling screen's lifetime.
        MyApplication.getInstance().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setDestinationInExternalPublicDir("shuyi/download", apkName + ".apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //通知栏标题
        request.setTitle(apkName);
        //下载时，通知栏显示途中
        request.setShowRunningNotification(true);
        //不在下载界面中显示
        request.setVisibleInDownloadsUi(false);
        //设置下载网络 WIFI | MOBILE
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setMimeType("application/vnd.android.package-archive");
        //获取下载服务
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Completion broadcasts carry a download id, and onReceive ignores any id other than the
        // one stored here.
        downloadId = downloadManager.enqueue(request);
        downloading = true;

    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        //接收广播
        @Override
        public void onReceive(Context context, Intent intent) {
            long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            // -1 is the default when the extra is missing. For example, if downloadId is 42 and a
            // broadcast reports 41, nothing is installed.
            if (completedId == -1L || completedId != downloadId) {
                return;
            }
            //开始安装
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity work when the stored context is not an activity.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android 7 on, file URIs may not be passed to other apps in intents. The path is
            // therefore exposed through the FileProvider authority, and the grant flags let the
            // installer open it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(ApkDownloader.this.context, FileProviderUtils.getAuthority(ApkDownloader.this.context), new File(apkPath));
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                installIntent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            }
            ApkDownloader.this.context.startActivity(installIntent);
        }
    }
}
