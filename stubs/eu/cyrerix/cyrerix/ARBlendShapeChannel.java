/*
 * Stand-in for the AR SDK's ARBlendShapeChannel. The SDK blends mesh shapes in its native renderer,
 * which can't be had here; this channel keeps the influence ARBlendAnimationChannel gives it.
 */
package eu.cyrerix.cyrerix;

public class ARBlendShapeChannel {

    private float influence;

    public void setInfluence(float influence) {
        this.influence = influence;
    }
}
