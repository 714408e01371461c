/*
 * Stand-in for the AR SDK's ARMeshNode. The SDK draws meshes with its native renderer, which can't
 * be had here; this node is one mesh of a loaded model and keeps the material set on it.
 */
package eu.cyrerix.cyrerix;

public class ARMeshNode extends ARNode {

    private ARLightMaterial material;

    public void setMaterial(ARLightMaterial material) {
        this.material = material;
    }
}
