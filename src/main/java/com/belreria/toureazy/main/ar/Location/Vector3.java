/*
 * Keeps a three-component float vector whose set, add, copy, transform, equals and toString
 * methods lock on the instance, so each of these sees or writes x, y and z as a group. transform
 * multiplies the vector by nine values a Matrix4 copies into a reusable scratch array, read as a
 * row-major 3x3 matrix. setFrom, addFrom and setFromArray feed the locked set or add.
 */
package com.belreria.toureazy.main.ar.Location;

public class Vector3 {

    private final float[] rotationMatrix = new float[9];

    private volatile float x = 0;
    private volatile float y = 0;
    private volatile float z = 0;

    private volatile float spare = 0;

    public Vector3() {
        this(0f, 0f, 0f);
    }

    public Vector3(float x, float y, float z) {
        set(x, y, z);
    }

    public synchronized float getY() {
        return y;
    }

    public synchronized void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public synchronized void transform(Matrix4 matrix) {
        // A null matrix leaves the vector unchanged instead of failing.
        if(matrix==null){
            return;
        }

        matrix.copyTo(rotationMatrix);
        // The new components are built in locals from the old x, y and z; writing this.x first
        // would feed the changed x into y and z. With an identity matrix, (1,2,3) stays (1,2,3).
        float x = this.x*rotationMatrix[0] + this.y*rotationMatrix[1] + this.z*rotationMatrix[2];
        float y = this.x*rotationMatrix[3] + this.y*rotationMatrix[4] + this.z*rotationMatrix[5];
        float z = this.x*rotationMatrix[6] + this.y*rotationMatrix[7] + this.z*rotationMatrix[8];
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setFrom(Vector3 otherVector) {
        if(otherVector==null){
            return;
        }

        set(otherVector.x, otherVector.y, otherVector.z);
    }

    public synchronized void copyTo(float[] set) {
        // The target array must hold exactly three floats; otherwise this throws
        // IllegalArgumentException.
        if (set == null || set.length != 3) {
            throw new IllegalArgumentException("get() array must be non-NULL and size of 3");
        }

        set[0] = x;
        set[1] = y;
        set[2] = z;
    }

    public synchronized void add(float x, float y, float z) {
        this.x += x;
        this.y += y;
        this.z += z;
    }

    public void addFrom(Vector3 otherVector) {
        if (otherVector==null) return;

        add(otherVector.x, otherVector.y, otherVector.z);
    }

    public void setFromArray(float[] v) {
        if (v == null || v.length != 3) {
            throw new IllegalArgumentException("get() array must be non-NULL and size of 3");
        }

        set(v[0], v[1], v[2]);
    }

    @Override
    public synchronized boolean equals(Object object) {
        // Components are compared with ==, so a NaN component makes a vector unequal even to
        // itself, while 0.0 and -0.0 compare equal.
        if(!(object instanceof Vector3)) return false;

        return ((Vector3)object).y==y&&((Vector3)object).x==x&&((Vector3)object).z==z;
    }

    @Override
    public synchronized String toString() {
        return "x = " + x + ", y = " + y +", z = " + z;
    }
}
