/*
 * Callback for item actions, given the control used, the block hit point or target entity and a
 * flag, returning an int.
 */
package common.item;

import common.entity.Entity;
import common.entity.living.Living;
import common.world.AWorldServer;
import common.world.LocalPos;
import common.world.Side;

public interface InteractionHandler
{
    int onAction(ItemStack stack, Living player, AWorldServer world, ItemControl control, LocalPos pos, Side side, float hitX, float hitY, float hitZ, Entity target, boolean which);
}
