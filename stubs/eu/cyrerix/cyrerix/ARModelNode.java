/*
 * Stand-in for the AR SDK's ARModelNode. The SDK animates and draws models with its native
 * renderer, which can't be had here; this node holds the meshes ARModelImporter read, as its
 * children, and records when its animation is played.
 */
package eu.cyrerix.cyrerix;

import java.util.ArrayList;
import java.util.List;

public class ARModelNode extends ARNode {

    private final List<ARMeshNode> meshNodes = new ArrayList<>();
    private boolean playing = false;

    void addMeshNode(ARMeshNode meshNode) {
        meshNodes.add(meshNode);
        addChild(meshNode);
    }

    public List<ARMeshNode> getMeshNodes() {
        return meshNodes;
    }

    /**
     * Starts the model's animation. Nothing advances its frames here, as there is no renderer.
     */
    public void play() {
        playing = true;
    }
}
