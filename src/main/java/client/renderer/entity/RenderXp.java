/*
 * Draws an experience orb as a camera-facing textured square whose texture cell and tint depend on
 * its value, then a green label with its amount. The tint cycles over time, driven by the entity's
 * color counter. The label is drawn only when RenderManager.preRenderOverlay returns true, and
 * then it is closed with postRenderOverlay.
 */
package client.renderer.entity;

import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.RenderManager;
import client.renderer.Shader;
import client.window.Draw;

import common.entity.item.Experience;
import common.init.Color;
import common.init.Textures;
import common.util.ExtMath;

public class RenderXp implements Render<Experience>
{
    public void doRender(Experience entity, double x, double y, double z, float partial, int light)
    {
        DrawBuf.push();
        DrawBuf.translate((float)x, (float)y, (float)z);
        int i = entity.getXpValue();
        // The texture is read as a 4-wide grid of 16-pixel cells over 64 pixels; value i picks
        // column i % 4 and row i / 4, e.g. i = 6 gives u 0.5 to 0.75 and v 0.25 to 0.5.
        float u1 = (float)(i % 4 * 16 + 0) / 64.0F;
        float u2 = (float)(i % 4 * 16 + 16) / 64.0F;
        float v1 = (float)(i / 4 * 16 + 0) / 64.0F;
        float v2 = (float)(i / 4 * 16 + 16) / 64.0F;
        float bx = 1.0F;
        float dx = 0.5F;
        float dy = 0.25F;
        // Green and brightness are opposite-phase sines of the counter plus the partial tick, each
        // 0 to 255; brightness is split between red and blue by i / 10, so for i from 0 to 10 low
        // values lean blue and high values lean red.
        float lcolor = (float)entity.color + partial;
        int green = (int)((ExtMath.sin(lcolor / 16.0F + 0.0F) + 1.0F) * 0.5F * 255.0F);
        float brightness = (int)((ExtMath.sin(lcolor / 16.0F + (float)Math.PI) + 1.0F) * 0.5F * 255.0F);
        int red = (int)(brightness * ((float)i / 10.0F));
        int blue = (int)(brightness * ((float)(10 - i) / 10.0F));
        int color = 255 << 31 | red << 16 | green << 8 | blue;
        // As in the fireball, undoing the camera yaw and pitch turns the unit square, offset by dx
        // and dy, toward the viewer before it is scaled to a quarter.
        DrawBuf.rotateY(180.0F - RenderManager.yaw);
        DrawBuf.rotateX(-RenderManager.pitch);
        float size = 0.25F;
        DrawBuf.scale(size, size, size);
        DrawBuf rb = DrawBuf.getBuffer();
        rb.begin();
        rb.put((double)(0.0F - dx), (double)(0.0F - dy), 0.0D, (double)u1, (double)v2, color, light);
        rb.put((double)(bx - dx), (double)(0.0F - dy), 0.0D, (double)u2, (double)v2, color, light);
        rb.put((double)(bx - dx), (double)(1.0F - dy), 0.0D, (double)u2, (double)v1, color, light);
        rb.put((double)(bx - dx), (double)(1.0F - dy), 0.0D, (double)u2, (double)v1, color, light);
        rb.put((double)(0.0F - dx), (double)(1.0F - dy), 0.0D, (double)u1, (double)v1, color, light);
        rb.put((double)(0.0F - dx), (double)(0.0F - dy), 0.0D, (double)u1, (double)v2, color, light);
        rb.draw(Draw.TRIANGLES, Shader.LIGHTING, Textures.experience);
        Draw.disableBlend();
        DrawBuf.pop();

        // The label is anchored half a block above the orb.
        if (RenderManager.preRenderOverlay(entity, x, y + 0.5D, z, 64, 60.0F))
        {
            RenderManager.renderLabel(0, 0, entity.getAmount() + "", -1 << 24 | Color.GREEN.getColor());
            RenderManager.postRenderOverlay();
        }
    }
}
