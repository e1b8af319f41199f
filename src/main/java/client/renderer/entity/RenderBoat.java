package client.renderer.entity;

import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.data.ModelRenderer;
import client.window.Draw;

import common.entity.item.Boat;
import common.init.Textures;
import common.util.ExtMath;

/**
 * Draws the boat as an open hull of five boxes, one block wide and one and a half long, turned to
 * its yaw.
 */
public class RenderBoat implements Render<Boat>
{
    public ModelRenderer boat = new ModelRenderer(0, 0, 64, 64);

    public RenderBoat()
    {
        // Bottom, the two long walls, then bow and stern. The boxes are built with y pointing
        // down, so the walls reach from 2 to 7 pixels above the bottom of the entity.
        this.boat.addBox(0, 0, -6.0F, -2.0F, -10.0F, 12, 2, 20);
        this.boat.addBox(0, 22, -8.0F, -7.0F, -12.0F, 2, 5, 24);
        this.boat.addBox(0, 22, 6.0F, -7.0F, -12.0F, 2, 5, 24);
        this.boat.addBox(0, 51, -6.0F, -7.0F, -12.0F, 12, 5, 2);
        this.boat.addBox(0, 51, -6.0F, -7.0F, 10.0F, 12, 5, 2);
    }

    public void doRender(Boat entity, double x, double y, double z, float partialTicks, int light)
    {
        DrawBuf.push();
        // Culling is left off after the draw.
        Draw.disableCull();
        DrawBuf.translate((float)x, (float)y, (float)z);
        // Yaw is interpolated the short way round, so 350 to 10 passes through 0.
        DrawBuf.rotateY(180.0F - (entity.prevYaw + ExtMath.wrapf(entity.rotYaw - entity.prevYaw) * partialTicks));
        // Flipping x and y together turns the model, which is built with y down, upright without
        // mirroring it.
        DrawBuf.scale(-1.0F, -1.0F, 1.0F);
        this.boat.render(-1, light, Textures.boat);
        // Pairs with the push above, so the transform does not leak into later entities.
        DrawBuf.pop();
    }
}
