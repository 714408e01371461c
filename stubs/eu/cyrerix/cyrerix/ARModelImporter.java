/*
 * Stand-in for the AR SDK's ARModelImporter. The SDK imports models into its native renderer,
 * which can't be had here; this importer reads the model file as text and makes one mesh node for
 * each object the file names on an "o" line, as in a Wavefront OBJ file, or one mesh for the whole
 * file when it names none.
 */
package eu.cyrerix.cyrerix;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ARModelImporter {

    private static final String TAG = "ARModelImporter";

    private ARModelNode node;

    /**
     * Reads the model at the path. A file that can't be read is logged and leaves no node, so
     * getNode returns null.
     */
    public boolean loadFromPath(String path) {
        node = null;
        ARModelNode model = new ARModelNode();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("o ")) {
                    model.addMeshNode(new ARMeshNode());
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot read model " + path, e);
            return false;
        }
        if (model.getMeshNodes().isEmpty()) {
            model.addMeshNode(new ARMeshNode());
        }
        node = model;
        return true;
    }

    /**
     * The model last loaded, or null when loading failed or nothing was loaded.
     */
    public ARModelNode getNode() {
        return node;
    }
}
