package common.world;

import common.util.Enumerable;

import java.util.function.Predicate;

/**
 * An axis also tests sides, matching any side whose axis is this one.
 */
public enum Axis implements Enumerable<Axis>, Predicate<Side>, DirectionVec<Axis> {
   X("x"),
   Y("y"),
   Z("z");

   private final String name;

   Axis(String formal) {
      this.name = formal;
   }

   /**
    * Returns if this axis is the Y axis (vertical)
    */
   public boolean isVertical() {
      return this == Y;
   }

   /**
    * Returns if this axis is the X or Z axis (horizontal)
    */
   public boolean isHorizontal() {
      return this != Y;
   }

   /**
    * Get the string name of the axis.
    */
   public String toString() {return this.name;}

   /**
    * A null side never matches any axis.
    */
   public boolean test(Side face) {return face != null && face.getAxis() == this;}

   public String getName() {return this.name;}

   public String getDisplay() {return this.name;}

   /**
    * Y has no horizontal vector and yields null; X maps to EAST and Z to SOUTH.
    */
   public Side getVector() {return this == Y ? null : this == X ? Side.EAST : Side.SOUTH;}

   public boolean isAxis() {return true;}
}
