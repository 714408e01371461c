/*
 * Stand-in for the AR SDK's ARTexture2D. The SDK uploads textures to its native renderer, which
 * can't be had here; this one decodes the image file into a Bitmap and reports its width.
 */
package eu.cyrerix.cyrerix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ARTexture2D {

    private static final String TAG = "ARTexture2D";

    private Bitmap bitmap;

    /**
     * Reads the image at the path. A file that is missing or holds no image is logged and leaves
     * the texture empty, with a width of 0.
     */
    public boolean loadFromPath(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return load(in, path);
        } catch (IOException e) {
            Log.e(TAG, "Cannot read texture " + path, e);
            bitmap = null;
            return false;
        }
    }

    /**
     * Reads the image from the running activity's assets, as ARImageNode names it.
     */
    boolean loadFromAsset(String name) {
        try (InputStream in = ARActivity.getContext().getAssets().open(name)) {
            return load(in, name);
        } catch (IOException e) {
            Log.e(TAG, "Cannot read texture asset " + name, e);
            bitmap = null;
            return false;
        }
    }

    private boolean load(InputStream in, String name) {
        bitmap = BitmapFactory.decodeStream(in);
        if (bitmap == null) {
            Log.e(TAG, "Not an image: " + name);
            return false;
        }
        return true;
    }

    /**
     * Width in pixels, 0 when no image was loaded.
     */
    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }
}
