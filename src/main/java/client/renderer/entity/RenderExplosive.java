/*
 * Draws an entity as a block state chosen per entity and swells it as its fuse runs out. One
 * lookup yields the state and the other the remaining fuse in ticks; doRender calls both on each
 * frame, inside one push/pop pair.
 */
package client.renderer.entity;

import client.Client;
import client.renderer.DrawBuf;
import client.renderer.Render;

import common.entity.Entity;
import common.util.ExtMath;
import common.world.State;

import java.util.function.Function;

public class RenderExplosive<T extends Entity> implements Render<T>
{
    private final Function<T, State> function;
    private final Function<T, Integer> fuse;

    public RenderExplosive(Function<T, State> function, Function<T, Integer> fuse)
    {
        this.function = function;
        this.fuse = fuse;
    }

    public void doRender(T entity, double x, double y, double z, float partialTicks, int light)
    {
        DrawBuf.push();
        DrawBuf.translate((float)x, (float)y + 0.5F, (float)z);
        // Subtracting partialTicks makes the fuse shrink smoothly between ticks; the +1 shifts it
        // by one tick.
        float fuse = (float)this.fuse.apply(entity) - partialTicks + 1.0F;

        if (fuse < 10.0F)
        {
            // Over the last ten ticks f rises toward 1 and is raised to the fourth power, e.g.
            // fuse 5 gives 0.5, then 0.0625, so the scale is about 1.019, reaching at most 1.3.
            float f = 1.0F - fuse / 10.0F;
            f = ExtMath.clampf(f, 0.0F, 1.0F);
            f = f * f;
            f = f * f;
            float f1 = 1.0F + f * 0.3F;
            DrawBuf.scale(f1, f1, f1);
        }

        // The scale above acts around the point half a block up, before this offset, so the block
        // grows from there and not from its corner.
        DrawBuf.translate(-0.5F, -0.5F, 0.5F);
        Client.CLIENT.renderer.renderBlockEntity(this.function.apply(entity), light);
        DrawBuf.pop();
    }
}
