/*
 * Holds the fixtures the AR tests share. prepare installs the guide's AR content, writes the
 * session flags a finished download would leave, sets the device's location mode to high accuracy
 * and resets LocationHolder's static location, markers and camera rotation; each test class calls
 * it in its setUp. The other helpers build GPS fixes, list the marker names, run the main looper,
 * send taps to an activity and record what a view draws, so the tests can drive the screens
 * without real hardware.
 */
package com.belreria.toureazy.main.ar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.TestBackend;
import com.belreria.toureazy.main.ar.Location.LocationHolder;
import com.belreria.toureazy.main.ar.Location.Marker;
import com.belreria.toureazy.main.ar.Location.Matrix4;
import com.belreria.toureazy.main.utils.SessionManager;

import eu.cyrerix.cyrerix.ARArbiTrack;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** The device and content the AR tests share: sigiriya-guide's AR content unzipped in place. */
final class ArSite {
    /**
     * The guide whose content prepare installs; tests pass it as the GUIDE_SLUG extra.
     */
    static final String SLUG = "sigiriya-guide";

    private ArSite() {
    }

    /**
     * Unzips the backend stand-in's AR content where UnZipIntentService puts it, sets the flags a
     * download sets, turns the device's location on and clears the AR state that outlives screens.
     */
    static void prepare() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Puts the guide's AR content where the screens read it before any screen is built.
        TestBackend.installContent(app, SLUG, "AR");
        SessionManager session = new SessionManager(app);
        // The content-type key is the string resource followed by the slug; the screens read "AR"
        // there for this guide.
        session.putString(app.getString(R.string.session_downloaded_content_type_of) + SLUG, "AR");
        session.putBoolean(app.getString(R.string.session_content_downloaded), true);
        // The screens find the device's location switched on at high accuracy.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // A new Location starts at latitude 0 and longitude 0, which the sensor test relies on
        // before any fix.
        LocationHolder.setLocation(new Location("none"));
        LocationHolder.setMarkers(new ArrayList<Marker>());
        LocationHolder.setCameraRotation(new Matrix4());
    }

    static Location fix(double latitude, double longitude, float accuracy) {
        // Only provider, position and accuracy are set; time and altitude keep their defaults.
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        return location;
    }

    static List<String> markerNames() {
        // Names come out in the holder's marker order, which the tests compare with ordered lists.
        List<String> names = new ArrayList<>();
        for (Marker marker : LocationHolder.getMarkers()) {
            names.add(marker.getName());
        }
        return names;
    }

    static void idle() {
        // Runs every task queued on the main looper that is due now; the tests call it after
        // lifecycle steps and fixes so posted work has finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pressed and lifted at x, y on the screen. */
    static void tap(Activity activity, float x, float y) {
        // Both events share one down time, and the lift comes 50 ms later at the same point, so
        // the screen sees a tap and not a drag.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Two taps before any model was chosen: the first starts ArbiTrack with no target, the second stops it. */
    static void tapTwiceWithoutTarget(Activity activity) {
        // ARArbiTrack is a shared instance, so its tracking state is read directly between taps.
        ARArbiTrack arbiTrack = ARArbiTrack.getInstance();
        tap(activity, 10, 10);
        assertTrue(arbiTrack.getIsTracking());
        tap(activity, 10, 10);
        assertFalse(arbiTrack.getIsTracking());
    }

    /** A canvas of the view's size that notes the texts and circles drawn on it. */
    static final class Recorder extends Canvas {
        /**
         * Texts in the order they were drawn.
         */
        final List<String> texts = new ArrayList<>();
        int circles;

        Recorder(View view) {
            // The bitmap takes the view's current size, so the view must already be laid out;
            // createBitmap rejects a zero width or height.
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            // Drawing happens in the constructor, so every snapshot needs a new Recorder.
            view.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Each call is recorded and then passed on, so drawing still happens as usual.
            texts.add(text);
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles++;
            super.drawCircle(cx, cy, radius, paint);
        }
    }
}
