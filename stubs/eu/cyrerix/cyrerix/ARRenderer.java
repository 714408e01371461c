/*
 * Stand-in for the AR SDK's ARRenderer. The SDK's renderer draws with native code that can't be had
 * here; this one only knows which ARActivity is running, as ARActivity tells it.
 */
package eu.cyrerix.cyrerix;

public class ARRenderer {

    private static ARRenderer instance;

    private ARActivity activity;

    public static synchronized ARRenderer getInstance() {
        if (instance == null) {
            instance = new ARRenderer();
        }
        return instance;
    }

    /**
     * The running AR activity, or null when none is running.
     */
    public ARActivity getActivity() {
        return activity;
    }

    void setActivity(ARActivity activity) {
        this.activity = activity;
    }

    /**
     * Forgets the activity only if it is still the running one, since a newer one may have
     * started before the older one is destroyed.
     */
    void clearActivity(ARActivity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
