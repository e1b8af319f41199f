/*
 * Draws a box projectile as an 8-unit cube model that tumbles around a fixed tilted axis and is
 * turned by the entity's interpolated yaw and pitch.
 */
package client.renderer.entity;

import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.data.ModelRenderer;
import client.window.Draw;

import common.entity.projectile.Box;
import common.init.Textures;

public class RenderFlyingBox implements Render<Box>
{
    public ModelRenderer box = new ModelRenderer(0, 35, 64, 64);

    public RenderFlyingBox()
    {
        this.box.addBox(-4.0F, -8.0F, -4.0F, 8, 8, 8);
        this.box.setRotationPoint(0.0F, 0.0F, 0.0F);
    }

    /**
     * Interpolates along the shorter way round by wrapping the difference into [-180, 180): from
     * 170 to -170 the difference -340 becomes +20.
     */
    private static float interpolate(float prevYaw, float yaw, float partial)
    {
        float f;

        for (f = yaw - prevYaw; f < -180.0F; f += 360.0F)
            ;
        while (f >= 180.0F)
            f -= 360.0F;
        return prevYaw + partial * f;
    }

    public void doRender(Box entity, double x, double y, double z, float partialTicks, int light)
    {
        DrawBuf.push();
        Draw.disableCull();
        float f1 = interpolate(entity.prevYaw, entity.rotYaw, partialTicks);
        float f2 = entity.prevPitch + (entity.rotPitch - entity.prevPitch) * partialTicks;
        DrawBuf.translate((float)x, (float)y, (float)z);
        // ticksExisted % 100 maps to 0 to 356.4 degrees, one turn per 100 ticks; partialTicks
        // isn't used, so the spin steps once per tick.
        DrawBuf.rotateAxis((float)(entity.ticksExisted % 100) * 360.0F / 100.0F, 0.3F, 0.4F, 0.1F);
        // Negating x and y moves the box, defined from y -8 to 0, to span 0 to 8 around the
        // position.
        DrawBuf.scale(-1.0F, -1.0F, 1.0F);
        // Model angles are radians; dividing degrees by 180/pi converts them.
        this.box.rotateAngleY = f1 / (180F / (float)Math.PI);
        this.box.rotateAngleX = f2 / (180F / (float)Math.PI);
        this.box.render(-1, light, Textures.box);
        DrawBuf.pop();
    }
}
