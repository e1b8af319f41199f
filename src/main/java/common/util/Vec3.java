package common.util;

/**
 * Immutable double vector; every operation returns a new instance.
 */
public class Vec3 {
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Colour 0xRRGGBB as (r, g, b), each in 0..1. */
    public Vec3(int rgb) {
        // Each channel is masked to 8 bits and scaled, e.g. 0xFF8000 gives (1.0, about 0.502,
        // 0.0); bits above the lowest 24 are ignored.
        this((double)(rgb >> 16 & 255) / 255.0, (double)(rgb >> 8 & 255) / 255.0, (double)(rgb & 255) / 255.0);
    }

    /** Liefert vec - this */
    public Vec3 subtractRev(Vec3 vec) {
        return new Vec3(vec.x - this.x, vec.y - this.y, vec.z - this.z);
    }

    /** A vector of (almost) zero length stays the zero vector. */
    public Vec3 normalize() {
        double len = Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
        // The 1.0E-4 cutoff avoids dividing by a near-zero length, which would inflate the
        // components or give NaN.
        return len < 1.0E-4 ? new Vec3(0.0, 0.0, 0.0) : new Vec3(this.x / len, this.y / len, this.z / len);
    }

    public Vec3 cross(Vec3 vec) {
        // Right-handed: (1, 0, 0) cross (0, 1, 0) gives (0, 0, 1).
        return new Vec3(this.y * vec.z - this.z * vec.y, this.z * vec.x - this.x * vec.z, this.x * vec.y - this.y * vec.x);
    }

    public Vec3 add(double x, double y, double z) {
        return new Vec3(this.x + x, this.y + y, this.z + z);
    }

    /**
     * Squared, so distances compare without a square root.
     */
    public double distanceSq(Vec3 vec) {
        double x = vec.x - this.x;
        double y = vec.y - this.y;
        double z = vec.z - this.z;
        return x * x + y * y + z * z;
    }

    /**
     * Point on the segment from this to end where x equals the value, or null if the segment is
     * (nearly) parallel to that plane or does not reach it.
     */
    public Vec3 intermediateX(Vec3 end, double x) {
        return this.intermediate(end, end.x - this.x, x - this.x);
    }

    public Vec3 intermediateY(Vec3 end, double y) {
        return this.intermediate(end, end.y - this.y, y - this.y);
    }

    public Vec3 intermediateZ(Vec3 end, double z) {
        return this.intermediate(end, end.z - this.z, z - this.z);
    }

    private Vec3 intermediate(Vec3 end, double delta, double dist) {
        // A segment almost parallel to the plane gives no point: delta squared under 1.0E-7 means
        // |delta| under about 3.2E-4.
        if (delta * delta < 1.0E-7)
            return null;
        // frac is how far along the segment the plane lies. Start x 0, end x 4, plane at 1 gives
        // 0.25; outside 0..1 the plane lies beyond an end point.
        double frac = dist / delta;
        return frac >= 0.0 && frac <= 1.0 ? new Vec3(this.x + (end.x - this.x) * frac, this.y + (end.y - this.y) * frac, this.z + (end.z - this.z) * frac) : null;
    }

    /** Dreht um die X-Achse, Winkel im Bogenmaß */
    public Vec3 pitch(float angle) {
        float cos = ExtMath.cos(angle);
        float sin = ExtMath.sin(angle);
        return new Vec3(this.x, this.y * (double)cos + this.z * (double)sin, this.z * (double)cos - this.y * (double)sin);
    }

    /** Dreht um die Y-Achse, Winkel im Bogenmaß */
    public Vec3 yaw(float angle) {
        float cos = ExtMath.cos(angle);
        float sin = ExtMath.sin(angle);
        return new Vec3(this.x * (double)cos + this.z * (double)sin, this.y, this.z * (double)cos - this.x * (double)sin);
    }
}
