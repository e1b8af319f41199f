/*
 * Drives container slot clicks with a bare living entity as the player. In the first case a shift
 * click moves a chest stack onto an equal stack in the player's inventory. In the second an output
 * slot of a tile container refuses a held stack, while the input slot takes it.
 */
package common.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import common.entity.living.Living;
import common.entity.living.Species;
import common.item.Item;
import common.item.ItemStack;

import org.junit.jupiter.api.Test;

class ContainerTest
{
    private final Item item = new Item();
    private final Living player = new Living(null, new Species("test", "Test", 0));

    @Test
    void shiftClickMovesChestStackOntoEqualPlayerStack()
    {
        InventoryBasic chest = new InventoryBasic(3);
        chest.setInventorySlotContents(1, new ItemStack(this.item, 5));
        this.player.setInventorySlotContents(7, new ItemStack(this.item, 3));
        Container container = new ContainerChest(this.player, chest);

        // Shift-clicking chest slot 1 moves its 5 items onto the 3 of the same item in player slot
        // 7, making 8.
        container.slotClick(1, 0, 1, this.player);

        assertNull(chest.getStackInSlot(1));
        assertEquals(8, this.player.getStackInSlot(7).getSize());
    }

    @Test
    void outputSlotRefusesHeldStack()
    {
        InventoryBasic tile = new InventoryBasic(2);
        // canInteractWith is overridden to return true, so the container accepts this player.
        Container container = new ContainerTile(this.player, tile, 1)
        {
            public boolean canInteractWith(Living player)
            {
                return true;
            }
        };
        ItemStack held = new ItemStack(this.item, 4);
        this.player.setMouseItem(held);

        // Slot 1 is the output slot here; clicking it with a held stack leaves both the slot and
        // the held stack as they were.
        container.slotClick(1, 0, 0, this.player);

        assertNull(tile.getStackInSlot(1));
        assertSame(held, this.player.getMouseItem());

        // Slot 0 takes the very same stack object and empties the hand.
        container.slotClick(0, 0, 0, this.player);

        assertSame(held, tile.getStackInSlot(0));
        assertNull(this.player.getMouseItem());
    }
}
