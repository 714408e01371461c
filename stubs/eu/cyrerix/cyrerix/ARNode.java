/*
 * Stand-in for the AR SDK's ARNode. The SDK renders its scene graph natively, which can't be had
 * here; this node keeps the graph itself: its parent and children, position, orientation, scale and
 * visibility.
 */
package eu.cyrerix.cyrerix;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

import java.util.ArrayList;
import java.util.List;

public class ARNode {

    private ARNode parent;
    private final List<ARNode> children = new ArrayList<>();

    Vector3f position = new Vector3f(0, 0, 0);
    Quaternion orientation = new Quaternion();
    Vector3f scale = new Vector3f(1, 1, 1);
    boolean visible = true;

    /**
     * Adds the child under this node, taking it from its earlier parent first.
     */
    public void addChild(ARNode child) {
        child.remove();
        child.parent = this;
        children.add(child);
    }

    public List<ARNode> getChildren() {
        return children;
    }

    public void removeAllChildren() {
        for (ARNode child : children) {
            child.parent = null;
        }
        children.clear();
    }

    /**
     * Takes this node from its parent. A node without a parent stays as it is.
     */
    public void remove() {
        if (parent != null) {
            parent.children.remove(this);
            parent = null;
        }
    }

    public void setPosition(float x, float y, float z) {
        position.set(x, y, z);
    }

    public void setOrientation(Quaternion orientation) {
        this.orientation.set(orientation);
    }

    public Quaternion getOrientation() {
        return orientation;
    }

    public void setScale(Vector3f scale) {
        this.scale.set(scale);
    }

    /**
     * Multiplies the scale on all three axes by the same factor.
     */
    public void scaleByUniform(float factor) {
        scale.multLocal(factor);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
