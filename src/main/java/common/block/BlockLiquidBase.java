package common.block;

import common.properties.PropertyInteger;
import common.world.State;

/**
 * Gemeinsame Oberklasse der stehenden und fließenden Flüssigkeiten.
 */
public abstract class BlockLiquidBase extends Block
{
	/** 0 ist die Quelle, 1 bis 7 immer niedrigere Stufen, ab 8 fallende Flüssigkeit */
	public static final PropertyInteger LEVEL = PropertyInteger.create("level", 0, 15);

	public BlockLiquidBase(final Material material)
	{
		// LEVEL is the only property, so every liquid state differs only in its level.
		super(material, LEVEL);
		this.setNoCube();
	}

	/**
	 * Gibt den leeren Anteil der Blockhöhe für die Flüssigkeitsstufe zurück.
	 */
	public static float getLiquidHeightPercent(int level)
	{
		// Falling liquid fills the block like a source; each of the eight levels lowers the
		// surface by a ninth, so a source leaves 1/9 and level 7 leaves 8/9 empty.
		if (level >= 8) {
			level = 0;
		}
		// For example, level 3 leaves 4/9 of the block empty.
		return (float)(level + 1) / 9.0F;
	}

	/**
	 * Nur Quellen werden getroffen, und nur wenn Flüssigkeiten gesucht werden.
	 */
	@Override
	public boolean canRayTrace(final State state, final boolean hitLiquids)
	{
		// Flowing levels are never hit, so a ray through flowing liquid reaches what lies behind
		// it.
		return hitLiquids && state.getValue(LEVEL) == 0;
	}
}
