/*
 * Drives the app from one JUnit method that polls every 20 ms. Each pass advances the Robolectric
 * main looper by the wall time that passed, then drains the service and activity intents the app
 * started during that pass. After the deadline the main screen is torn down once, and the loop
 * keeps going until the service has stopped itself, so the shutdown path plays out before the
 * servers close.
 */
package com.nordazo.android.radiometro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import stubs.Servers;

/**
 * The app's start (README), not a test: Robolectric is the host. It starts the servers of stubs/,
 * then MainActivity as the launcher does, runs the main looper in real time for -Dseconds (30 by
 * default) and prints the app's log. As the host it hands each intent for AudioService to one
 * instance, and creates and resumes each activity of the app that is started.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // Set first so that the app's startup lines are printed too.
        ShadowLog.stream = System.out;
        // Every report from the three servers goes straight to stdout; the servers stay up for the
        // whole loop.
        List<HttpServer> servers = List.of(Servers.stream(System.out::println),
                Servers.statistics(System.out::println), Servers.elastic(System.out::println));
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        // setup() runs create, start, postCreate, resume and visible, as a launch from the
        // launcher would.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        ServiceController<AudioService> service = null;
        // Start ids grow by one for each delivered command (1, 2, 3 ...), as the system numbers
        // them.
        int startId = 0;
        // For example, -Dseconds=5 puts end 5 000 000 000 ns after now.
        long end = System.nanoTime() + Duration.ofSeconds(Integer.getInteger("seconds", 30)).toNanos();
        // last and now bracket each pass, so the looper's clock moves by what the sleep and the
        // previous pass really took, not by a fixed 20 ms.
        for (long last = System.nanoTime(), now; ; last = now) {
            Thread.sleep(20);
            now = System.nanoTime();
            // The isDestroyed check makes the teardown run once, while the loop goes on waiting
            // for the service.
            if (now > end && !main.get().isDestroyed()) {
                main.pause().stop().destroy();
            }
            // Runs every task that falls due in the elapsed span; a 23 ms pass runs posts delayed
            // up to those 23 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (service == null) {
                    // Built only once, so later intents reach the same running instance.
                    service = Robolectric.buildService(AudioService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
            // Once the service has stopped itself it is destroyed and dropped, so the next start
            // intent creates a fresh instance.
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Intents without a component, such as implicit web links, name no class to build
                // and are skipped.
                if (intent.getComponent() != null) {
                    Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup();
                }
            }
            // If the service never stops itself, the loop never ends.
            if (now > end && service == null) {
                break;
            }
        }
        servers.forEach(server -> server.stop(0));
    }
}
