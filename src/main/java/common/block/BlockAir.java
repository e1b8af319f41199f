package common.block;

import common.world.State;

/**
 * Der leere Block: kein Würfel, durchsichtig und von Strahlen nie getroffen.
 */
public class BlockAir extends Block
{
	public BlockAir()
	{
		super(Material.NONE);
		this.setNoCube();
	}

	@Override
	public boolean canRayTrace(final State state, final boolean hitLiquids)
	{
		// Rays pass through air and hit what lies behind it.
		return false;
	}
}
