package common.world;

import common.util.Vec3;

/**
 * An immutable axis-aligned box; every operation returns a new box.
 */
public class BoundingBox {
  public final double minX;
  public final double minY;
  public final double minZ;
  public final double maxX;
  public final double maxY;
  public final double maxZ;

  /**
   * The corners may be given in any order.
   */
  public BoundingBox(double x1, double y1, double z1, double x2, double y2, double z2) {
    // Every box keeps min <= max, which all the overlap and offset tests rely on.
    this.minX = Math.min(x1, x2);
    this.minY = Math.min(y1, y2);
    this.minZ = Math.min(z1, z2);
    this.maxX = Math.max(x1, x2);
    this.maxY = Math.max(y1, y2);
    this.maxZ = Math.max(z1, z2);
  }

  /**
   * Extends the box in the direction of the movement: negative components lower the minimum,
   * positive ones raise the maximum.
   */
  public BoundingBox addCoord(double x, double y, double z) {
    // Example: a box spanning 0..1 on X moved by x = -0.5 spans -0.5..1, covering both the start
    // and end positions of the movement.
    return new BoundingBox(this.minX + Math.min(x, 0.0), this.minY + Math.min(y, 0.0), this.minZ + Math.min(z, 0.0),
        this.maxX + Math.max(x, 0.0), this.maxY + Math.max(y, 0.0), this.maxZ + Math.max(z, 0.0));
  }

  /**
   * Grows the box by the amounts on both sides of each axis.
   */
  public BoundingBox expand(double x, double y, double z) {
    // Negative amounts shrink the box. Past half its size the constructor swaps the corners, so
    // the box grows again rather than becoming empty.
    return new BoundingBox(this.minX - x, this.minY - y, this.minZ - z, this.maxX + x, this.maxY + y, this.maxZ + z);
  }

  public BoundingBox union(BoundingBox other) {
    return new BoundingBox(Math.min(this.minX, other.minX), Math.min(this.minY, other.minY), Math.min(this.minZ, other.minZ),
        Math.max(this.maxX, other.maxX), Math.max(this.maxY, other.maxY), Math.max(this.maxZ, other.maxZ));
  }

  public BoundingBox offset(double x, double y, double z) {
    return new BoundingBox(this.minX + x, this.minY + y, this.minZ + z, this.maxX + x, this.maxY + y, this.maxZ + z);
  }

  /**
   * Limits a movement of the other box along X so that it stops at this box. Only applies if the
   * boxes overlap on Y and Z and the other box lies on the side it moves away from.
   */
  public double calculateXOffset(BoundingBox other, double offset) {
    // Overlap on the other two axes is strict, so boxes that only touch edge to edge do not block
    // each other.
    if (other.maxY > this.minY && other.minY < this.maxY && other.maxZ > this.minZ && other.minZ < this.maxZ) {
      // The offset only shrinks and never changes sign. Example: other maxX 2, this minX 2.5 and
      // offset 1 give 0.5. Boxes already overlapping on X leave the offset as it is.
      if (offset > 0.0 && other.maxX <= this.minX) offset = Math.min(offset, this.minX - other.maxX);
      else if (offset < 0.0 && other.minX >= this.maxX) offset = Math.max(offset, this.maxX - other.minX);
    }
    return offset;
  }

  /**
   * Same rule as calculateXOffset, along Y.
   */
  public double calculateYOffset(BoundingBox other, double offset) {
    if (other.maxX > this.minX && other.minX < this.maxX && other.maxZ > this.minZ && other.minZ < this.maxZ) {
      if (offset > 0.0 && other.maxY <= this.minY) offset = Math.min(offset, this.minY - other.maxY);
      else if (offset < 0.0 && other.minY >= this.maxY) offset = Math.max(offset, this.maxY - other.minY);
    }
    return offset;
  }

  /**
   * Same rule as calculateXOffset, along Z.
   */
  public double calculateZOffset(BoundingBox other, double offset) {
    if (other.maxX > this.minX && other.minX < this.maxX && other.maxY > this.minY && other.minY < this.maxY) {
      if (offset > 0.0 && other.maxZ <= this.minZ) offset = Math.min(offset, this.minZ - other.maxZ);
      else if (offset < 0.0 && other.minZ >= this.maxZ) offset = Math.max(offset, this.maxZ - other.minZ);
    }
    return offset;
  }

  /**
   * Strict overlap: boxes that only touch do not intersect.
   */
  public boolean intersectsWith(BoundingBox other) {
    return other.maxX > this.minX && other.minX < this.maxX && other.maxY > this.minY && other.minY < this.maxY
        && other.maxZ > this.minZ && other.minZ < this.maxZ;
  }

  /**
   * Strictly inside: points on the faces are outside.
   */
  public boolean isVecInside(Vec3 vec) {
    return vec.x > this.minX && vec.x < this.maxX && vec.y > this.minY && vec.y < this.maxY && vec.z > this.minZ && vec.z < this.maxZ;
  }

  public double getAverageEdgeLength() {
    return (this.maxX - this.minX + this.maxY - this.minY + this.maxZ - this.minZ) / 3.0;
  }

  public boolean hasNaN() {
    return Double.isNaN(this.minX) || Double.isNaN(this.minY) || Double.isNaN(this.minZ) || Double.isNaN(this.maxX)
        || Double.isNaN(this.maxY) || Double.isNaN(this.maxZ);
  }

  /**
   * The face hit first by the segment from start to end, as a block hit without a block position,
   * or null. As in Block.rayTrace, on equal distances the face checked earlier wins.
   */
  public HitPosition calculateIntercept(Vec3 start, Vec3 end) {
    // The order of both arrays matters: on equal distances the earlier face wins, since only a
    // strictly smaller distance replaces best.
    Vec3[] hits = {start.intermediateX(end, this.minX), start.intermediateX(end, this.maxX), start.intermediateY(end, this.minY),
        start.intermediateY(end, this.maxY), start.intermediateZ(end, this.minZ), start.intermediateZ(end, this.maxZ)};
    Side[] sides = {Side.WEST, Side.EAST, Side.DOWN, Side.UP, Side.NORTH, Side.SOUTH};
    int best = -1;
    for (int n = 0; n < hits.length; n++) {
      // A null point, from a parallel segment or a plane out of reach, is rejected by isOnFace.
      if (this.isOnFace(hits[n], sides[n].getAxis()) && (best < 0 || start.distanceSq(hits[n]) < start.distanceSq(hits[best]))) best = n;
    }
    // The block position is null because the box belongs to no block.
    return best < 0 ? null : new HitPosition(HitPosition.ObjectType.BLOCK, hits[best], sides[best], null);
  }

  /**
   * A point on a plane of the given axis lies on the face if it is within the bounds of the other
   * two axes.
   */
  private boolean isOnFace(Vec3 vec, Axis plane) {
    // The bounds are inclusive, so hits on edges and corners count, unlike in isVecInside.
    return vec != null && (plane == Axis.X || vec.x >= this.minX && vec.x <= this.maxX) && (plane == Axis.Y || vec.y >= this.minY && vec.y <= this.maxY)
        && (plane == Axis.Z || vec.z >= this.minZ && vec.z <= this.maxZ);
  }
}
