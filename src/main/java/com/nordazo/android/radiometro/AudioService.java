package com.nordazo.android.radiometro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

/**
 * Started (not bound) service that streams the live station with ExoPlayer while a foreground
 * notification is shown. Each intent carries one of the three actions below.
 */
public class AudioService extends Service {

    public static final String STARTFOREGROUND_ACTION = "START";
    public static final String STOPFOREGROUND_ACTION = "STOP";
    public static final String KILLFOREGROUND_ACTION = "KILL";

    private static final String CHANNEL_ID = "metro_channel_01";
    private static final int NOTIFICATION_ID = 6555;

    private String url = "http://radio-stream.example:7200/live";

    private PowerManager.WakeLock wakeLock;
    private SimpleExoPlayer exoPlayer;
    private MediaSource mediaSource;

    private Notification notification;

    /**
     * Binding is not supported. Clients control playback only through startService intents.
     */
    @Override
    public IBinder onBind(Intent arg) {
        return null;
    }

    /**
     * Builds the player and media source once per service instance, and the stream is opened
     * later, on START. HTTP requests send the browser-style user agent, use 8000 ms connect and
     * read timeouts, and follow redirects between http and https.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Crear el reproductor
        if (exoPlayer == null) {
            // create data source factory
            DefaultHttpDataSourceFactory dataSourceFactory =
                    new DefaultHttpDataSourceFactory("Mozilla/5.0 (Macintosh; Intel Mac OS X 10.11; rv:40.0) Gecko/20100101 Firefox/40.0", null, 8000, 8000, true);
            // create media source
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(Uri.parse(url));
            // create player
            exoPlayer = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(new DefaultTrackSelector()).setLoadControl(new DefaultLoadControl()).build();
        }

        // Bloquear el servicio para que no duerma la CPU
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial lock keeps the CPU running with the screen off, so playback continues. It has
        // no timeout and is not counted: START takes it again, STOP and onDestroy release it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.nordazo.android.radiometro");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    /**
     * Runs after KILL (stopSelf) or when the system ends the service. It stops and releases the
     * player and frees the wake lock taken in onCreate.
     */
    @Override
    public void onDestroy() {
        // Detener la reproducción
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
        }

        // Desbloquear el servicio para que no duerma la CPU
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * Each action is checked separately, but the strings differ, so at most one branch runs.
     * START_NOT_STICKY means the system does not recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        if (exoPlayer == null)
            return START_NOT_STICKY;

        if (intent == null)
            return START_NOT_STICKY;

        //Si me piden iniciar el servicio
        if (intent.getAction().equals(STARTFOREGROUND_ACTION)) {
            // Las notificaciones con Oreo promovidas como servicio foraground deben tener canal
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Create the NotificationChannel
                CharSequence name = "Metro 95.1";
                // LOW importance makes the channel post silently. Creating it again with the same
                // id on every START reuses the existing channel.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            // Crear el intent para lanzar la aplicación cuando se pulse la notificación
            Intent notificationIntent = new Intent();
            notificationIntent.setClass(AudioService.this, MainActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across every START.
            PendingIntent contentIntent = PendingIntent.getActivity(AudioService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Crear la notificación
            notification = new NotificationCompat.Builder(AudioService.this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.exo_icon_play)
                    .setAutoCancel(true)
                    .setContentTitle("Metro 95.1")
                    .setContentText("Sonido Urbano")
                    .setContentIntent(contentIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();
            //Iniciar el servicio en primer plano

            startForeground(NOTIFICATION_ID, notification);
            // Preparing on every START reopens the stream, so playing again after STOP reconnects
            // to the live feed.
            wakeLock.acquire();
            exoPlayer.prepare(mediaSource);
            exoPlayer.setPlayWhenReady(true);
        }

        if (intent.getAction().equals(STOPFOREGROUND_ACTION)) {
            // Removes the notification and frees the wake lock but keeps the service and player
            // alive, so a later START can prepare the stream again.
            stopForeground(true);
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            wakeLock.release();
        }

        if (intent.getAction().equals(KILLFOREGROUND_ACTION)) {
            // stopSelf leads to onDestroy, which stops the player and releases the wake lock.
            stopForeground(true);
            stopSelf();
        }

        // No queremos que si el sistema nos mata, recreemos el servicio
        return START_NOT_STICKY;
    }

}
