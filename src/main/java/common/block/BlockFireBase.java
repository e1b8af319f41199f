package common.block;

import common.properties.Property;
import common.properties.PropertyBool;
import common.properties.PropertyInteger;
import common.world.IBlockArea;
import common.world.LocalPos;

/**
 * Gemeinsame Oberklasse der Feuerblöcke. Die Seiten-, Ober- und Variationseigenschaften hängen nur
 * von den Nachbarblöcken ab und werden daher nicht im Speicherstand gesichert.
 */
public class BlockFireBase extends Block
{
	public static final PropertyBool    NORTH = PropertyBool.create("north");
	public static final PropertyBool    EAST  = PropertyBool.create("east");
	public static final PropertyBool    SOUTH = PropertyBool.create("south");
	public static final PropertyBool    WEST  = PropertyBool.create("west");
	/** 0 ohne brennbaren Block darüber, sonst 1 oder 2 je nach Variante */
	public static final PropertyInteger UPPER = PropertyInteger.create("upper", 0, 2);
	public static final PropertyBool    FLIP  = PropertyBool.create("flip");
	public static final PropertyBool    ALT   = PropertyBool.create("alt");

	public BlockFireBase(final Material material, final Property[] extra)
	{
		// The first array names the properties that are not saved, here all seven; union adds the
		// same seven to the extra properties of the subclass.
		super(material, new Property[] {NORTH, EAST, SOUTH, WEST, UPPER, FLIP, ALT},
				union(extra, NORTH, EAST, SOUTH, WEST, UPPER, FLIP, ALT));
	}

	/**
	 * Kann der Block an der Position Feuer fangen?
	 */
	public static boolean canCatchFire(final IBlockArea world, final LocalPos pos)
	{
		// The client only receives the encouragement value, the flammability is always 1 there.
		return world.getState(pos).getBlock().getEncouragement() > 0;
	}
}
