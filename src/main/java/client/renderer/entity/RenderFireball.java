/*
 * Draws a projectile as one flat textured square, turned toward the camera on each call and scaled
 * by a size fixed at construction. The square is two triangles written into the shared DrawBuf and
 * drawn with the generated fireball texture, all inside one push/pop pair.
 */
package client.renderer.entity;

import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.RenderManager;
import client.renderer.Shader;
import client.window.Draw;

import common.entity.projectile.Projectile;

public class RenderFireball implements Render<Projectile>
{
    private float scale;

    public RenderFireball(float scale)
    {
        this.scale = scale;
    }

    public void doRender(Projectile entity, double x, double y, double z, float partialTicks, int light)
    {
        DrawBuf.push();
        DrawBuf.translate((float)x, (float)y, (float)z);
        DrawBuf.scale(this.scale, this.scale, this.scale);
        DrawBuf renderbuffer = DrawBuf.getBuffer();
        // f2 and f3 are the left and right u, f4 and f5 the top and bottom v, covering the whole
        // texture; f6 is the width, and f7 and f8 place the origin at the horizontal center, a
        // quarter up from the bottom.
        float f2 = 0.0F;
        float f3 = 1.0F;
        float f4 = 0.0F;
        float f5 = 1.0F;
        float f6 = 1.0F;
        float f7 = 0.5F;
        float f8 = 0.25F;
        // Undoing the camera yaw and pitch leaves the square facing the viewer.
        DrawBuf.rotateY(180.0F - RenderManager.yaw);
        DrawBuf.rotateX(-RenderManager.pitch);
        renderbuffer.begin();
        // Six vertices form two triangles: the fourth repeats the third and the sixth repeats the
        // first; the last argument is a fixed value where the other renderers here pass light.
        renderbuffer.put((double)(0.0F - f7), (double)(0.0F - f8), 0.0D, (double)f2, (double)f5, -1, 0xFFFFFF);
        renderbuffer.put((double)(f6 - f7), (double)(0.0F - f8), 0.0D, (double)f3, (double)f5, -1, 0xFFFFFF);
        renderbuffer.put((double)(f6 - f7), (double)(1.0F - f8), 0.0D, (double)f3, (double)f4, -1, 0xFFFFFF);
        renderbuffer.put((double)(f6 - f7), (double)(1.0F - f8), 0.0D, (double)f3, (double)f4, -1, 0xFFFFFF);
        renderbuffer.put((double)(0.0F - f7), (double)(1.0F - f8), 0.0D, (double)f2, (double)f4, -1, 0xFFFFFF);
        renderbuffer.put((double)(0.0F - f7), (double)(0.0F - f8), 0.0D, (double)f2, (double)f5, -1, 0xFFFFFF);
        renderbuffer.draw(Draw.TRIANGLES, Shader.LIGHTING, "generated/fireball");
        DrawBuf.pop();
    }
}
