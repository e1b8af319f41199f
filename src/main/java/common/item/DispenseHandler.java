/*
 * Callback that dispenses a stack from a tile entity at a position and side, returning an
 * ItemStack.
 */
package common.item;

import common.tileentity.TileEntity;
import common.util.Vec3;
import common.world.AWorldServer;
import common.world.LocalPos;
import common.world.Side;

public interface DispenseHandler
{
    ItemStack dispenseStack(AWorldServer world, TileEntity tile, Vec3 position, LocalPos pos, Side side, ItemStack stack);
}
