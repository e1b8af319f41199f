/*
 * Base for renderers that draw one client tile entity of type T at x, y, z with a light value.
 */
package client.renderer.tile;

import client.tileentity.TileEntityClient;

public abstract class ElementRenderer<T extends TileEntityClient>
{
    public abstract void renderElements(T te, double x, double y, double z, float partialTicks, int light);

    public boolean isAlwaysRendered()
    {
        return false;
    }
}
