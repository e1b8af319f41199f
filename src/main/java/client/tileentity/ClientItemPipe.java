/*
 * Client-side pipe block whose display stack, when not null, ItemPipeRenderer draws.
 */
package client.tileentity;

import common.item.ItemStack;

public class ClientItemPipe extends TileEntityClient
{
    public ItemStack display;

    @Override
    public int getColor()
    {
        return 0x40FF;
    }
}
