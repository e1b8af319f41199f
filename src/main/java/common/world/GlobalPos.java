/*
 * Extends LocalPos with a dimension, stored as the numeric id from DimensionMap and turned back
 * into a Dimension when asked for. Every public constructor takes a Dimension or a World and
 * converts it to that id. Two GlobalPos are equal only when all three coordinates and the
 * dimension id match, and the hash code adds the id to the coordinate hash.
 */
package common.world;

import common.dimension.Dimension;
import common.init.DimensionMap;

public class GlobalPos extends LocalPos {
  private final int dim;

  private GlobalPos(int x, int y, int z, int dim) {
    super(x, y, z);
    this.dim = dim;
  }

  public GlobalPos(int x, int y, int z, Dimension dim) {
    this(x, y, z, DimensionMap.getId(dim));
  }

  public GlobalPos(int x, int y, int z, World world) {
    this(x, y, z, DimensionMap.getId(world.dimension));
  }

  public GlobalPos(LocalPos pos, Dimension dim) {
    this(pos.getX(), pos.getY(), pos.getZ(), DimensionMap.getId(dim));
  }

  public GlobalPos(LocalPos pos, World world) {
    this(pos.getX(), pos.getY(), pos.getZ(), DimensionMap.getId(world.dimension));
  }

  public Dimension getDimension() {
    return DimensionMap.getDimension(this.dim);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    else {
      // Only another GlobalPos can be equal, so a plain LocalPos with the same coordinates is not.
      if (obj instanceof GlobalPos oth)
        if (this.getX() != oth.getX()) return false;
        else if (this.getY() != oth.getY()) return false;
        else if (this.getZ() != oth.getZ()) return false;
        else return this.dim == oth.dim;

      return false;
    }
  }

  @Override
  public int hashCode() {
    return super.hashCode() * 31 + this.dim;
  }

  @Override
  public String toString() {
    // Resolves the dimension on each call, giving dimension;x;y;z.
    return this.getDimension() + ";" + this.getX() + ";" + this.getY() + ";" + this.getZ();
  }
}
