/*
 * Exercises ARMainActivity under Robolectric in its GPS mode and its tracking-less AR mode, using
 * the sigiriya-guide content that ArSite.prepare unpacks before every test. Each test builds the
 * activity with the guide slug as an extra. It then calls the activity's listener methods directly
 * with location fixes, taps or sensor events, and idles the main looper so that posted work
 * finishes before anything is checked. Results are read from dialogs, from the radar overlay drawn
 * into a recording canvas, from the ArbiTrack world's nodes and from LocationHolder's static
 * markers and camera rotation. Screen views are reached through AROpenActivity's static fields, so
 * each check sees whatever the last started activity put there.
 */
package com.belreria.toureazy.main.ar;

import static com.belreria.toureazy.main.ar.ArSite.fix;
import static com.belreria.toureazy.main.ar.ArSite.idle;
import static com.belreria.toureazy.main.ar.ArSite.markerNames;
import static com.belreria.toureazy.main.ar.ArSite.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.belreria.toureazy.main.R;
import com.belreria.toureazy.main.ar.Location.LocationHolder;

import eu.cyrerix.cyrerix.ARArbiTrack;
import eu.cyrerix.cyrerix.ARModelNode;
import eu.cyrerix.cyrerix.ARNode;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ARMainActivityTest {
    /**
     * The hint shown once a model is placed, in both modes; radarText and poiHintText are compared
     * against it.
     */
    private static final String TILT = "Tilt the Device, Set the Marker to Location and Tap the Screen";
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Runs first so each test starts with the content in place and LocationHolder's location,
        // markers and camera rotation reset; those are static and would otherwise carry markers
        // from an earlier test into this one.
        ArSite.prepare();
        app = RuntimeEnvironment.getApplication();
        // The home screen opens this screen only once both are granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Only builds the controller and runs no lifecycle step, so a test can add sensors before the
     * activity starts, as the sensor test does.
     */
    private ActivityController<ARMainActivity> controller() {
        Intent intent = new Intent(app, ARMainActivity.class).putExtra("GUIDE_SLUG", ArSite.SLUG);
        return Robolectric.buildActivity(ARMainActivity.class, intent);
    }

    private ARMainActivity start() {
        // setup() runs create through visible; idling afterwards flushes what those steps posted
        // to the main looper.
        ARMainActivity activity = controller().setup().get();
        idle();
        return activity;
    }

    /** Two good fixes south of the Lion Gate, the second 5.5 m on from the first. */
    private ARMainActivity startAtSite() {
        // A single fix is not enough: the GPS test shows the loading dialog stays up and no
        // markers load until the second fix arrives.
        ARMainActivity activity = start();
        activity.onLocationChanged(fix(7.9570, 80.7597, 10));
        activity.onLocationChanged(fix(7.95705, 80.7597, 10));
        idle();
        return activity;
    }

    private static String content(com.afollestad.materialdialogs.MaterialDialog dialog) {
        // The dialog's message text, which the tests compare with string resources.
        return dialog.getContentView().getText().toString();
    }

    @Test
    public void gpsModeLoadsTheNearPoisAndWarnsOfDistanceAndPoorAccuracy() {
        ARMainActivity activity = start();
        // The loading dialog is up from the start and stays up until enough fixes have arrived.
        assertTrue(activity.loadingDialog.isShowing());

        activity.onLocationChanged(fix(7.9570, 80.7597, 10));
        assertTrue(activity.loadingDialog.isShowing());
        // After one fix the loading dialog is still up and LocationHolder has no markers yet.
        assertTrue(LocationHolder.getMarkers().isEmpty());
        activity.onLocationChanged(fix(7.95705, 80.7597, 10));
        idle();
        assertFalse(activity.loadingDialog.isShowing());
        // Only the site's nearby POIs become markers, in this order.
        assertEquals(Arrays.asList("Lion Gate", "Mirror Wall"), markerNames());
        assertEquals(View.VISIBLE, AROpenActivity.arView.getVisibility());
        // The constructor draws the overlay once onto a bitmap-backed canvas and records every
        // text and circle drawn.
        ArSite.Recorder radar = new ArSite.Recorder(AROpenActivity.arView);
        // the Lion Gate straight ahead with its label, the radar disc, its range and two dots
        assertTrue(radar.texts.containsAll(Arrays.asList("Lion Gate", "Lion Gate 28 m", "20 m")));
        assertEquals(4, radar.circles);

        // A fix far from every POI brings up the long-distance message.
        activity.onLocationChanged(fix(7.2936, 80.6413, 10)); // Kandy
        assertTrue(activity.errorDialog.isShowing());
        assertEquals(app.getString(R.string.long_distance_identifcation), content(activity.errorDialog));
        activity.errorDialog.dismiss();

        // Nine fixes with 50 m accuracy leave the dismissed dialog closed; only the tenth in this
        // run reopens it with the accuracy warning.
        for (int i = 0; i < 9; i++) {
            activity.onLocationChanged(fix(7.2936, 80.6413, 50));
        }
        assertFalse(activity.errorDialog.isShowing());
        activity.onLocationChanged(fix(7.2936, 80.6413, 50));
        assertTrue(activity.errorDialog.isShowing());
        assertTrue(content(activity.errorDialog).startsWith("Seems Your Location accuracy isn't enough"));
    }

    @Test
    public void theRadarCentreShowsTheMarkerNearestTheLatestFix() {
        // At the second startup fix the Lion Gate is nearest, so its name is drawn at the radar
        // centre.
        ARMainActivity activity = startAtSite();
        assertTrue(new ArSite.Recorder(AROpenActivity.arView).texts.contains("Lion Gate")); // 28 m
        activity.onLocationChanged(fix(7.9565, 80.7605, 10)); // 40 m from the Mirror Wall, 125 m from the Lion Gate
        idle();
        List<String> texts = new ArSite.Recorder(AROpenActivity.arView).texts;
        assertTrue(texts.contains("Mirror Wall"));
        // The centre label is replaced, not joined, by the new nearest marker's name.
        assertFalse(texts.contains("Lion Gate"));
    }

    @Test
    public void aFixOnTheSiteWithNoArPoiWithin200mOffersTrackingLessAr() {
        ARMainActivity activity = startAtSite();
        activity.onLocationChanged(fix(7.9535, 80.7466, 10)); // the museum, 1.4 km away
        // The fix is on the site but far from every AR POI, so the short-distance message is shown
        // instead of the long-distance one.
        assertEquals(app.getString(R.string.short_distance_identifcation), content(activity.errorDialog));

        // Accepting switches to tracking-less mode: the AR overlay is hidden and the site list is
        // shown.
        activity.errorDialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, AROpenActivity.arView.getVisibility());
        assertEquals(View.VISIBLE, AROpenActivity.sitesLayout.getVisibility());
    }

    @Test
    public void aTouchedMarkerRendersItsModelUntilClosed() throws Exception {
        ARMainActivity activity = startAtSite();
        View overlay = AROpenActivity.arView;
        // The overlay is drawn once before the tap, so the tap lands on a radar that has already
        // been rendered.
        new ArSite.Recorder(overlay);
        // The Lion Gate lies straight ahead, so a tap at the overlay's centre picks its marker.
        tap(activity, overlay.getWidth() / 2f, overlay.getHeight() / 2f);

        ARArbiTrack arbiTrack = ARArbiTrack.getInstance();
        List<ARNode> world = arbiTrack.getWorld().getChildren();
        // Picking the marker adds exactly one node to the ArbiTrack world.
        assertEquals(1, world.size());
        assertEquals(3, ((ARModelNode) world.get(0)).getMeshNodes().size()); // lion_gate.armodel's parts
        assertEquals(TILT, AROpenActivity.radarText.getText().toString());
        // While a model is shown the radar draws no circles at all.
        assertEquals(0, new ArSite.Recorder(overlay).circles);

        // A second tap anywhere starts tracking, with the model's target node kept hidden.
        tap(activity, 10, 10);
        assertTrue(arbiTrack.getIsTracking());
        // ARNode's visible flag is private, so it is read by reflection.
        Field visible = ARNode.class.getDeclaredField("visible");
        visible.setAccessible(true);
        assertFalse(visible.getBoolean(arbiTrack.getTargetNode()));
        assertEquals(View.VISIBLE, AROpenActivity.closeButton.getVisibility());
        assertEquals(View.GONE, AROpenActivity.radarHintLayout.getVisibility());

        // Closing removes the model, then restarts GPS updates on the fused location client,
        // which was never built without Play services.
        assertThrows(NullPointerException.class, AROpenActivity.closeButton::performClick);
        // The model is already gone even though the click threw, so removal happens before the
        // location restart.
        assertTrue(arbiTrack.getWorld().getChildren().isEmpty());
    }

    @Test
    public void aTapBeforeAnyModelOnlyStartsAndStopsTracking() {
        // The shared helper checks that the first tap starts tracking and the second stops it.
        ArSite.tapTwiceWithoutTarget(start());
    }

    @Test
    public void trackingLessModeListsThePoisWithModelsAndRendersTheChosenOne() {
        ARMainActivity activity = start();
        // The first start opens the GPS-mode tutorial with six steps.
        assertTrue(AROpenActivity.tutorialDialog.isShowing());
        assertEquals(6, activity.tutorialList.getAdapter().getItemCount());
        AROpenActivity.tutorialDialog.dismiss();

        // The location button switches to tracking-less mode; this is the mode's first use, so its
        // own five-step tutorial opens.
        AROpenActivity.locationButton.performClick();
        idle();
        assertTrue(AROpenActivity.tutorialDialog.isShowing());
        assertEquals("How to Use Tracking less AR", AROpenActivity.tutorialDialog.getTitleView().getText().toString());
        assertEquals(5, activity.tutorialList.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, AROpenActivity.sitesLayout.getVisibility());
        RecyclerView list = activity.sitesList;
        // Only the site's two POIs that have models are listed.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.poi_title_one_row_item);
        assertEquals("Lion Gate", first.getText().toString());

        // Choosing the second row renders the Mirror Wall model and hides the list.
        list.getChildAt(1).findViewById(R.id.poi_main_cardview_one_row_item).performClick();
        List<ARNode> world = ARArbiTrack.getInstance().getWorld().getChildren();
        assertEquals(1, ((ARModelNode) world.get(0)).getMeshNodes().size()); // mirror_wall.armodel
        assertEquals(View.GONE, AROpenActivity.sitesLayout.getVisibility());
        assertEquals(TILT, activity.poiHintText.getText().toString());

        // The tap starts tracking; closing then removes the model, shows the list again and resets
        // the hint.
        tap(activity, 10, 10);
        AROpenActivity.closeButton.performClick();
        assertTrue(ARArbiTrack.getInstance().getWorld().getChildren().isEmpty());
        assertEquals(View.VISIBLE, AROpenActivity.sitesLayout.getVisibility());
        assertEquals("Select the POI", activity.poiHintText.getText().toString());

        // Going back to GPS mode starts location updates on a client never built without Play services.
        assertThrows(NullPointerException.class, AROpenActivity.locationButton::performClick);
    }

    @Test
    public void theTutorialOpensByItselfOnlyOnTheFirstUseOfEachMode() {
        // The first start and the switch open both tutorials. The second activity then opens
        // neither, because the record of first use outlives the first activity.
        start();
        AROpenActivity.locationButton.performClick();
        start();
        assertFalse(AROpenActivity.tutorialDialog.isShowing());
        AROpenActivity.locationButton.performClick();
        assertFalse(AROpenActivity.tutorialDialog.isShowing());
        assertEquals(View.VISIBLE, AROpenActivity.sitesLayout.getVisibility());
    }

    @Test
    public void sensorReadingsGiveTheCameraRotationWithTheDeclinationOfTheLatestFix() {
        // Creates the activity only, so the two sensors can be added to the shadow SensorManager
        // before start, resume and visible run.
        ActivityController<ARMainActivity> controller = controller().create();
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        ARMainActivity activity = controller.start().postCreate(null).resume().visible().get();
        idle();

        // Held upright, the camera facing magnetic north: gravity along y, the field ahead and a little down
        activity.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.81f, 0}).build());
        activity.onSensorChanged(SensorEventBuilder.newBuilder(magnetometer, new float[]{0, -5, -40}).build());
        // prepare leaves LocationHolder at latitude 0 and longitude 0, so before any fix the
        // heading equals the declination there.
        assertEquals(declination(0, 0), heading(), 0.002);

        activity.onLocationChanged(fix(7.9570, 80.7597, 10));
        // The reading is sent again after the fix, so the rotation is recomputed with the site's
        // declination.
        activity.onSensorChanged(SensorEventBuilder.newBuilder(magnetometer, new float[]{0, -5, -40}).build());
        double atSite = declination(7.9570, 80.7597);
        assertEquals(atSite, heading(), 0.002);

        // A change between the magnetometer's thresholds (2 and 4) is taken by half
        activity.onSensorChanged(SensorEventBuilder.newBuilder(magnetometer, new float[]{3, -5, -40}).build());
        // Worked numbers: x moves from 0 to 3, half of it (1.5) is taken, and with the field 40
        // units ahead the heading turns by atan2(1.5, 40), about 0.0375 rad, subtracted from the
        // site's declination.
        assertEquals(atSite - Math.atan2(1.5, 40), heading(), 0.002);
    }

    private static double declination(double latitude, double longitude) {
        // Declination in radians from Android's GeomagneticField at altitude 0 and the current
        // time; the 0.002 rad tolerance in the asserts leaves room for small differences.
        return Math.toRadians(new GeomagneticField((float) latitude, (float) longitude, 0, System.currentTimeMillis()).getDeclination());
    }

    /** True heading of the camera's view, east of north, from LocationHolder's camera rotation. */
    private static double heading() {
        float[] m = new float[9];
        LocationHolder.getCameraRotation().copyTo(m);
        // Reads entries 6 and 8 of the nine values copied from the rotation and turns them into an
        // angle with atan2.
        return Math.atan2(-m[6], m[8]);
    }
}
