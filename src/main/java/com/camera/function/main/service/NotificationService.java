/*
 * A started service that posts an ongoing notification when it is created and cancels it when it
 * is destroyed. enable() and disable() start and stop it from any context. Tapping the
 * notification opens CameraPreviewActivity. On API 26 and later a notification must belong to a
 * channel, so the "camera" channel is created at low importance and the builder is rebuilt for it.
 */
package com.camera.function.main.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.elrobex.camera.R;

/**
 * While it runs, a notification stays up that opens the camera.
 */
public class NotificationService extends Service {
    /**
     * The same id posts the notification in onCreate and cancels it in onDestroy.
     */
    static final int NOTIFICATION_ID = 1;

    public static void enable(Context context) {
        context.startService(new Intent(context, NotificationService.class));
    }

    public static void disable(Context context) {
        context.stopService(new Intent(context, NotificationService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        // Channels exist only from API 26, so older devices keep the builder made without a
        // channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("camera", getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "camera");
        }
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, CameraPreviewActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(R.drawable.ic_shutter)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_text))
                .setContentIntent(open)
                .setOngoing(true)
                .build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
