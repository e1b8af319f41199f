/*
 * Result of a ray hit: either a block hit with side and position, or an entity hit with block and
 * side null.
 */
package common.world;

import common.entity.Entity;
import common.util.BaseEnum;
import common.util.Vec3;

public class HitPosition {
  public final ObjectType type;
  public final LocalPos block;
  public final Side side;
  public final Vec3 vec;
  public final Entity entity;

  public HitPosition(Entity entity) {
    // Uses the entity's current position as the hit point.
    this(entity, new Vec3(entity.posX, entity.posY, entity.posZ));
  }

  public HitPosition(ObjectType type, Vec3 vec, Side side, LocalPos block) {
    this.type = type;
    this.block = block;
    this.side = side;
    this.entity = null;
    // The block constructor copies the hit vector; the entity constructor keeps the one passed in.
    this.vec = new Vec3(vec.x, vec.y, vec.z);
  }

  public HitPosition(Entity entity, Vec3 vec) {
    this.type = ObjectType.ENTITY;
    this.block = null;
    this.side = null;
    this.entity = entity;
    this.vec = vec;
  }

  public static enum ObjectType implements BaseEnum<ObjectType> {
    MISS,
    BLOCK,
    ENTITY
  }
}
