/*
 * Callback run after a block is destroyed with an item, given the server world, block state,
 * position and entity.
 */
package common.item;

import common.entity.living.Living;
import common.world.AWorldServer;
import common.world.LocalPos;
import common.world.State;

public interface DestroyedHandler
{
    void onBlockDestroyed(ItemStack stack, AWorldServer world, State state, LocalPos pos, Living entityLiving);
}
