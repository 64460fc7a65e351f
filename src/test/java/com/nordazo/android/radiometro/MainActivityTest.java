/*
 * Tests MainActivity as if launched from the launcher: its splash and timed background, the
 * preroll before play, the commands it sends AudioService on clicks, calls and network changes,
 * its social links, its statistics pings and its back-to-exit. The helpers consume Robolectric's
 * queues of started services and activities one intent at a time, so each assertion reads the next
 * intent in order. A leftover intent would shift every later check. The local time is set by
 * moving the default time zone, and the main looper is idled by hand, or through RealTime where
 * other threads take part.
 */
package com.nordazo.android.radiometro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.ads.AdListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.Servers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns an unstarted controller so each test picks the lifecycle steps it needs.
     */
    private ActivityController<MainActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, launcher);
    }

    /**
     * Runs only tasks that are already due; the looper's clock does not move.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Package-visible for ProgActivityTest; the whole message must match, so "play" does not match
     * a "playing" event.
     */
    static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("Event: " + event + " os=Android"));
    }

    /**
     * Consumes one intent; null means nothing was started since the last read, and any intent
     * found must target AudioService.
     */
    private String nextServiceAction() {
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            return null;
        }
        assertEquals(AudioService.class.getName(), intent.getComponent().getClassName());
        return intent.getAction();
    }

    private Uri nextActivityUri() {
        // Fails with a NullPointerException when no activity was started, since the queue then
        // gives null.
        return shadowOf(app).getNextStartedActivity().getData();
    }

    private static int image(ImageView view) {
        // Robolectric records the resource a drawable was made from, which is how images are
        // compared here.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Makes the device's local time half past the given hour of the given day of the week. */
    private static void localTime(int day, int hour) {
        // Starts from the current UTC time with the minute set to 30 and steps hour by hour until
        // the day and hour match. The zone offset is the distance stepped, so the local time now
        // reads that moment. Example: now is Tuesday 10:15 UTC and the target is Wednesday 8. The
        // calendar goes to 10:30 and then steps 22 hours, so the offset is 22 h 15 min. At most a
        // week of steps keeps the offset within int millis.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long now = utc.getTimeInMillis();
        utc.set(Calendar.MINUTE, 30);
        while (utc.get(Calendar.DAY_OF_WEEK) != day || utc.get(Calendar.HOUR_OF_DAY) != hour) {
            utc.add(Calendar.HOUR_OF_DAY, 1);
        }
        TimeZone.setDefault(new SimpleTimeZone((int) (utc.getTimeInMillis() - now), "test"));
    }

    private static void setNetwork(NetworkInfo network) {
        Context context = RuntimeEnvironment.getApplication();
        // The broadcast is sent by hand after the change so that the activity's receiver hears it;
        // null means no network.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private ActivityController<MainActivity> playing() {
        // The click and idle let the preroll's error arrive and play start. Consuming the start
        // intent leaves the queue empty for the caller.
        ActivityController<MainActivity> controller = launch().setup();
        controller.get().findViewById(R.id.buttonPlayPause).performClick();
        idle();
        assertEquals(AudioService.STARTFOREGROUND_ACTION, nextServiceAction());
        return controller;
    }

    @Test
    public void startScreen() {
        // Wednesday 08:30 local, which picks the hth background checked below.
        localTime(Calendar.WEDNESDAY, 8);
        // frames come as the clock goes, not all at once
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = launch().create().start().resume();
        MainActivity activity = controller.get();
        ImageView splash = activity.findViewById(R.id.imageViewSplash);
        // Until visible() attaches the window, the splash stays up.
        assertEquals(View.VISIBLE, splash.getVisibility());
        controller.visible();
        assertEquals(View.INVISIBLE, splash.getVisibility());
        assertEquals(app.getString(R.string.app_name), ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString());
        assertTrue(logged("home"));

        ImageView background = activity.findViewById(R.id.imageViewBackgroud);
        assertEquals(R.drawable.hth, image(background));
        // a frame starts the pan, the next one moves the image left
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float[] pan = new float[9];
        background.getImageMatrix().getValues(pan);
        assertTrue(pan[Matrix.MTRANS_X] < 0);
        // A minute of looper time at Saturday 19:30 is enough for the background to change, so the
        // activity checks the clock on a timer.
        localTime(Calendar.SATURDAY, 19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(R.drawable.weekender_top, image(background));
        controller.pause().stop().destroy();
        localTime(Calendar.SUNDAY, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Sunday 01:00 would pick paul on a fresh launch, as in backgroundFollowsTheDayAndHour.
        // The view keeps weekender_top because the timer ends with the screen.
        assertEquals(R.drawable.weekender_top, image(background));
    }

    /** The listener MainActivity set on its interstitial; the stand-in never loads an ad. */
    private static AdListener adListener(MainActivity activity) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "publisherInterstitialAd"), "adListener");
    }

    @Test
    public void interstitialShownOnlyWhileResumed() {
        ActivityController<MainActivity> controller = launch().create().start().resume();
        ImageView splash = controller.get().findViewById(R.id.imageViewSplash);
        // Calling the listener directly plays the event of an ad that finished loading.
        adListener(controller.get()).onAdLoaded();
        // While resumed, the ad is shown and the splash stays up behind it.
        assertTrue(ShadowLog.getLogsForTag("PublisherInterstitialAd").stream().anyMatch(log -> log.msg.startsWith("show")));
        assertEquals(View.VISIBLE, splash.getVisibility());

        controller = launch().create().start().resume().pause();
        splash = controller.get().findViewById(R.id.imageViewSplash);
        // Paused before the load, the activity hides the splash instead.
        adListener(controller.get()).onAdLoaded();
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }

    @Test
    public void backgroundFollowsTheDayAndHour() {
        // Rows of day, hour and expected drawable, checked at half past. Saturday 07:30 gives
        // sonido and 08:30 gives tiempo, so one boundary falls between them. Each row launches a
        // fresh activity, so the pick made on create is what gets checked.
        int[][] picks = {
                {Calendar.SATURDAY, 7, R.drawable.sonido},
                {Calendar.SATURDAY, 8, R.drawable.tiempo},
                {Calendar.SUNDAY, 1, R.drawable.paul},
                {Calendar.MONDAY, 1, R.drawable.night},
        };
        for (int[] pick : picks) {
            localTime(pick[0], pick[1]);
            MainActivity activity = launch().setup().get();
            assertEquals(pick[2], image(activity.findViewById(R.id.imageViewBackgroud)));
        }
    }

    @Test
    public void playAfterThePreroll() {
        MainActivity activity = launch().setup().get();
        ImageButton button = activity.findViewById(R.id.buttonPlayPause);
        // The click only requests the preroll: the button is disabled and no service command is
        // sent yet.
        button.performClick();
        assertFalse(button.isEnabled());
        assertEquals(R.drawable.play_disable, image(button));
        assertTrue(ShadowLog.getLogsForTag("AdsLoader").get(0).msg.startsWith("requestAds https://pubads.g.doubleclick.net/"));
        assertNull(nextServiceAction());
        // Delivers the ad error that AdsLoader posted to the main looper, after which playback
        // starts and the button turns to pause.
        idle();
        assertEquals(AudioService.STARTFOREGROUND_ACTION, nextServiceAction());
        assertEquals(R.drawable.pause, image(button));
        assertTrue(button.isEnabled());
        assertTrue(logged("play"));
    }

    @Test
    public void playWithoutNetworkStartsNothing() {
        MainActivity activity = launch().setup().get();
        // The network is removed after launch, so only the click's own check can catch it.
        setNetwork(null);
        ImageButton button = activity.findViewById(R.id.buttonPlayPause);
        button.performClick();
        idle();
        assertNull(nextServiceAction());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewNoInternet).getVisibility());
        assertTrue(button.isEnabled());
        assertEquals(R.drawable.play, image(button));
        assertFalse(logged("play"));
    }

    @Test
    public void pauseWhilePlaying() {
        MainActivity activity = playing().get();
        ImageButton button = activity.findViewById(R.id.buttonPlayPause);
        // No idle is needed: pausing sends the stop at once, without a preroll.
        button.performClick();
        assertEquals(AudioService.STOPFOREGROUND_ACTION, nextServiceAction());
        assertEquals(R.drawable.play, image(button));
        assertTrue(logged("pause"));
    }

    @Test
    public void stationPagesOpenTheAppOrTheWeb() {
        MainActivity activity = launch().setup().get();
        activity.findViewById(R.id.buttonImageFacebook).performClick();
        assertEquals("https://www.facebook.com/000000000000", nextActivityUri().toString());
        activity.findViewById(R.id.buttonImageInstagram).performClick();
        assertEquals("https://instagram.com/exampleradio", nextActivityUri().toString());
        activity.findViewById(R.id.buttonImageTwitter).performClick();
        assertEquals("twitter://user?screen_name=exampleradio", nextActivityUri().toString());

        for (String app : new String[] {"com.facebook.katana", "com.instagram.android"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        activity.findViewById(R.id.buttonImageFacebook).performClick();
        assertEquals("fb://page/000000000000", nextActivityUri().toString());
        activity.findViewById(R.id.buttonImageInstagram).performClick();
        assertEquals("http://instagram.com/_u/exampleradio", nextActivityUri().toString());

        // nothing can open a link but the web page of Twitter
        shadowOf(app).checkActivities(true);
        // Under checkActivities, starting an intent that nothing resolves throws. Twitter's scheme
        // fails and falls back to this web page. Facebook and Instagram, still installed, fail on
        // their app links and show a toast instead.
        Uri twitterWeb = Uri.parse("https://twitter.com/exampleradio");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, twitterWeb), new ResolveInfo());
        activity.findViewById(R.id.buttonImageTwitter).performClick();
        assertEquals(twitterWeb, nextActivityUri());
        activity.findViewById(R.id.buttonImageFacebook).performClick();
        assertEquals("Facebook no esta instalado.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.buttonImageInstagram).performClick();
        assertEquals("Instagram no esta instalado.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringingCallStopsAndIdleResumes() {
        ActivityController<MainActivity> controller = playing();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // The call-state listener runs inside setCallState, so the stop intent is queued without
        // idling.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(AudioService.STOPFOREGROUND_ACTION, nextServiceAction());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(AudioService.STARTFOREGROUND_ACTION, nextServiceAction());
        // Destroying the screen kills the service and stops listening, so a later call sends
        // nothing.
        controller.pause().stop().destroy();
        assertEquals(AudioService.KILLFOREGROUND_ACTION, nextServiceAction());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(nextServiceAction());
    }

    @Test
    public void callWhilePausedStartsNothing() {
        launch().setup();
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Without playback, a call and its end send nothing: playback resumes only if it was
        // playing before the call.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(nextServiceAction());
    }

    @Test
    public void lostNetworkStopsAndItsReturnResumes() {
        MainActivity activity = playing().get();
        // Kept so the same network can be restored below.
        NetworkInfo network = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        View noInternet = activity.findViewById(R.id.imageViewNoInternet);
        setNetwork(null);
        assertEquals(AudioService.STOPFOREGROUND_ACTION, nextServiceAction());
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        setNetwork(network);
        assertEquals(View.INVISIBLE, noInternet.getVisibility());
        assertEquals(AudioService.STARTFOREGROUND_ACTION, nextServiceAction());
    }

    @Test
    public void networkChangesUnseenWhilePaused() {
        ActivityController<MainActivity> controller = playing();
        // While paused, the activity acts on no network change: it sends no stop and shows no
        // no-internet image.
        controller.pause();
        setNetwork(null);
        assertNull(nextServiceAction());
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.imageViewNoInternet).getVisibility());
    }

    @Test
    public void statisticsPings() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        List<HttpServer> servers = List.of(Servers.statistics(got::add), Servers.elastic(got::add));
        try {
            ActivityController<MainActivity> controller = launch().setup();
            // On launch, one statistics ping and one elastic post arrive.
            RealTime.await(() -> got.size() == 2);
            String playerId = app.getSharedPreferences("com.nordazo.android.radiometro", Context.MODE_PRIVATE)
                    .getString("com.nordazo.android.radiometro.playerID", "");
            // The player id is kept in shared preferences as 16 digits. Each ping carries it with
            // a fresh 16-digit session id and the status.
            assertTrue(playerId.matches("[0-9]{16}"));
            String ping = got.stream().filter(line -> line.startsWith("ping: ")).findFirst().get();
            assertTrue(ping, ping.matches("ping: playerID=" + playerId + "&sessionID=[0-9]{16}&status=\\{.*\"status\":\"neverStarted\".*"));
            String elastic = got.stream().filter(line -> line.startsWith("elastic: ")).findFirst().get();
            assertTrue(elastic, elastic.startsWith("elastic: POST {\"event\":\"neverStarted\""));
            assertTrue(elastic, elastic.contains("\"playerID\":\"" + playerId + "\""));

            controller.get().findViewById(R.id.buttonPlayPause).performClick();
            idle();
            got.clear();
            // Volley dispatcher threads are counted before the next ping.
            long dispatchers = volleyThreads();
            // 50 seconds of looper time bring the next ping, now with status playing. The count of
            // dispatchers does not grow, so the same request queue is reused.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
            RealTime.await(() -> got.size() == 2);
            assertTrue(got.stream().anyMatch(line -> line.contains("\"status\":\"playing\"")));
            assertTrue(got.stream().anyMatch(line -> line.startsWith("elastic: POST {\"event\":\"playing\"")));
            assertTrue(volleyThreads() <= dispatchers);

            // the screen's queue and ping loop end with it
            controller.pause().stop().destroy();
            // Another 50 seconds after destroy: the dispatcher count falls and only one playing
            // ping is logged, so no ping follows the screen's end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
            RealTime.await(() -> volleyThreads() < dispatchers);
            assertEquals(1, ShadowLog.getLogsForTag("RPMB").stream().filter(log -> log.msg.endsWith(": playing")).count());

            got.clear();
            // A new launch keeps the stored player id but draws a new session id.
            launch().setup();
            RealTime.await(() -> got.size() == 2);
            String again = got.stream().filter(line -> line.startsWith("ping: ")).findFirst().get();
            assertEquals(playerId, field(again, "playerID"));
            assertNotEquals(field(ping, "sessionID"), field(again, "sessionID"));
        } finally {
            servers.forEach(server -> server.stop(0));
        }
    }

    private static long volleyThreads() {
        // Counts only live threads that are Volley NetworkDispatchers, which belong to request
        // queues.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    private static String field(String ping, String name) {
        // "playerID=42&sessionID=7" gives "42" for playerID; the assertion fails if the field is
        // missing.
        Matcher matcher = Pattern.compile(name + "=([0-9]+)").matcher(ping);
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        ActivityController<MainActivity> controller = launch().setup();
        MainActivity activity = controller.get();
        // The first back only shows a toast. A second back after exactly 2000 ms counts as a new
        // first press, so the window is under two seconds.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.back_exit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Allowing every permission but exit turns System.exit into an exception, so the test JVM
        // survives and the status can be checked. Removed in finally so that other tests run
        // without it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            fail("the process goes on");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // finish() was called before the exit.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the screen sends the kill command to the service.
        assertEquals(AudioService.KILLFOREGROUND_ACTION, nextServiceAction());
    }
}
