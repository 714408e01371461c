/*
 * Stand-in for the AR SDK's ARAPIKey. The SDK checks its licence key inside its native renderer,
 * which can't be had here; this one only stores the key it is given and grants no licence for any
 * key.
 */
package eu.cyrerix.cyrerix;

public class ARAPIKey {

    private static ARAPIKey instance;

    private String apiKey;

    public static synchronized ARAPIKey getInstance() {
        if (instance == null) {
            instance = new ARAPIKey();
        }
        return instance;
    }

    public void setAPIKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
