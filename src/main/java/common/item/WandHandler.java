/*
 * Callback run when a wand is used on a target position.
 */
package common.item;

import common.entity.living.Living;
import common.util.Vec3;
import common.world.AWorldServer;

public interface WandHandler
{
	void onUse(ItemStack stack, Living user, AWorldServer world, Vec3 target);
}
