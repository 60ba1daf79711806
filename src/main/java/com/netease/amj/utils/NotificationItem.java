/*
 * Shows a game download's status as a system notification within FileDownloader's notification
 * framework. Each instance creates one NotificationCompat builder in its constructor, with a tap
 * target that depends on login state. show then rewrites the title, progress bar and flags for
 * every status the framework reports. On Android O and later, a silent channel named "default" is
 * registered before the builder is bound to it. On completion the notification becomes auto-cancel
 * and its text changes to a fixed message.
 */
package com.netease.amj.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.netease.amj.R;
import com.netease.amj.base.App;
import com.netease.amj.ui.activity.GameDetailsActivityNew;
import com.netease.amj.ui.activity.MainActivity;

public class NotificationItem extends BaseNotificationItem {

    private NotificationCompat.Builder builder;
    private String path;  //下载完成后apk路径
    private String gameId;

    /**
     * Without a path, the tap intent carries a null key_path extra.
     */
    public NotificationItem(int id, String title, String gameId) {
        super(id, title, "");
        this.gameId = gameId;
        createBuilder();
    }

    public NotificationItem(int id, String title, String gameId, String path) {
        super(id, title, "");
        this.path = path;
        this.gameId = gameId;
        createBuilder();
    }

    private void createBuilder() {
        Intent intent = null;
        // Logged-in users go to the game's detail page with key_id and everyone else goes to the
        // main screen; both intents carry key_tag and key_path.
        if (UserInfoUtils.isLogin()) {
            intent = new Intent(App.getContext(), GameDetailsActivityNew.class);
            intent.putExtra("key_id", gameId);
        } else {
            intent = new Intent(App.getContext(), MainActivity.class);
        }
        intent.putExtra("key_tag", "event");
        intent.putExtra("key_path", path);

        // Using uptime as the request code keeps the items' PendingIntents apart, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of another item's intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getContext(), (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // On O and later a notification needs an existing channel, and the id given to the builder
        // has to match the one created in createNotificationChannel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), "default");
        }else{
            // Older versions have no channels, so lights-only defaults and minimum priority keep
            // these updates quiet.
            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext())
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setPriority(NotificationCompat.PRIORITY_MIN);//-2或-1 不声音振动
        }
        builder.setContentTitle(getTitle())
                .setContentText(getDesc())
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {

        // Runs for each new item; registering an id that already exists does not reset the
        // settings the user has chosen for that channel.
        NotificationChannel notificationChannel = new NotificationChannel("default", "游戏下载通知", NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.canBypassDnd();//可否绕过，免打扰模式
        notificationChannel.enableLights(false);//闪光
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
        notificationChannel.setLightColor(Color.RED);//指定闪光是的灯光颜色
        notificationChannel.canShowBadge();//桌面launcher消息角标
        notificationChannel.getAudioAttributes();//获取系统通知响铃声音配置
        notificationChannel.getGroup();//获取通知渠道组
        notificationChannel.setBypassDnd(true);
        notificationChannel.enableVibration(false);//是否振动
        // Turning off sound and vibration keeps the frequent progress updates silent.
        notificationChannel.setVibrationPattern(new long[]{0});
        notificationChannel.setSound(null, null);

        getManager().createNotificationChannel(notificationChannel);
    }

    @Override
    public void show(boolean isUpdate, int progress, boolean isResume) {
        // Stays empty for pending, started, connected and error, so the title is just the name in
        // angle brackets.
        String desc = "";

        switch (progress) {
            case FileDownloadStatus.pending:
                break;
            case FileDownloadStatus.started:
                break;
            case FileDownloadStatus.connected:
                break;
            case FileDownloadStatus.progress:
                // The raw sofar value is shown with a percent sign, so sofar 45 gives "已下载45%".
                desc = "已下载" + getSofar() + "%";
                // A total of 0 or less switches the bar to indeterminate.
                builder.setProgress(getTotal(), getSofar(), getTotal() <= 0);
                break;
            case FileDownloadStatus.error:
                break;
            case FileDownloadStatus.paused:
                builder.setProgress(getTotal(), getSofar(), false);
                desc = "已暂停下载";
                break;
            case FileDownloadStatus.completed:
                desc = "已下载完成";
                break;
        }
        // A title of Foo while paused gives "<Foo>已暂停下载".
        builder.setContentTitle("<" + getTitle() + ">" + desc);
        Notification notification = null;
        // Assigning flags replaces the ones build() derived from setOngoing, so these assignments
        // decide the final behaviour: a completed item is auto-cancel, and every other status is
        // ongoing and cannot be cleared.
        if (progress == FileDownloadStatus.completed) {
            builder.setOngoing(true);
            builder.setContentText("\uD83E\uDDE7您的20点充值补贴待签收，点击查收>>");
            notification = builder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        } else {
            builder.setOngoing(false);
            notification = builder.build();
            notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        }
        // Posting with the same id updates the existing notification in place.
        getManager().notify(getId(), notification);
    }

}
