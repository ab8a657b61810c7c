/*
 * Downloads APK files through FileDownloader with a progress notification per task, then starts
 * installation when a download completes. startDownload guesses a file name, refuses anything
 * whose guessed extension does not contain "apk", and off Wi-Fi asks for confirmation in a dialog
 * before calling download. download saves into the app's external files directory and forces a
 * fresh download when the static counter map shows the same URL ended quickly more than once.
 * NotificationItem turns status changes into notification updates and maintains those counters,
 * while NotificationListener creates the items, schedules a service unbind 30 seconds after a
 * notification is destroyed, and installs the file if the Activity is still alive.
 */
package com.bravitro.app.creditquery.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitro.app.creditquery.R;
import com.bravitro.app.creditquery.config.Global;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DownloadHelper {

    /**
     * Keyed by Safety.md5 of the URL, the value counts back-to-back downloads that ended within 2
     * seconds of starting; NotificationItem.endTime writes it and isNeedForceReDownload reads it.
     */
    private static HashMap<String, Integer> forceDownloadFlag = new HashMap<>();

    private static File downloadDirectory() {
        // getExternalFilesDir can return null when external storage is unavailable, which download
        // checks for.
        return Global.getApplication().getExternalFilesDir(null);
    }

    /**
     * @param activity 上下文对象
     */
    public static DownloadListener createListener(Activity activity) {
        // A weak reference lets the listener held by the WebView outlive the Activity without
        // keeping it in memory.
        WeakReference<Activity> activityReference = new WeakReference<>(activity);
        return (url, userAgent, contentDisposition, mimetype, contentLength) ->
                startDownload(url, contentDisposition, activityReference);
    }

    public static void startDownload(String url, Activity activity) {
        WeakReference<Activity> activityReference = new WeakReference<>(activity);
        startDownload(url, activityReference);
    }

    private static void startDownload(String url, WeakReference<Activity> activityReference) {
        startDownload(url, null, activityReference);
    }

    private static void startDownload(String url, String contentDisposition, WeakReference<Activity> activityReference) {
        // guess fileName
        String fileName = FileUtil.guessFileName(url, contentDisposition);

        // The extension is guessed from the file name guessed just above.
        String extFromUrl = FileUtil.guessExtFromUrl(fileName);

        // The test is case-insensitive and uses contains, so any extension containing "apk"
        // passes.
        if(!Safety.notNull(extFromUrl).toLowerCase().contains("apk")){
            //只下载APK App
            Global.toast().showToast("暂不支持下载 " + fileName + "  仅支持APK下载！");
            return;
        }

        // download
        if (NetworkUtil.isConnectedWifi()) {
            download(url, fileName, activityReference);
        } else {
            // If the Activity is already gone, nothing happens: no dialog, no download and no
            // toast.
            Activity act = activityReference.get();
            if (act != null) {
                // The button roles are swapped: the positive button is labelled cancel and does
                // nothing, while only the red negative button starts the download.
                new MaterialDialog.Builder(act)
                        .title("温馨提醒")
                        .content("正在准备下载文件，您当前使用的非Wifi环境，请确认是否下载")
                        .positiveText("取消")
                        .negativeText("确认")
                        .negativeColorRes(R.color.baseColorRed3)
                        .onNegative((dialog, which) -> download(url, fileName, activityReference))
                        .show();
            }
        }
    }

    /**
     * 来自 {@link DownloadHelper.NotificationListener#destroyNotification(BaseDownloadTask)} 的信息
     */

    private static Disposable lastUnbindDisposable;

    /**
     * 是否需要强制更新
     */
    private static boolean isNeedForceReDownload(String url) {
        boolean need = false;
        String key = Safety.md5(url);
        Integer v = forceDownloadFlag.get(key);
        // Needs at least two quick endings; e.g. two runs that each completed within 2 seconds
        // leave a count of 2, so the next download is forced and the entry is cleared.
        if ((v == null ? 0 : v) > 1) {
            forceDownloadFlag.remove(key);
            need = true;
        }
        return need;
    }

    private static void download(String url, String fileName, WeakReference<Activity> activityReference) {
        // Without a storage directory, the user gets a toast and no task is created.
        File v = downloadDirectory();
        if (v == null) {
            Global.toast().showToast("没有找到能存储的地方，下载失败！");
            return;
        }

        Global.toast().showToast("正在下载 " + fileName + "！");
        // The service is bound before the task is created; the matching unBindServiceIfIdle is the
        // timer in NotificationListener.destroyNotification.
        FileDownloader.getImpl().bindService();
        // setPath with true treats the path as a directory, so FileDownloader picks the final file
        // name inside it.
        FileDownloader
                .getImpl()
                .create(url)
                .setPath(v.getAbsolutePath(), true)
                .setForceReDownload(isNeedForceReDownload(url))
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new NotificationListener(new FileDownloadNotificationHelper<>(), fileName, activityReference))
                .start();
    }

    /**
     * Group and channel identifiers used when creating the notification channel on Android O and
     * later.
     */
    private final static String GROUP_PRIMARY_NAME = "信用查查";
    private final static String GROUP_PRIMARY = "group_credit_query";
    private final static String CHANNEL_ID = "channel_credit_query_download";
    private final static String CHANNEL_NAME = "版本更新";

    public static class NotificationItem extends BaseNotificationItem {

        /**
         * Static, so the channel group is created once per process and reused by later items.
         */
        private static NotificationChannelGroup mNotificationChannelGroup;

        private final String fileName;

        private NotificationItem(int id, String title, String desc, String fileName, String urlMD5) {
            super(id, title, desc);
            this.urlMD5 = urlMD5;
            this.fileName = fileName;
            // The channel must exist before the builder below posts notifications under CHANNEL_ID
            // on Android O and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannelId(CHANNEL_ID);
            }
            this.builder = new NotificationCompat.Builder(AppContextStatic.get(), CHANNEL_ID);
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS).setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setContentTitle(getTitle())
                    .setContentText(desc)
                    .setSmallIcon(R.mipmap.ic_launcher);
        }

        /**
         * A value of 0 means no start has been recorded or the start has already been counted by
         * endTime.
         */
        private long startTime = 0;//下载开始时间，用于判断是否快速重新下载
        private final String urlMD5;// 下载的URL的MD5

        @RequiresApi(api = Build.VERSION_CODES.O)
        private void createChannelId(String channelId) {
            if (mNotificationChannelGroup == null) {
                mNotificationChannelGroup = new NotificationChannelGroup(GROUP_PRIMARY, GROUP_PRIMARY_NAME);
                getManager().createNotificationChannelGroup(mNotificationChannelGroup);
            }

            // The channel is only created when absent, so an existing channel is reused as it is.
            NotificationChannel notificationChannel = getManager().getNotificationChannel(channelId);
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true); //开启指示灯
                notificationChannel.setLightColor(Color.RED);
                // 是否在久按桌面图标时显示此渠道的通知
                notificationChannel.setShowBadge(true);
                notificationChannel.setGroup(GROUP_PRIMARY);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                getManager().createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder;

        /**
         * Called on completed, error and warn; compares the end time with startTime to update the
         * counter for this URL.
         */
        private void endTime() {
            if (startTime > 0) {
                // E.g. started at 10000 ms and ended at 11500 ms adds 1 to the count, while ending
                // at 15000 ms removes the entry.
                if (Math.abs(System.currentTimeMillis() - startTime) > 2000) {
                    forceDownloadFlag.remove(urlMD5);
                } else {
                    Integer v = forceDownloadFlag.get(urlMD5);
                    v = v == null ? 0 : v;
                    forceDownloadFlag.put(urlMD5, v + 1);
                }
                // Resetting stops a second terminal status from counting the same run twice.
                startTime = 0;
            }
        }

        @Override
        public void show(final boolean statusChanged, int status, boolean isShowProgress) {
            // The listener passes an empty description, so the text shown is mostly the status
            // suffix added below.
            String desc = getDesc();
            switch (status) {
                case FileDownloadStatus.pending:
                    desc += "请稍候 正在准备下载";
                    break;
                case FileDownloadStatus.progress:
                    desc += "请稍候 下载中";
                    break;
                case FileDownloadStatus.started:
                    desc += "请稍候 刚开始下载";
                    // Only the started status records the start time that endTime measures
                    // against.
                    startTime = System.currentTimeMillis();
                    break;
                case FileDownloadStatus.retry:
                    desc += "请稍候 等待重试中";
                    break;
                case FileDownloadStatus.completed:
                    desc += "下载已完成";
                    endTime();
                    break;
                case FileDownloadStatus.paused:
                    desc += "下载被暂停了";
                    break;
                case FileDownloadStatus.error:
                    desc += "下载出错了";
                    endTime();
                    break;
                case FileDownloadStatus.warn:
                    desc += "下载出现了异常";
                    endTime();
                    break;
                default:
                    // nothing to do.
                    break;
            }
            builder.setContentTitle(getTitle()).setContentText(desc);
            if (statusChanged) {
                builder.setTicker(desc);
            }

            // When progress is not shown, the bar is indeterminate instead of showing sofar out of
            // total.
            builder.setProgress(getTotal(), getSofar(), !isShowProgress);

            // Posting under the task id makes each update replace the same notification.
            getManager().notify(getId(), builder.build());
        }
    }

    /*
     * 所有的更新下载都要经过这里
     */
    private static class NotificationListener extends FileDownloadNotificationListener {
        final WeakReference<Activity> activityReference;
        final String fileName;

        public NotificationListener(FileDownloadNotificationHelper helper, String fileName, WeakReference<Activity> activityReference) {
            super(helper);
            this.fileName = fileName;
            this.activityReference = activityReference;
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // The title uses the name passed to the listener when it is not empty, otherwise the
            // task's own file name; the URL hash ties the item to forceDownloadFlag.
            return new NotificationItem(task.getId(), "下载应用" + getFileName(task), "", fileName, Safety.md5(task.getUrl()));
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            Logger.e(e.getMessage(), e);
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
            // Disposing the previous timer means only the most recently destroyed notification
            // schedules the unbind, 30 seconds later and only if idle.
            RxJavaHelper.dispose(lastUnbindDisposable);
            lastUnbindDisposable = Observable.timer(30, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> FileDownloader.getImpl().unBindServiceIfIdle());

            Activity activity = activityReference.get();
            // Installation starts only for a completed task while the Activity is still alive and
            // not finishing.
            if (task.getStatus() == FileDownloadStatus.completed && activity != null && !activity.isFinishing()) {
                Global.toast().showToast(getFileName(task) + " 下载完成，正在准备安装");
                ApplicationUtil.install(new File(task.getTargetFilePath()), activity);
            }
        }

        private String getFileName(BaseDownloadTask task) {
            // Falls back to the file name FileDownloader chose when the listener was given none.
            return TextUtils.isEmpty(fileName) ? task.getFilename() : fileName;
        }
    }
}
