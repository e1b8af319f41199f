package common.block;

import common.properties.PropertyEnum;
import common.util.BaseEnum;

/**
 * Rail blocks; the shape names are part of the state ids.
 */
public interface IBlockRail {
	enum Shape implements BaseEnum<Shape> {
		/**
		 * Renaming a constant changes the ids of the states that use it.
		 */
		NORTH_SOUTH,
		EAST_WEST,
		ASCENDING_EAST,
		ASCENDING_WEST,
		ASCENDING_NORTH,
		ASCENDING_SOUTH,
		SOUTH_EAST,
		SOUTH_WEST,
		NORTH_WEST,
		NORTH_EAST;
	}

	/** Property that specifies the course of the rail */
	PropertyEnum<Shape> SHAPE = PropertyEnum.create("shape", Shape.class, Shape.values());
}
