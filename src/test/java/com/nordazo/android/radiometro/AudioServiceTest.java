/*
 * Checks AudioService against the local stream server. GET lines that the server reports are
 * recorded, and bytes written to Robolectric's shadow AudioTrack show that playback has really
 * begun. One test sends start, stop, restart and kill commands in order, with rising start ids,
 * and checks the wake lock, notification and self-stop after each. The other checks that a null
 * intent is ignored. RealTime.await steps the main looper while it waits, because the player works
 * on its own thread.
 */
package com.nordazo.android.radiometro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    @Test
    public void streamsTheStationWhileInTheForeground() throws Exception {
        // Thread-safe, because the server reports from its own threads while the test reads on the
        // main thread.
        List<String> requests = new CopyOnWriteArrayList<>();
        AtomicLong played = new AtomicLong();
        // Any audio written to a track counts, which shows the stream got through the player to
        // output.
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played.addAndGet(audio.length));
        HttpServer server = Servers.stream(line -> {
            if (line.contains("GET")) {
                requests.add(line);
            }
        });
        try {
            ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class).create();
            // The wake lock is held from create alone, before any start command.
            PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
            assertTrue(wakeLock.isHeld());

            controller.withIntent(new Intent(AudioService.STARTFOREGROUND_ACTION)).startCommand(0, 1);
            Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
            assertEquals("Metro 95.1", shadowOf(notification).getContentTitle());
            assertEquals("Sonido Urbano", shadowOf(notification).getContentText());
            assertEquals("metro_channel_01", notification.getChannelId());
            assertEquals(R.drawable.exo_icon_play, notification.getSmallIcon().getResId());
            assertEquals(MainActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
            RealTime.await(() -> played.get() > 0);
            // Passing the line as the message shows the actual path and User-Agent if the check
            // fails.
            assertTrue(requests.get(0), requests.get(0).startsWith("stream: GET /live User-Agent: Mozilla/5.0 (Macintosh; Intel Mac OS X 10.11; rv:40.0)"));

            controller.withIntent(new Intent(AudioService.STOPFOREGROUND_ACTION)).startCommand(0, 2);
            // Stopping the foreground removes the notification and frees the wake lock, but the
            // service stays alive to be started again.
            assertTrue(shadowOf(controller.get()).isForegroundStopped());
            assertEquals(0, shadowOf(notifications).size());
            assertFalse(shadowOf(controller.get()).isStoppedBySelf());
            assertFalse(wakeLock.isHeld());

            controller.withIntent(new Intent(AudioService.STARTFOREGROUND_ACTION)).startCommand(0, 3);
            // A second GET shows that the restart opens a fresh connection to the stream.
            RealTime.await(() -> requests.size() == 2);
            assertTrue(wakeLock.isHeld());

            controller.withIntent(new Intent(AudioService.KILLFOREGROUND_ACTION)).startCommand(0, 4);
            assertTrue(shadowOf(controller.get()).isStoppedBySelf());
            // The private exoPlayer field is read only so that its playback thread can be watched
            // after destroy.
            SimpleExoPlayer player = ReflectionHelpers.getField(controller.get(), "exoPlayer");
            Thread playback = player.getPlaybackLooper().getThread();
            controller.destroy();
            assertFalse(wakeLock.isHeld());
            // The playback thread ends some time after destroy, hence the wait rather than a
            // direct check.
            RealTime.await(() -> !playback.isAlive());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void nullIntentDoesNothing() {
        ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class).create();
        // With a null intent the command returns START_NOT_STICKY and neither goes to the
        // foreground nor stops.
        assertEquals(Service.START_NOT_STICKY, controller.get().onStartCommand(null, 0, 1));
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
    }
}
