package client.renderer.entity;

import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.data.ModelRenderer;
import client.window.Draw;

import common.entity.item.Minecart;
import common.init.Textures;
import common.util.ExtMath;

/**
 * Draws the minecart as an open box of five parts, turned to its yaw.
 */
public class RenderMinecart implements Render<Minecart>
{
    public ModelRenderer cart = new ModelRenderer(0, 0, 64, 64);

    public RenderMinecart()
    {
        // Floor, the two long walls, then front and back. The boxes are built with y pointing
        // down: the floor is 2 to 4 pixels and the walls 3 to 11 pixels above the rails.
        this.cart.addBox(0, 0, -7.0F, -4.0F, -8.0F, 14, 2, 16);
        // The walls stand outside the floor, making the cart 18 pixels wide and 20 long.
        this.cart.addBox(0, 18, -9.0F, -11.0F, -10.0F, 2, 8, 20);
        this.cart.addBox(0, 18, 7.0F, -11.0F, -10.0F, 2, 8, 20);
        this.cart.addBox(0, 46, -7.0F, -11.0F, -10.0F, 14, 8, 2);
        this.cart.addBox(0, 46, -7.0F, -11.0F, 8.0F, 14, 8, 2);
    }

    public void doRender(Minecart entity, double x, double y, double z, float partialTicks, int light)
    {
        DrawBuf.push();
        // Culling is left off after the draw.
        Draw.disableCull();
        DrawBuf.translate((float)x, (float)y, (float)z);
        // Yaw is interpolated the short way round.
        DrawBuf.rotateY(180.0F - (entity.prevYaw + ExtMath.wrapf(entity.rotYaw - entity.prevYaw) * partialTicks));
        // Flipping x and y together turns the model, which is built with y down, upright without
        // mirroring it.
        DrawBuf.scale(-1.0F, -1.0F, 1.0F);
        this.cart.render(-1, light, Textures.minecart);
        // Pairs with the push above, so the transform does not leak into later entities.
        DrawBuf.pop();
    }
}
