package common.util;

/**
 * Immutable float vector for model geometry and normals.
 */
public class Vec3f {
    public final float x;
    public final float y;
    public final float z;

    public Vec3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float dot(Vec3f vec) {
        return this.x * vec.x + this.y * vec.y + this.z * vec.z;
    }

    /** A vector of (almost) zero length stays the zero vector. */
    public Vec3f normalize() {
        // Length comes from the dot product with itself. The cutoff matches Vec3.normalize, so a
        // degenerate normal becomes (0, 0, 0) rather than NaN.
        float len = ExtMath.sqrtf(this.dot(this));
        return len < 1.0E-4F ? new Vec3f(0.0F, 0.0F, 0.0F) : new Vec3f(this.x / len, this.y / len, this.z / len);
    }
}
