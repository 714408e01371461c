/*
 * Stand-in for the AR SDK's ARActivity. The SDK draws the camera and its scene with a native
 * renderer that can't be had here, so the AR view is an ordinary View that fills the screen. The
 * activity registers itself with ARRenderer while it lives and calls setup() once the view is
 * attached.
 */
package eu.cyrerix.cyrerix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class ARActivity extends Activity {

    private View arView;

    /**
     * Makes this the running activity and shows the AR view. setup() is posted to the view, so it
     * runs once the view is attached and after the subclass's onCreate has finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARRenderer.getInstance().setActivity(this);

        arView = new View(this);
        setContentView(arView);
        arView.post(new Runnable() {
            @Override
            public void run() {
                setup();
            }
        });
    }

    /**
     * Called once when the AR view is ready. Subclasses build their nodes here.
     */
    public void setup() {
    }

    public View getARView() {
        return arView;
    }

    /**
     * The running AR activity, or null when none is running.
     */
    public static Context getContext() {
        return ARRenderer.getInstance().getActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ARRenderer.getInstance().clearActivity(this);
    }
}
