/*
 * Stand-in for the AR SDK's ARImageNode. The SDK draws the image with its native renderer, which
 * can't be had here; this node reads the named image from the app's assets into its texture and
 * keeps its place in the node tree.
 */
package eu.cyrerix.cyrerix;

public class ARImageNode extends ARNode {

    private final ARTexture2D texture = new ARTexture2D();

    /**
     * Node for an image the SDK makes itself, such as the watermark.
     */
    ARImageNode() {
    }

    /**
     * @param imageName file name of the image in the app's assets, for example "target_point.png".
     */
    public ARImageNode(String imageName) {
        texture.loadFromAsset(imageName);
    }

    public ARTexture2D getTexture() {
        return texture;
    }
}
