/*
 * Describes one body part: texture, name, an untyped options object, per-axis position bounds and
 * an alpha mask whose length sets the color count. The constructor derives the movement flags from
 * the bounds, where an axis counts as moveable when its min and max differ.
 */
package common.entity.living;

public class Part
{
    public final String texture;
    public final String name;
    public final Object options;
    public final int colors;
    public final boolean[] alphaMask;
    public final int dimensions;
    public final boolean hasColor;
    public final boolean moveable;
    public final boolean moveableX, moveableY, moveableZ;
    public final int minX, minY, minZ;
    public final int maxX, maxY, maxZ;

    public Part(String texture, String name, int minX, int minY, int minZ, int maxX, int maxY, int maxZ, boolean[] alphaMask, Object options)
    {
        this.texture = texture;
        this.name = name;
        this.options = options;
        // A null mask throws here; an empty mask gives zero colors and hasColor false.
        this.colors = alphaMask.length;
        this.alphaMask = alphaMask;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
        this.moveableX = minX != maxX;
        this.moveableY = minY != maxY;
        this.moveableZ = minZ != maxZ;
        this.moveable = this.moveableX | this.moveableY | this.moveableZ;
        // Counts moveable axes, e.g. x from 0 to 2, y fixed and z from -1 to 1 gives 2.
        this.dimensions = (this.moveableX ? 1 : 0) + (this.moveableY ? 1 : 0) + (this.moveableZ ? 1 : 0);
        this.hasColor = this.colors > 0;
    }
}
