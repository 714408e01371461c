/*
 * Draws the radar in the canvas's top-left corner each frame from LocationHolder: the disc, the
 * range label under it, and one dot per marker. Each dot uses the cameraPosition from that
 * marker's last Marker.draw.
 */
package com.belreria.toureazy.main.ar.Location;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the radar: a disc around the viewer, its range, and a dot for each marker where it lies
 * from the camera, ahead being up. A marker beyond the range sits on the rim.
 */
public class OverlayRenderer {

    private static final float RADIUS = 100f;
    private static final float MARGIN = 20f;
    private static final float DOT_RADIUS = 6f;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayRenderer() {
        discPaint.setColor(Color.argb(128, 0, 0, 0));
        dotPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(24f);
    }

    public void draw(Canvas canvas) {
        float centerX = MARGIN + RADIUS;
        float centerY = MARGIN + RADIUS;
        canvas.drawCircle(centerX, centerY, RADIUS, discPaint);

        float range = LocationHolder.getRadius();
        canvas.drawText(Math.round(range) + " m", centerX - RADIUS / 4, centerY + RADIUS + MARGIN, textPaint);

        for (Marker marker : LocationHolder.getMarkers()) {
            // Camera x maps to right and camera z maps to down the disc, scaled so the range spans
            // RADIUS; with a 20 m range, a marker 10 m ahead (z -10) lands 50 px above the centre.
            float x = marker.cameraPosition[0] / range * RADIUS;
            float y = marker.cameraPosition[2] / range * RADIUS;
            float length = (float) Math.hypot(x, y);
            // Pulls the dot back to the rim while keeping its direction; 40 m ahead at a 20 m
            // range becomes 100 px up instead of 200.
            if (length > RADIUS) {
                x = x * RADIUS / length;
                y = y * RADIUS / length;
            }
            canvas.drawCircle(centerX + x, centerY + y, DOT_RADIUS, dotPaint);
        }
    }
}
