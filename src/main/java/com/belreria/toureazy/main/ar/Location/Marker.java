/*
 * One AR POI, drawn each frame. draw must run after DrawTransform.prepare: it turns the POI's
 * offset from DrawTransform.origin into camera space, projects it, and records cameraPosition,
 * screenPosition and visible. OverlayRenderer reads cameraPosition, while drawDetails and
 * isTouched read screenPosition, so all of them reflect the last draw call. Before the first draw
 * both positions are zero and visible is false.
 */
package com.belreria.toureazy.main.ar.Location;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;

/**
 * One AR POI on the radar: its name, location and distance from the current location, and the
 * model shown for it. Markers are ordered by distance.
 */
public class Marker implements Comparable<Marker> {

    // The marker being drawn
    public static Marker currentMarker = null;

    // Size of the symbol and half the side of the square that counts as a touch on it, in pixels
    private static final float SYMBOL_RADIUS = 12f;
    private static final float TOUCH_HALF_SIZE = 60f;

    private static final Paint symbolPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        symbolPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(28f);
        labelPaint.setColor(Color.argb(160, 0, 0, 0));
    }

    private final String name;
    private final Location location;
    private final String modelName;
    private final String modelPath;
    private final String texturePath;
    private final double scale;

    // Metres from the location the marker was made for
    double distance;

    // Where the marker lies from the camera, in metres, and on the screen, in pixels
    final float[] cameraPosition = new float[3];
    private final float[] screenPosition = new float[3];
    private final Vector3 cameraPoint = new Vector3();
    private final Vector3 screenPoint = new Vector3();
    /**
     * Output buffer for Location.distanceBetween, which writes the distance into its first
     * element.
     */
    private final float[] results = new float[1];

    private boolean visible = false;

    public Marker(String name, Location location, double distance, String modelName, String modelPath, String texturePath, double scale) {
        this.name = name;
        this.location = location;
        this.distance = distance;
        this.modelName = modelName;
        this.modelPath = modelPath;
        this.texturePath = texturePath;
        this.scale = scale;
    }

    public String getName() {
        return name;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelPath() {
        return modelPath;
    }

    public String getTexturePath() {
        return texturePath;
    }

    public double getScale() {
        return scale;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Places the marker for this frame: its offset from the frame's location (x east, y up,
     * z south), turned by the camera rotation and projected onto the canvas, moved by x and y. It
     * is drawn when it lies in front of the camera and on the canvas.
     */
    public void draw(Canvas canvas, float x, float y) {
        Location origin = DrawTransform.origin;
        // East offset, measured along the origin's latitude out to the marker's longitude and made
        // negative when the marker lies west; a marker 0.001 degrees west at the equator gives
        // about -111 m.
        Location.distanceBetween(origin.getLatitude(), origin.getLongitude(), origin.getLatitude(), location.getLongitude(), results);
        float east = location.getLongitude() < origin.getLongitude() ? -results[0] : results[0];
        // North offset, measured along the origin's longitude out to the marker's latitude and
        // made negative when the marker lies south.
        Location.distanceBetween(origin.getLatitude(), origin.getLongitude(), location.getLatitude(), origin.getLongitude(), results);
        float north = location.getLatitude() < origin.getLatitude() ? -results[0] : results[0];

        // Height is taken as zero. North becomes negative z, so a point straight ahead of an
        // unrotated camera has z below zero.
        cameraPoint.set(east, 0f, -north);
        cameraPoint.transform(DrawTransform.rotation);
        cameraPoint.copyTo(cameraPosition);

        // Set on every call because the canvas size can change between frames.
        DrawTransform.projector.setViewSize(canvas.getWidth(), canvas.getHeight(), true);
        DrawTransform.projector.setFieldOfView(CameraProjector.FIELD_OF_VIEW);
        DrawTransform.projector.projectPoint(cameraPoint, screenPoint, x, y);
        screenPoint.copyTo(screenPosition);

        // Negative camera z means the point is in front; points behind the camera are dropped even
        // when their projection lands on the canvas. Points exactly on the edges count as on the
        // canvas.
        visible = cameraPosition[2] < 0
                && screenPosition[0] >= 0 && screenPosition[0] <= canvas.getWidth()
                && screenPosition[1] >= 0 && screenPosition[1] <= canvas.getHeight();
        if (visible) {
            canvas.drawCircle(screenPosition[0], screenPosition[1], SYMBOL_RADIUS, symbolPaint);
        }
    }

    /**
     * Shows the name at the centre of the canvas, moved by x and y.
     */
    public void drawCenter(Canvas canvas, float x, float y) {
        drawLabel(canvas, name, canvas.getWidth() / 2f + x, canvas.getHeight() / 2f + y);
    }

    /**
     * Shows the name and distance under the marker.
     */
    public void drawDetails(Canvas canvas) {
        // Placed three symbol radii below the marker's last drawn position; the distance is
        // rounded to whole metres, so 149.6 reads as 150 m.
        drawLabel(canvas, name + " " + Math.round(distance) + " m", screenPosition[0], screenPosition[1] + 3 * SYMBOL_RADIUS);
    }

    private void drawLabel(Canvas canvas, String text, float centerX, float centerY) {
        float width = textPaint.measureText(text);
        float height = textPaint.getTextSize();
        // The background box is padded by 8 px left, right and below; because the text baseline
        // sits at centerY, the box rises one text size above it.
        canvas.drawRect(centerX - width / 2 - 8, centerY - height, centerX + width / 2 + 8, centerY + 8, labelPaint);
        canvas.drawText(text, centerX - width / 2, centerY, textPaint);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * True when the point lies on the marker as last drawn.
     */
    public boolean isTouched(float x, float y) {
        // Hit area is a 120 px square centred on the symbol, so touches up to 60 px away on each
        // axis count; a marker that is not visible never matches.
        return visible
                && Math.abs(x - screenPosition[0]) <= TOUCH_HALF_SIZE
                && Math.abs(y - screenPosition[1]) <= TOUCH_HALF_SIZE;
    }

    /**
     * Nearer markers first; markers at the same distance by name.
     */
    @Override
    public int compareTo(Marker other) {
        int byDistance = Double.compare(distance, other.distance);
        // Ties in distance fall back to the name, so two markers at 50 m sort alphabetically and
        // ties get a fixed order.
        return byDistance != 0 ? byDistance : name.compareTo(other.name);
    }
}
