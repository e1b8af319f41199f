/*
 * Lists the six block faces, each with an index, an opposite index, a horizontal index (-1 for up
 * and down), an axis and a sign of +1 or -1. The static block fills VALUES by index and
 * HORIZONTALS by horizontal index; the latter runs SOUTH, WEST, NORTH, EAST, while the public
 * HORIZONTAL array runs NORTH, EAST, SOUTH, WEST. Rotations map faces through fixed switch tables,
 * and faces that lie on the rotation axis stay as they are.
 */
package common.world;

import common.util.Enumerable;
import common.util.ExtMath;
import common.util.Vec3i;

public enum Side implements Enumerable<Side>, DirectionVec<Side> {
  DOWN(0, 2, 1, -1, "down", -1, Axis.Y),
  UP(1, 3, 0, -1, "up", 1, Axis.Y),
  NORTH(2, 4, 3, 2, "north", -1, Axis.Z),
  SOUTH(3, 5, 2, 0, "south", 1, Axis.Z),
  WEST(4, 1, 5, 1, "west", -1, Axis.X),
  EAST(5, 0, 4, 3, "east", 1, Axis.X);

  private final int index;
  private final int quadIndex;
  private final int opposite;
  private final int horizontalIndex;
  private final String name;
  private final Axis axis;
  private final int direction;
  private final Vec3i vector;
  private static final Side[] VALUES = new Side[6];
  private static final Side[] HORIZONTALS = new Side[4];
  /**
   * Public order NORTH, EAST, SOUTH, WEST, unlike HORIZONTALS.
   */
  public static final Side[] HORIZONTAL;

  /**
   * Wraps any index, negatives included: -1 % 6 is -1 and abs gives 1, UP.
   */
  public static Side getSide(int index) {
    return VALUES[ExtMath.absi(index % VALUES.length)];
  }

  public static Side getHorizontal(int index) {
    return HORIZONTALS[ExtMath.absi(index % HORIZONTALS.length)];
  }

  public static Side fromAngle(double angle) {
    // Rounds to the nearest quarter turn: 100 gives floor(1.61) = 1, WEST; -90 gives floor(-0.5) =
    // -1, & 3 = 3, EAST.
    return getHorizontal(ExtMath.floord(angle / 90.0 + 0.5) & 3);
  }

  private Side(int index, int quadIndex, int opposite, int horizontalIndex, String name, int direction, Axis axis) {
    this.index = index;
    this.quadIndex = quadIndex;
    this.horizontalIndex = horizontalIndex;
    this.opposite = opposite;
    this.name = name;
    this.axis = axis;
    this.direction = direction;
    // Unit vector along the axis, signed by direction.
    this.vector = axis == Axis.Y ? new Vec3i(0, direction, 0) : (axis == Axis.X ? new Vec3i(direction, 0, 0) : new Vec3i(0, 0, direction));
  }

  public int getIndex() {
    return this.index;
  }

  public int getQuadIndex() {
    return this.quadIndex;
  }

  public int getHorizontalIndex() {
    return this.horizontalIndex;
  }

  public int getDirection() {
    return this.direction;
  }

  public Side getOpposite() {
    return getSide(this.opposite);
  }

  public int getFrontOffsetX() {
    return this.axis == Axis.X ? this.direction : 0;
  }

  public int getFrontOffsetY() {
    return this.axis == Axis.Y ? this.direction : 0;
  }

  public int getFrontOffsetZ() {
    return this.axis == Axis.Z ? this.direction : 0;
  }

  public Axis getAxis() {
    return this.axis;
  }

  public Vec3i getDirVector() {
    return this.vector;
  }

  @Override
  public String toString() {
    return this.name;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public String getDisplay() {
    return this.name;
  }

  @Override
  public Side getVector() {
    // Up and down give null; horizontal sides give themselves.
    return this.axis.isVertical() ? null : this;
  }

  @Override
  public boolean isAxis() {
    return false;
  }

  /**
   * A face on the rotation axis is returned unchanged.
   */
  public Side rotateAround(Axis axis) {
    switch (axis) {
      case X:
        return this != WEST && this != EAST ? this.rotateX() : this;
      case Y:
        return this != UP && this != DOWN ? this.rotateY() : this;
      case Z:
        return this != NORTH && this != SOUTH ? this.rotateZ() : this;
      default:
        throw new IllegalStateException("Kann " + this + " nicht um " + axis + " drehen");
    }
  }

  /**
   * Throws for up and down.
   */
  public Side rotateY() {
    switch (this) {
      case NORTH -> {
        return EAST;
      }
      case EAST -> {
        return SOUTH;
      }
      case SOUTH -> {
        return WEST;
      }
      case WEST -> {
        return NORTH;
      }
      case DOWN, UP -> throw new IllegalStateException("Kann " + this + " nicht um y drehen");
    }
    return null;
  }

  public Side rotateYCCW() {
    switch (this) {
      case NORTH -> {
        return WEST;
      }
      case EAST -> {
        return NORTH;
      }
      case SOUTH -> {
        return EAST;
      }
      case WEST -> {
        return SOUTH;
      }
      case DOWN, UP -> throw new IllegalStateException("Kann " + this + " nicht um y drehen");
    }
    return null;
  }

  /**
   * Cycle DOWN, SOUTH, UP, NORTH; WEST and EAST throw.
   */
  private Side rotateX() {
    switch (this) {
      case DOWN -> {
        return SOUTH;
      }
      case UP -> {
        return NORTH;
      }
      case NORTH -> {
        return DOWN;
      }
      case SOUTH -> {
        return UP;
      }
    }
    throw new IllegalStateException("Kann " + this + " nicht um x drehen");
  }

  /**
   * Cycle DOWN, WEST, UP, EAST; NORTH and SOUTH throw.
   */
  private Side rotateZ() {
    switch (this) {
      case DOWN -> {
        return WEST;
      }
      case UP -> {
        return EAST;
      }
      case WEST -> {
        return UP;
      }
      case EAST -> {
        return DOWN;
      }
    }
    throw new IllegalStateException("Kann " + this + " nicht um z drehen");
  }

  static {
    for (Side dir : values()) {
      VALUES[dir.index] = dir;
      // Only horizontal sides get a HORIZONTALS slot, so the -1 of up and down is never used as an
      // index.
      if (dir.getAxis().isHorizontal()) HORIZONTALS[dir.horizontalIndex] = dir;
    }

    HORIZONTAL = new Side[]{NORTH, EAST, SOUTH, WEST};
  }
}
