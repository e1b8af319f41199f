/*
 * Draws a thrown entity as an item stack fetched per entity by the lookup given at construction,
 * at half size and turned toward the camera. The drawing itself is delegated to the given
 * RenderItem, inside one push/pop pair.
 */
package client.renderer.entity;

import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.RenderManager;
import client.renderer.item.RenderItem;

import common.entity.projectile.Thrown;
import common.item.ItemStack;

import java.util.function.Function;

public class RenderItemEntity<T extends Thrown> implements Render<T>
{
    private final Function<T, ItemStack> function;
    private final RenderItem renderer;

    public RenderItemEntity(Function<T, ItemStack> function, RenderItem renderer)
    {
        this.function = function;
        this.renderer = renderer;
    }

    public void doRender(T entity, double x, double y, double z, float partialTicks, int light)
    {
        DrawBuf.push();
        DrawBuf.translate((float)x, (float)y, (float)z);
        DrawBuf.scale(0.5F, 0.5F, 0.5F);
        DrawBuf.rotateY(-RenderManager.yaw);
        DrawBuf.rotateX(RenderManager.pitch);
        // The stack is fetched on every frame, so a change to the entity's item shows on the next
        // frame.
        this.renderer.renderItemAsGround(this.function.apply(entity), light);
        DrawBuf.pop();
    }
}
