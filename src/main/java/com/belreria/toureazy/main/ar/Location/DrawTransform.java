/*
 * Holds the per-frame projection state that all markers share: prepare copies the camera rotation
 * and viewer location from LocationHolder, Marker.draw then reads rotation, origin and projector,
 * and reset returns the rotation to identity and clears the origin.
 */
package com.belreria.toureazy.main.ar.Location;

import android.location.Location;

/**
 * The projection set up for each frame: the camera rotation and the location the markers are seen
 * from, and the projector onto the canvas.
 */
public class DrawTransform {

    static final Matrix4 rotation = new Matrix4();
    static final Location origin = new Location("DrawTransform");
    static final CameraProjector projector = new CameraProjector(0, 0, true);

    public static void reset() {
        rotation.setIdentity();
        origin.reset();
    }

    /**
     * Takes the camera rotation and location of this frame from LocationHolder.
     */
    public static void prepare() {
        rotation.set(LocationHolder.getCameraRotation());
        origin.set(LocationHolder.getLocation());
    }
}
