/*
 * Stand-in for the AR SDK's ARLightMaterial. The SDK lights meshes in its native renderer, which
 * can't be had here; this material keeps the texture and the ambient and diffuse colours it is
 * given.
 */
package eu.cyrerix.cyrerix;

import com.jme3.math.Vector3f;

public class ARLightMaterial {

    private ARTexture2D texture;
    private final Vector3f ambient = new Vector3f(0, 0, 0);
    private final Vector3f diffuse = new Vector3f(1, 1, 1);

    public void setTexture(ARTexture2D texture) {
        this.texture = texture;
    }

    public void setAmbient(float r, float g, float b) {
        ambient.set(r, g, b);
    }

    public void setDiffuse(float r, float g, float b) {
        diffuse.set(r, g, b);
    }
}
