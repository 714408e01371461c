/*
 * Exercises the marker screen, MainActivity from the ar.Location package, and
 * TrackingLessARActivity, along with the hand-off between them through the GUIDE_SLUG extra. The
 * marker screen loads the site's markers from a single fix, draws them on its radar, renders a
 * model when its marker is tapped and starts the tracking-less screen from its location button
 * before finishing. The tracking-less screen lists only the guide's POIs that have a model and
 * goes back to the marker screen from a button in its POI panel. Views without fields are found by
 * searching the view tree for the first view of a type.
 */
package com.belreria.toureazy.main.ar;

import static com.belreria.toureazy.main.ar.ArSite.fix;
import static com.belreria.toureazy.main.ar.ArSite.idle;
import static com.belreria.toureazy.main.ar.ArSite.markerNames;
import static com.belreria.toureazy.main.ar.ArSite.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.TestBackend;
import com.belreria.toureazy.main.ar.Location.MainActivity;

import eu.cyrerix.cyrerix.ARArbiTrack;
import eu.cyrerix.cyrerix.ARModelNode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationPairTest {

    @Before
    public void setUp() throws Exception {
        // Unlike ARMainActivityTest, no permission is granted here.
        ArSite.prepare();
    }

    @Test
    public void markerScreenShowsTheSitesMarkersAndOpensTrackingLessAr() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // A progress dialog is up until the first fix arrives.
        assertTrue(activity.progressDialog.isShowing());

        // One fix is enough here, where ARMainActivity needs two.
        activity.onLocationChanged(fix(7.95705, 80.7597, 10));
        idle();
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(Arrays.asList("Lion Gate", "Mirror Wall"), markerNames());
        View radar = activity.radarView;
        assertTrue(new ArSite.Recorder(radar).texts.contains("Lion Gate 28 m"));

        // A centre tap picks the Lion Gate, which lies straight ahead on the radar.
        tap(activity, radar.getWidth() / 2f, radar.getHeight() / 2f);
        assertEquals(3, ((ARModelNode) ARArbiTrack.getInstance().getWorld().getChildren().get(0)).getMeshNodes().size());
        assertEquals("Tilt the Device, Set the Location and Tap the Screen", activity.statusText.getText().toString());

        // The location button starts the tracking-less screen and finishes this one.
        activity.locationButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackingLessARActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingAModelWithoutLocationPermissionRequestsNoUpdatesYet() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.onLocationChanged(fix(7.95705, 80.7597, 10));
        idle();
        View radar = activity.radarView;
        new ArSite.Recorder(radar);
        tap(activity, radar.getWidth() / 2f, radar.getHeight() / 2f);
        // The second tap starts tracking, so the close button has a model to remove.
        tap(activity, 10, 10);

        // Closing here throws nothing and restores the radar hint, with no location permission
        // granted.
        activity.closeButton.performClick();
        assertTrue(ARArbiTrack.getInstance().getWorld().getChildren().isEmpty());
        assertEquals("Check the Radar, Choose The POI", activity.statusText.getText().toString());
    }

    @Test
    public void aTapBeforeAnyPoiOnlyStartsAndStopsTracking() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The same two-tap check as for ARMainActivity.
        ArSite.tapTwiceWithoutTarget(activity);
    }

    /** The tracking-less screen as the marker screen opens it, for the guide with the slug. */
    private static ActivityController<TrackingLessARActivity> trackingLess(String slug) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackingLessARActivity.class).putExtra("GUIDE_SLUG", slug);
        return Robolectric.buildActivity(TrackingLessARActivity.class, intent);
    }

    @Test
    public void trackingLessScreenListsThePoisWithModelsAndOpensTheMarkerScreen() throws Exception {
        // the Lion Gate, without a primary image, still gets its row
        Path json = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                "ExtractedFiles_" + ArSite.SLUG + "/" + ArSite.SLUG + ".json").toPath();
        // Only the first match is replaced: from the lion-gate slug, the shortest stretch up to
        // the primary_image key is kept and the brace-delimited value after it becomes null; that
        // value must hold no inner closing brace.
        Files.writeString(json, Files.readString(json).replaceFirst("(\"slug\":\"lion-gate\".*?\"primary_image\":)\\{[^}]*\\}", "$1null"));
        TrackingLessARActivity activity = trackingLess(ArSite.SLUG).setup().get();
        idle();
        View content = activity.findViewById(android.R.id.content);
        // No field exposes the list, so the first RecyclerView found in the content view is used.
        RecyclerView list = find(content, RecyclerView.class);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.poi_title_one_row_item);
        assertEquals("Lion Gate", first.getText().toString());
        TextView second = list.getChildAt(1).findViewById(R.id.poi_title_one_row_item);
        assertEquals("Mirror Wall", second.getText().toString());

        // The first ImageButton found in the panel is the one clicked.
        find(activity.poiPanel, ImageButton.class).performClick(); // the locate button
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The slug is passed on to the marker screen.
        assertEquals(ArSite.SLUG, next.getStringExtra("GUIDE_SLUG"));
    }

    @Test
    public void trackingLessScreenShowsItsSiteListAgainOnReturnFromTheMarkerScreen() {
        ActivityController<TrackingLessARActivity> controller = trackingLess(ArSite.SLUG).setup();
        idle();
        // The list's parent is the view whose visibility changes.
        View sites = (View) find(controller.get().findViewById(android.R.id.content), RecyclerView.class).getParent();
        find(controller.get().poiPanel, ImageButton.class).performClick(); // the locate button
        assertEquals(View.GONE, sites.getVisibility());

        // Coming back through restart and resume shows the site list again.
        controller.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, sites.getVisibility());
    }

    @Test
    public void trackingLessScreenListsTheGuideTheMarkerScreenWasOpenedFor() throws Exception {
        // A second guide is installed, so the slug that arrives decides which list is shown.
        TestBackend.installContent(RuntimeEnvironment.getApplication(), "kandy-guide", "AR");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("GUIDE_SLUG", "kandy-guide");
        MainActivity markerScreen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        markerScreen.locationButton.performClick();
        // The tracking-less screen is built from the very intent the marker screen started, so the
        // slug travels through it.
        TrackingLessARActivity activity = Robolectric.buildActivity(TrackingLessARActivity.class,
                shadowOf(markerScreen).getNextStartedActivity()).setup().get();
        idle();
        // None of the Kandy guide's POIs has a 3D model
        assertEquals(0, find(activity.findViewById(android.R.id.content), RecyclerView.class).getAdapter().getItemCount());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Checks the view itself first, then its children depth-first; returns the first match, or
        // null if there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
