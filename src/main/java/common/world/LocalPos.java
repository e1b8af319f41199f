package common.world;

import common.entity.Entity;
import common.util.ExtMath;
import common.util.Vec3i;

/**
 * An immutable block position. equals is the one of Vec3i, so it accepts any position with the same
 * coordinates, a GlobalPos included.
 */
public class LocalPos extends Vec3i {
  public static final LocalPos ORIGIN = new LocalPos(0, 0, 0);

  public LocalPos(int x, int y, int z) {
    super(x, y, z);
  }

  /**
   * Only the coordinates are copied, so any Vec3i subclass becomes a plain LocalPos.
   */
  public LocalPos(Vec3i pos) {
    this(pos.getX(), pos.getY(), pos.getZ());
  }

  /**
   * Each coordinate is floored, so -0.5 lies in block -1.
   */
  public LocalPos(double x, double y, double z) {
    // floord rounds toward negative infinity; an int cast would truncate -0.5 to block 0.
    this(ExtMath.floord(x), ExtMath.floord(y), ExtMath.floord(z));
  }

  /**
   * The block containing the entity's position.
   */
  public LocalPos(Entity entity) {
    this(entity.posX, entity.posY, entity.posZ);
  }

  public LocalPos offset(Side side) {
    // Moves one block by the side's offsets. No range is checked, so the result can leave the
    // world's height.
    return new LocalPos(this.getX() + side.getFrontOffsetX(), this.getY() + side.getFrontOffsetY(), this.getZ() + side.getFrontOffsetZ());
  }

  public LocalPos up() {
    return this.offset(Side.UP);
  }

  public LocalPos down() {
    return this.offset(Side.DOWN);
  }

  public LocalPos north() {
    return this.offset(Side.NORTH);
  }

  public LocalPos south() {
    return this.offset(Side.SOUTH);
  }

  public LocalPos west() {
    return this.offset(Side.WEST);
  }

  public LocalPos east() {
    return this.offset(Side.EAST);
  }
}
