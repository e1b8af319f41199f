/*
 * Client-side tile entity base; each subclass supplies an int color through getColor.
 */
package client.tileentity;

import common.tileentity.TileEntity;

public abstract class TileEntityClient extends TileEntity
{
    public abstract int getColor();
}
