/*
 * Callback for an item stack that hits a target, given the attacker.
 */
package common.item;

import common.entity.living.Living;

public interface DamagedHandler
{
    void hitEntity(ItemStack stack, Living target, Living attacker);
}
