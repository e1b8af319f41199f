package common.block;

/**
 * Marks still liquids; implementors are subclasses of {@link BlockLiquidBase}.
 */
public interface IBlockStaticLiquid {
}
