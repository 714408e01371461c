/*
 * Projects camera-space 3D points onto a 2D view with a pinhole model: each screen coordinate is
 * the focal length times x or y divided by depth, then shifted so the origin sits at the view
 * center plus caller offsets.
 */
package com.belreria.toureazy.main.ar.Location;

public class CameraProjector {

    private static final float[] cameraSpacePoint = new float[3];
    private static final float[] screenPoint = new float[3];

    public static final float FIELD_OF_VIEW = (float)Math.toRadians(45.0f);

    // The current canvas dimensions and focal length
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Stays 0 until setFieldOfView runs and uses the width at that moment, so call it after
     * setViewSize; e.g. width 800 at 45° gives 400 / tan(22.5°) ≈ 965.7.
     */
    private float focalLength = 0;


    public CameraProjector(int width, int height, boolean landscape) {
        setViewSize(width, height, landscape);
    }

    public int getWidth() {
        return viewWidth;
    }

    public void setFieldOfView(float FOV) {
        focalLength = ((float)(viewWidth / 2))/((float)Math.tan(FOV /2.0f));
    }

    public void setViewSize(int width, int height, boolean landscape) {
        viewWidth = width;
        viewHeight = height;
    }

    public void projectPoint(Vector3 point3D, Vector3 out, float xOffset, float yOffset) {

        point3D.copyTo(cameraSpacePoint);

        // Points ahead of the camera have negative z, so dividing by -z keeps the sign of x; e.g.
        // (1, 0, -10) with focal 965.7 gives 96.57, plus 400 for an 800-wide view.
        screenPoint[0] = focalLength * cameraSpacePoint[0] / -cameraSpacePoint[2];
        screenPoint[1] = focalLength * cameraSpacePoint[1] / -cameraSpacePoint[2];
        screenPoint[2] = cameraSpacePoint[2];

        screenPoint[0] = screenPoint[0] + xOffset + (viewWidth / 2);
        screenPoint[1] = -screenPoint[1] + yOffset + (viewHeight / 2);

        out.setFromArray(screenPoint);
    }

    public int getHeight() {
        return viewHeight;
    }


    /**
     * Ignores the point's x and y and keeps only its depth, so the point always lands at the view
     * center plus the offsets.
     */
    public void projectPointFlat(Vector3 point3D, Vector3 out, float xOffset, float yOffset) {

        point3D.copyTo(cameraSpacePoint);

        screenPoint[2] = cameraSpacePoint[2];
        screenPoint[1] = yOffset + (viewHeight / 2);
        screenPoint[0] = xOffset+ (viewWidth / 2);

        out.setFromArray(screenPoint);
    }

}
