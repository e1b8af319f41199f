/*
 * Draws a fishing hook as a camera-facing textured square and, when it has an angler, a sagging
 * line from the angler to the hook. The square is drawn inside its own push/pop; the line is drawn
 * after the pop, so its vertices add x, y and z directly. Both entities' positions are
 * interpolated between the previous and current tick using partialTicks.
 */
package client.renderer.entity;

import client.Client;
import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.RenderManager;
import client.renderer.Shader;
import client.window.Draw;

import common.entity.projectile.Hook;
import common.init.Textures;
import common.util.ExtMath;
import common.util.Vec3;

public class RenderFish implements Render<Hook>
{
    public void doRender(Hook entity, double x, double y, double z, float partialTicks, int light)
    {
        DrawBuf.push();
        DrawBuf.translate((float)x, (float)y, (float)z);
        DrawBuf.scale(0.5F, 0.5F, 0.5F);
        DrawBuf renderbuffer = DrawBuf.getBuffer();
        int i = 1;
        int j = 2;
        // The u and v range 0 to 0.25 takes one quarter-by-quarter cell of the hook texture; the
        // square is one unit wide, centered on the origin and halved by the scale above.
        float f2 = 0.0F;
        float f3 = 0.25F;
        float f4 = 0.0F;
        float f5 = 0.25F;
        float f6 = 1.0F;
        float f7 = 0.5F;
        float f8 = 0.5F;
        DrawBuf.rotateY(180.0F - RenderManager.yaw);
        DrawBuf.rotateX(-RenderManager.pitch);
        renderbuffer.begin();
        renderbuffer.put((double)(0.0F - f7), (double)(0.0F - f8), 0.0D, (double)f2, (double)f5, -1, light);
        renderbuffer.put((double)(f6 - f7), (double)(0.0F - f8), 0.0D, (double)f3, (double)f5, -1, light);
        renderbuffer.put((double)(f6 - f7), (double)(1.0F - f8), 0.0D, (double)f3, (double)f4, -1, light);
        renderbuffer.put((double)(f6 - f7), (double)(1.0F - f8), 0.0D, (double)f3, (double)f4, -1, light);
        renderbuffer.put((double)(0.0F - f7), (double)(1.0F - f8), 0.0D, (double)f2, (double)f4, -1, light);
        renderbuffer.put((double)(0.0F - f7), (double)(0.0F - f8), 0.0D, (double)f2, (double)f5, -1, light);
        renderbuffer.draw(Draw.TRIANGLES, Shader.LIGHTING, Textures.hook);
        DrawBuf.pop();

        if (entity.angler != null)
        {
            // f1 arches with the swing: 0 at the start and end and 1 at f = 0.25, since sqrt(0.25)
            // times pi is pi/2, whose sine is 1.
            float f = entity.angler.getSwingProgress(partialTicks);
            float f1 = ExtMath.sin(ExtMath.sqrtf(f) * (float)Math.PI);
            // Offset of the line's start from the angler, turned by its interpolated pitch and yaw
            // in radians and then swayed by f1.
            Vec3 vec3 = new Vec3(-0.36D, 0.03D, 0.35D);
            vec3 = vec3.pitch(-(entity.angler.prevPitch + (entity.angler.rotPitch - entity.angler.prevPitch) * partialTicks) * (float)Math.PI / 180.0F);
            vec3 = vec3.yaw(-(entity.angler.prevYaw + (entity.angler.rotYaw - entity.angler.prevYaw) * partialTicks) * (float)Math.PI / 180.0F);
            vec3 = vec3.yaw(f1 * 0.5F);
            vec3 = vec3.pitch(-f1 * 0.7F);
            double d0 = entity.angler.prevX + (entity.angler.posX - entity.angler.prevX) * partialTicks + vec3.x;
            double d1 = entity.angler.prevY + (entity.angler.posY - entity.angler.prevY) * partialTicks + vec3.y;
            double d2 = entity.angler.prevZ + (entity.angler.posZ - entity.angler.prevZ) * partialTicks + vec3.z;
            // On this path d3 is the eye height, added to the line's rise below; the branch folds
            // it into d1 instead.
            double d3 = entity.angler.getEyeHeight();

            // In third person, for any angler other than the local player, or when the
            // first-person player model is shown, the line starts from the body: 0.35 to the side
            // and 0.8 along the interpolated body yaw, 0.45 below eye height, with d3 left as a
            // sneak drop of -0.1875.
            if (RenderManager.gm != null && RenderManager.gm.thirdPersonView > 0 || entity.angler != Client.CLIENT.player || RenderManager.gm != null && RenderManager.gm.showPlayerFirstPerson)
            {
                float f9 = (entity.angler.prevYawOffset + (entity.angler.yawOffset - entity.angler.prevYawOffset) * partialTicks) * (float)Math.PI / 180.0F;
                double d4 = (double)ExtMath.sin(f9);
                double d6 = (double)ExtMath.cos(f9);
                double d7 = 0.35D;
                double d8 = 0.8D;
                d0 = entity.angler.prevX + (entity.angler.posX - entity.angler.prevX) * partialTicks - d6 * 0.35D - d4 * 0.8D;
                d1 = entity.angler.prevY + d3 + (entity.angler.posY - entity.angler.prevY) * partialTicks - 0.45D;
                d2 = entity.angler.prevZ + (entity.angler.posZ - entity.angler.prevZ) * partialTicks - d4 * 0.35D + d6 * 0.8D;
                d3 = entity.angler.isSneaking() ? -0.1875D : 0.0D;
            }

            // The hook end sits a quarter block above its interpolated position; d11 to d13 are
            // the angler point minus this point, rounded through float.
            double d14 = entity.prevX + (entity.posX - entity.prevX) * (double)partialTicks;
            double d9 = entity.prevY + (entity.posY - entity.prevY) * (double)partialTicks + 0.25D;
            double d10 = entity.prevZ + (entity.posZ - entity.prevZ) * (double)partialTicks;
            double d11 = (double)((float)(d0 - d14));
            double d12 = (double)((float)(d1 - d9)) + d3;
            double d13 = (double)((float)(d2 - d10));
            renderbuffer.begin();
            int k = 16;

            // Seventeen points make the line: x and z move linearly, while y takes (t² + t) / 2 of
            // the rise, so at t = 0.5 only 0.375 of it is reached and the line sags; the 0.25 lift
            // matches the one in d9.
            for (int l = 0; l <= 16; ++l)
            {
                float f10 = (float)l / 16.0F;
                renderbuffer.put(x + d11 * (double)f10, y + d12 * (double)(f10 * f10 + f10) * 0.5D + 0.25D, z + d13 * (double)f10, -16777216, light);
            }

            renderbuffer.draw(Draw.LINE_STRIP, Shader.LIGHTING, null);
        }
    }
}
