/*
 * Slot that joins a shared list when built. Only the first slot in that list keeps the inherited
 * texture; every later one returns null from getTexture.
 */
package common.inventory;

import java.util.List;

public class SlotCommon extends Slot
{
    private final List<SlotCommon> list;
    private final SlotCommon draw;

    public SlotCommon(List<SlotCommon> list, IInventory inventoryIn, int index, boolean right)
    {
        super(inventoryIn, index, right);
        this.list = list;
        // draw is read before this slot is appended, so it is null only for the slot that started
        // the list.
        this.draw = list.isEmpty() ? null : list.getFirst();
        list.add(this);
    }

    public String getTexture()
    {
        return this.draw == null ? super.getTexture() : null;
    }
}
