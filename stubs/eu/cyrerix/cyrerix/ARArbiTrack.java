/*
 * Stand-in for the AR SDK's ArbiTrack tracker. The SDK tracks the camera with a native renderer
 * that can't be had here; this one keeps a world node and a target node, and starting it anchors
 * the world where the target is and tells the listeners.
 */
package eu.cyrerix.cyrerix;

import java.util.ArrayList;
import java.util.List;

public class ARArbiTrack {

    private static ARArbiTrack instance;

    private ARNode world;
    private ARNode targetNode;
    private boolean isTracking;
    private final List<ARArbiTrackListener> listeners = new ArrayList<>();

    public static synchronized ARArbiTrack getInstance() {
        if (instance == null) {
            instance = new ARArbiTrack();
        }
        return instance;
    }

    /**
     * Starts afresh: an empty world, no target, no listeners, not tracking.
     */
    public void initialise() {
        world = new ARNode();
        targetNode = null;
        isTracking = false;
        listeners.clear();
    }

    public ARNode getWorld() {
        return world;
    }

    public void setTargetNode(ARNode targetNode) {
        this.targetNode = targetNode;
    }

    public ARNode getTargetNode() {
        return targetNode;
    }

    public void addListener(ARArbiTrackListener listener) {
        listeners.add(listener);
    }

    /**
     * Anchors the world at the target's position and orientation, then tells each listener.
     */
    public void start() {
        if (targetNode != null) {
            world.position.set(targetNode.position);
            world.setOrientation(targetNode.getOrientation());
        }
        isTracking = true;
        for (ARArbiTrackListener listener : listeners) {
            listener.arbiTrackStarted();
        }
    }

    public void stop() {
        isTracking = false;
    }

    public boolean getIsTracking() {
        return isTracking;
    }
}
