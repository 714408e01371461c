/*
 * Per-element smoothing whose step size depends on how far the new reading is from the previous
 * value.
 */
package com.belreria.toureazy.main.ar.Location;

/**
 * Smooths sensor readings against the previous ones.
 */
public class SensorFilter {

    // Share of a change taken at once when it lies between the two thresholds
    private static final float MEDIUM_FACTOR = 0.5f;

    // Share of a change taken at once when it is below the smaller threshold
    private static final float SMALL_FACTOR = 0.1f;

    /**
     * Each value follows a change larger than high at once; a change between low and high is
     * taken by half, a smaller one by a tenth, so jitter is damped.
     */
    public static float[] smooth(float low, float high, float[] input, float[] previous) {
        // Returns a new array each call, and previous must be at least as long as input. With low
        // 1, high 5 and previous 10: input 13 gives 11.5, input 10.5 gives 10.05, and input 20
        // gives 20.
        float[] output = new float[input.length];
        for (int i = 0; i < input.length; i++) {
            float change = input[i] - previous[i];
            float factor;
            if (Math.abs(change) > high) {
                factor = 1.0f;
            } else if (Math.abs(change) > low) {
                factor = MEDIUM_FACTOR;
            } else {
                factor = SMALL_FACTOR;
            }
            output[i] = previous[i] + factor * change;
        }
        return output;
    }
}
