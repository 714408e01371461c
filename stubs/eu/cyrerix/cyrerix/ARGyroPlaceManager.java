/*
 * Stand-in for the AR SDK's ARGyroPlaceManager. The SDK places its world from the gyroscope in a
 * native renderer that can't be had here; this one keeps the world node and sets it on the floor
 * at the depth it is given.
 */
package eu.cyrerix.cyrerix;

public class ARGyroPlaceManager {

    private static ARGyroPlaceManager instance;

    private ARNode world;

    public static synchronized ARGyroPlaceManager getInstance() {
        if (instance == null) {
            instance = new ARGyroPlaceManager();
        }
        return instance;
    }

    /**
     * Starts afresh with an empty world at the origin.
     */
    public void initialise() {
        world = new ARNode();
    }

    public ARNode getWorld() {
        return world;
    }

    /**
     * Moves the world down (or up) to the floor, depth units along the y axis.
     */
    public void setFloorDepth(float depth) {
        world.setPosition(0, depth, 0);
    }
}
