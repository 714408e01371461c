package com.belreria.toureazy.main.ar.Location;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.belreria.toureazy.main.ar.AROpenActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws LocationHolder's markers on every frame. While a model is rendered, onDraw draws nothing.
 */
public class MarkerOverlayView extends View {

    // Used to ensure we only process one canvas at a time
    private static final AtomicBoolean isDrawing = new AtomicBoolean(false);

    private static final OverlayRenderer overlayRenderer = new OverlayRenderer();

    private boolean modelRendered = false;

    // A vector for a marker position
    private static final float[] markerPosition = new float[3];

    // A list of markers currently visible on the screen
    private static final List<Marker> visibleMarkers = new ArrayList<Marker>();

    private static final TreeSet<Marker> sortedMarkers = new TreeSet<Marker>();


    /**
     * Initiate the view
     * @param context the application context
     */

    public MarkerOverlayView(Context context) {

        super(context);
    }


    /**
     * Set back to 200 at the start of each frame. The center marker is therefore the closest one
     * of the frame's markers, and markers 200 m or farther never become it.
     */
    private double nearestDistance = 200;
    private Marker nearestMarker = null;

    /**
     * Called every time the screen updates
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // If we have no canvas in this update just return
        if (canvas == null)
            return;


        if (!modelRendered) {
        // If we are currently processing a canvas then don't process another in this update
        if (!isDrawing.compareAndSet(false, true))
            return;


        // Get all the markers
        List<Marker> markers = LocationHolder.getMarkers();

        DrawTransform.reset();
        DrawTransform.prepare();

        // The static visible list is rebuilt from scratch each frame.
        visibleMarkers.clear();
        nearestDistance = 200;
        nearestMarker = null;

        for (Marker iMarker : markers) {
            Marker.currentMarker = iMarker;

            /**
             * Render the marker to the canvas.
             */
            Marker.currentMarker.draw(canvas, 0, 0);

            //FIND THE NAREST MARKER AND DISPLAY ON CENTER
            double d = iMarker.distance;

            if(d<nearestDistance){
                nearestDistance =d;
                nearestMarker=Marker.currentMarker;
            }

                /**
                 * If the marker is visible add it to the visible marker list.
                 */

                if (iMarker.isVisible()) {
                    visibleMarkers.add(iMarker);
                }


        }

        /**
         * Draw the nearest marker at the center, then the details of each
         * visible marker.
         */
        if(nearestMarker!=null){
            nearestMarker.drawCenter(canvas,0,0);
            Log.d("UPDATE","UPDATE OF A CENTER MARKER "+nearestMarker.getName());
        }

        for (Marker marker : visibleMarkers) {
            marker.drawDetails(canvas);
        }

        // The overlay renderer draws only while AROpenActivity.trackingEnabled is true.
        if (AROpenActivity.trackingEnabled)
            overlayRenderer.draw(canvas);


        // This canvas has now been processed
        isDrawing.set(false);
            }
    }

    public void setIsModelRendered(boolean rendered){
        modelRendered = rendered;
    }

}
