/*
 * Vector with value equality over its three coordinates; hashCode folds them with factor 31, so
 * (1, 2, 3) gives (2 + 3 * 31) * 31 + 1 = 2946, and equal vectors hash alike.
 */
package common.util;

/**
 * Immutable integer vector. Equal to any Vec3i, subclasses included, with the same coordinates.
 */
public class Vec3i {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return this.x; }
    public int getY() { return this.y; }
    public int getZ() { return this.z; }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof Vec3i vec && this.x == vec.x && this.y == vec.y && this.z == vec.z;
    }

    @Override
    public int hashCode() {
        return (this.y + this.z * 31) * 31 + this.x;
    }

    @Override
    public String toString() {
        return this.x + ", " + this.y + ", " + this.z;
    }
}
