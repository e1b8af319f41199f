/*
 * Draws a leash knot as a single 6×8×6 box model with the lead knot texture, at the entity's
 * position.
 */
package client.renderer.entity;

import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.data.ModelRenderer;
import client.window.Draw;

import common.entity.item.Knot;
import common.init.Textures;

public class RenderLeashKnot implements Render<Knot>
{
    public ModelRenderer knot = new ModelRenderer(0, 0, 32, 32);

    public RenderLeashKnot()
    {
        this.knot.addBox(-3.0F, -6.0F, -3.0F, 6, 8, 6);
        this.knot.setRotationPoint(0.0F, 0.0F, 0.0F);
    }

    public void doRender(Knot entity, double x, double y, double z, float partialTicks, int light)
    {
        DrawBuf.push();
        Draw.disableCull();
        DrawBuf.translate((float)x, (float)y, (float)z);
        // Negating x and y moves the box, defined from y -6 to 2, to span -2 to 6 around the
        // position.
        DrawBuf.scale(-1.0F, -1.0F, 1.0F);
        this.knot.render(-1, light, Textures.lead_knot);
        DrawBuf.pop();
    }
}
