package common.block;

import common.properties.PropertyInteger;

/**
 * Snow layer blocks; a value of 0 is a single layer, which can be built over.
 */
public interface IBlockSnow {
	/** Property that specifies the number of layers minus one */
	PropertyInteger LAYERS = PropertyInteger.create("layers", 0, 7);
}
