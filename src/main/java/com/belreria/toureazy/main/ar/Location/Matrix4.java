/*
 * A 3x3 matrix in row-major order behind synchronized methods, so one thread can set it while
 * another copies it. set(Matrix4) copies through the result scratch array, multiply
 * post-multiplies by another matrix, and invert divides the adjugate by the determinant.
 */
package com.belreria.toureazy.main.ar.Location;

/**
 * A 3x3 rotation matrix, kept row by row in nine values.
 */
public class Matrix4 {

    private final float[] values = new float[9];

    // Scratch buffer for multiply and invert
    private final float[] result = new float[9];

    public Matrix4() {
        setIdentity();
    }

    public synchronized void setIdentity() {
        set(1, 0, 0, 0, 1, 0, 0, 0, 1);
    }

    public synchronized void set(float v0, float v1, float v2, float v3, float v4, float v5, float v6, float v7, float v8) {
        values[0] = v0;
        values[1] = v1;
        values[2] = v2;
        values[3] = v3;
        values[4] = v4;
        values[5] = v5;
        values[6] = v6;
        values[7] = v7;
        values[8] = v8;
    }

    public synchronized void set(Matrix4 other) {
        other.copyTo(result);
        System.arraycopy(result, 0, values, 0, 9);
    }

    /**
     * Sets this matrix to this times other, so other is applied to a vector first.
     */
    public synchronized void multiply(Matrix4 other) {
        float[] o = new float[9];
        other.copyTo(o);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Row of this times column of o. o is copied first, so multiplying a matrix by
                // itself reads values that have not yet been changed.
                result[row * 3 + col] = values[row * 3] * o[col]
                        + values[row * 3 + 1] * o[3 + col]
                        + values[row * 3 + 2] * o[6 + col];
            }
        }
        System.arraycopy(result, 0, values, 0, 9);
    }

    /**
     * Replaces this matrix by its inverse; a matrix with no inverse is left as it is.
     */
    public synchronized void invert() {
        float[] m = values;
        // result receives the adjugate (the transposed cofactors); for the identity it is the
        // identity itself, and the determinant is 1.
        result[0] = m[4] * m[8] - m[5] * m[7];
        result[1] = m[2] * m[7] - m[1] * m[8];
        result[2] = m[1] * m[5] - m[2] * m[4];
        result[3] = m[5] * m[6] - m[3] * m[8];
        result[4] = m[0] * m[8] - m[2] * m[6];
        result[5] = m[2] * m[3] - m[0] * m[5];
        result[6] = m[3] * m[7] - m[4] * m[6];
        result[7] = m[1] * m[6] - m[0] * m[7];
        result[8] = m[0] * m[4] - m[1] * m[3];
        // Expands along the first row using the matching cofactors result[0], result[3] and
        // result[6].
        float determinant = m[0] * result[0] + m[1] * result[3] + m[2] * result[6];
        // Only an exact zero leaves values untouched; any other determinant divides every
        // cofactor.
        if (determinant == 0) {
            return;
        }
        for (int i = 0; i < 9; i++) {
            values[i] = result[i] / determinant;
        }
    }

    /**
     * Writes the nine values, row by row, into an array of nine.
     */
    public synchronized void copyTo(float[] out) {
        System.arraycopy(values, 0, out, 0, 9);
    }
}
