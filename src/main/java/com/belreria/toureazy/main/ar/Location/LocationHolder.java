/*
 * Static holder shared by the AR classes: LocationChecker stores the markers,
 * DrawTransform.prepare reads the location and camera rotation, and OverlayRenderer reads the
 * markers and radius. The location, marker and radius accessors lock on the class, and they store
 * and return the objects themselves rather than copies.
 */
package com.belreria.toureazy.main.ar.Location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the AR screens: the current location, the markers, the camera rotation and the
 * radar's range.
 */
public class LocationHolder {

    // Starts at 0,0, which the AR screens treat as no location yet
    private static Location location = new Location("LocationHolder");

    private static List<Marker> markers = new ArrayList<Marker>();

    private static final Matrix4 cameraRotation = new Matrix4();

    // The radar's range in metres
    private static float radius = 20f;

    public static synchronized Location getLocation() {
        return location;
    }

    public static synchronized void setLocation(Location newLocation) {
        location = newLocation;
    }

    public static synchronized List<Marker> getMarkers() {
        return markers;
    }

    public static synchronized void setMarkers(List<Marker> newMarkers) {
        markers = newMarkers;
    }

    public static Matrix4 getCameraRotation() {
        return cameraRotation;
    }

    /**
     * Keeps a copy, as the caller goes on changing its matrix.
     */
    public static void setCameraRotation(Matrix4 rotation) {
        // The matrix object itself never changes, so a reference obtained from getCameraRotation
        // sees each new rotation.
        cameraRotation.set(rotation);
    }

    public static synchronized float getRadius() {
        return radius;
    }

    public static synchronized void setRadius(float range) {
        radius = range;
    }
}
