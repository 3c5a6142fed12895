/*
 * Tests LocationApi with Robolectric's location manager. fix() keeps simulating a fix near Beijing
 * and driving the loopers and clock until a script reaches JS, and assertNearBeijing parses that
 * script's coordinates. isLocating is a static field shared with LocationApi, so it is reset
 * before each test and read to see whether a request is still running.
 */
package com.melvelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationApiTest extends AppTest {

    @Before
    public void freshProcess() {
        // Robolectric keeps static fields from one test to the next; a new process starts with none.
        LocationApi.isLocating = false;
    }

    /** The device reports a fix at Beijing until something reaches JS. */
    private List<String> fix() throws InterruptedException {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Up to 10 passes, stopping as soon as a script has appeared; each pass sends the same fix
        // from both the GPS and the network provider.
        for (int pass = 0; pass < 10 && js().isEmpty(); pass++) {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = new Location(provider);
                location.setLatitude(39.9);
                location.setLongitude(116.4);
                location.setAccuracy(5);
                // Both the wall time and the elapsed realtime are set to now so the fix counts as
                // current.
                location.setTime(System.currentTimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(manager).simulateLocation(location);
            }
            idleAll();
            // Advances the main looper's clock by 2 seconds to run delayed posts, idles again,
            // then sleeps a real second for work done outside the loopers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            idleAll();
            Thread.sleep(1000);
        }
        return js();
    }

    private static void idleAll() {
        // Idles every looper, including any that the location client has created.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            try {
                shadowOf(looper).idle();
            } catch (IllegalStateException e) {
                // the looper of a destroyed location client has quit
            }
        }
    }

    private static void assertNearBeijing(String callback, String script) {
        // Expects a script such as (latest)("116.4|39.9|a|b"): group 1 is the longitude and group
        // 2 the latitude, each to within 0.05.
        Matcher m = Pattern.compile("\\(" + callback + "\\)\\(\"([-\\d.]+)\\|([-\\d.]+)\\|[^|]*\\|[^|]*\"\\)").matcher(script);
        assertTrue(script, m.matches());
        assertEquals(116.4, Double.parseDouble(m.group(1)), 0.05);
        assertEquals(39.9, Double.parseDouble(m.group(2)), 0.05);
    }

    @Test
    public void latestCallbackGetsTheFixOnce() throws Exception {
        // Two requests before any fix: each returns 1, and only the later callback is expected to
        // receive the result.
        assertEquals(1, LocationApi.getLatLng("first"));
        assertEquals(1, LocationApi.getLatLng("latest"));
        List<String> scripts = fix();
        assertEquals(scripts.toString(), 1, scripts.size());
        assertNearBeijing("latest", scripts.get(0));
        // After the result arrives, locating has stopped, so a second round of fixes adds nothing;
        // js() keeps earlier log entries, so the count stays 1.
        assertFalse(LocationApi.isLocating);
        fix();
        assertEquals(1, js().size());
    }

    @Test
    public void emptyCallbackStartsNothing() {
        // An empty callback name returns 0 and starts no request.
        assertEquals(0, LocationApi.getLatLng(""));
        assertFalse(LocationApi.isLocating);
    }

    @Test
    public void failedFixGivesTheCallbackAnEmptyString() {
        assertEquals(1, LocationApi.getLatLng("cb"));
        // No fix is simulated: the clock moves 40 seconds per pass, up to 5 passes, until the
        // request gives up, and the callback is then expected to get an empty string.
        for (int pass = 0; pass < 5 && LocationApi.isLocating; pass++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
            idleAll();
        }
        assertFalse(LocationApi.isLocating);
        assertEquals(Arrays.asList("(cb)(\"\")"), js());
    }

    @Test
    public void locationWorksAgainAfterDestroy() throws Exception {
        // Destroying twice must not throw, and initLocation afterwards must make requests work
        // again.
        LocationApi.destroyLocation();
        LocationApi.destroyLocation();
        LocationApi.initLocation(activity, activity);
        assertEquals(1, LocationApi.getLatLng("cb"));
        assertNearBeijing("cb", fix().get(0));
    }

    @Test
    public void evalStringQueuesTheScript() {
        // A non-empty script returns 1 and reaches JS unchanged; an empty one returns 0 and queues
        // nothing.
        assertEquals(1, LocationApi.evalString("game.ready()"));
        assertEquals(0, LocationApi.evalString(""));
        assertEquals(Arrays.asList("game.ready()"), js());
    }
}
