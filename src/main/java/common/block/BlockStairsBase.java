package common.block;

import common.properties.Property;
import common.properties.PropertyEnum;
import common.util.BaseEnum;
import common.world.IBlockArea;
import common.world.LocalPos;
import common.world.Side;
import common.world.State;

/**
 * Gemeinsame Oberklasse der Treppen. Die Form ergibt sich aus den Nachbartreppen und wird daher
 * nicht im Speicherstand gesichert.
 */
public class BlockStairsBase extends Block
{
	public static enum StairHalf implements BaseEnum<StairHalf>
	{
		TOP, BOTTOM;
	}

	public static enum StairShape implements BaseEnum<StairShape>
	{
		STRAIGHT, INNER_LEFT, INNER_RIGHT, OUTER_LEFT, OUTER_RIGHT;
	}

	/**
	 * The same property object as Rotatable's, so code reading Rotatable.FACING works on stairs
	 * too.
	 */
	public static final PropertyEnum<Side>       FACING = Rotatable.FACING;
	public static final PropertyEnum<StairHalf>  HALF   = PropertyEnum.create("half", StairHalf.class, StairHalf.values());
	public static final PropertyEnum<StairShape> SHAPE  = PropertyEnum.create("shape", StairShape.class, StairShape.values());

	public BlockStairsBase(final Material material, final Property[] extra)
	{
		// Only SHAPE is left out of saving; FACING and HALF are stored.
		super(material, new Property[] {SHAPE}, union(extra, FACING, HALF, SHAPE));
	}

	public static boolean isBlockStairs(final Block block)
	{
		return block instanceof BlockStairsBase;
	}

	/**
	 * Ist an der Position eine Treppe mit derselben Richtung und Hälfte wie 'state'?
	 */
	protected static boolean isSameStair(final IBlockArea world, final LocalPos pos, final State state)
	{
		final State other = world.getState(pos);
		// The shape is not compared, so a corner stair counts as the same stair.
		return isBlockStairs(other.getBlock()) && other.getValue(FACING) == state.getValue(FACING)
				&& other.getValue(HALF) == state.getValue(HALF);
	}

	/**
	 * Setzt die Blockgrenzen auf die Stufenhälfte der Treppe an der Position.
	 *
	 * @return Falsch, wenn vor der Treppe eine quer stehende Treppe derselben Hälfte steht (äußere
	 *         Ecke), sonst wahr (gerade oder innere Ecke)
	 */
	public boolean setBaseBlockBounds(final IBlockArea world, final LocalPos pos)
	{
		final State state = world.getState(pos);
		final boolean top = state.getValue(HALF) == StairHalf.TOP;
		// A bottom half fills y 0 to 0.5 and a top half 0.5 to 1.
		this.setBlockBounds(0.0F, top ? 0.5F : 0.0F, 0.0F, 1.0F, top ? 1.0F : 0.5F, 1.0F);
		final Side facing = state.getValue(FACING);
		final State front = world.getState(pos.offset(facing));
		// A front stair facing along the same axis, same way or opposite, still counts as
		// straight.
		return !isBlockStairs(front.getBlock()) || front.getValue(HALF) != state.getValue(HALF)
				|| front.getValue(FACING).getAxis() == facing.getAxis();
	}
}
