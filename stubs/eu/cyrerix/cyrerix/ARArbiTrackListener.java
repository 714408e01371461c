/*
 * Stand-in for the AR SDK's ARArbiTrackListener, told by the ARArbiTrack stand-in when tracking
 * starts (the SDK's tracker runs in a native renderer that can't be had here).
 */
package eu.cyrerix.cyrerix;

public interface ARArbiTrackListener {

    void arbiTrackStarted();
}
