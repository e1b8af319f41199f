/*
 * Draws an arrow entity as textured triangles. It places and turns it by interpolated yaw and
 * pitch, adds a decaying shake while arrowShake is running, and then draws a double-sided end cap
 * and four fins. All parts are drawn with Textures.arrow, and push/pop keep the transforms local
 * to this arrow.
 */
package client.renderer.entity;

import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.Shader;
import client.window.Draw;

import common.entity.projectile.Arrow;
import common.init.Textures;
import common.util.ExtMath;

public class RenderArrow implements Render<Arrow> {
	@Override
	public void doRender(Arrow entity, double x, double y, double z, float partialTicks, int light) {
		DrawBuf.push();
		DrawBuf.translate((float) x, (float) y, (float) z);
		
		// Angles are blended between the previous and current tick; for example, a previous yaw of
		// 10, a current yaw of 20 and partialTicks 0.5 give 15, which is then offset by -90.
		DrawBuf.rotateY(entity.prevYaw + (entity.rotYaw - entity.prevYaw) * partialTicks - 90);
		DrawBuf.rotateZ(entity.prevPitch + (entity.rotPitch - entity.prevPitch) * partialTicks);
		
		DrawBuf buffer = DrawBuf.getBuffer();
		
		// Because i is 0, f2 and f3 are 0. The shaft then uses U 0..0.5 and V 0..5/32 (0.15625),
		// and the end cap uses U 0..0.15625 and V 5/32..10/32.
		int i = 0;
        float f2 = 0 + i * 10;
        float f3 = 0 + i * 10;
        float f6 = 0;
        float f7 = 0.5F;
        float f8 = (0 + f2) / 32.0F;
        float f9 = (5 + f2) / 32.0F;
        float f10 = 0.0F;
        float f11 = 0.15625F;
        float f12 = (5 + f3) / 32.0F;
        float f13 = (10 + f3) / 32.0F;
        float f14 = 0.05625F;
        // The shake time counts down toward 0; while it is positive, the Z tilt is -sin(3t)*t, so
        // the swing shrinks as t approaches 0.
        float f15 = entity.arrowShake - partialTicks;

        if (f15 > 0.0F) {
            float f16 = -ExtMath.sin(f15 * 3.0F) * f15;
            DrawBuf.rotateZ(f16);
        }
        
        // The 45 degree turn, plus the 90 degree steps below, sets the fins diagonally around the
        // shaft.
        DrawBuf.rotateX(45.0F);
        DrawBuf.scale(f14, f14, f14);
        DrawBuf.translate(-4.0F, 0.0F, 0.0F);
        // The end cap is a 4x4 square at x = -7, built from two triangles. It is sent a second
        // time with reversed vertex order so that both faces get drawn.
        buffer.begin();
        buffer.put(-7.0D, -2.0D, -2.0D, f10, f12, -1, light);
        buffer.put(-7.0D, -2.0D, 2.0D, f11, f12, -1, light);
        buffer.put(-7.0D, 2.0D, 2.0D, f11, f13, -1, light);
        buffer.put(-7.0D, 2.0D, 2.0D, f11, f13, -1, light);
        buffer.put(-7.0D, 2.0D, -2.0D, f10, f13, -1, light);
        buffer.put(-7.0D, -2.0D, -2.0D, f10, f12, -1, light);
        buffer.draw(Draw.TRIANGLES, Shader.LIGHTING, Textures.arrow);
        buffer.begin();
        buffer.put(-7.0D, 2.0D, -2.0D, f10, f12, -1, light);
        buffer.put(-7.0D, 2.0D, 2.0D, f11, f12, -1, light);
        buffer.put(-7.0D, -2.0D, 2.0D, f11, f13, -1, light);
        buffer.put(-7.0D, -2.0D, 2.0D, f11, f13, -1, light);
        buffer.put(-7.0D, -2.0D, -2.0D, f10, f13, -1, light);
        buffer.put(-7.0D, 2.0D, -2.0D, f10, f12, -1, light);
        buffer.draw(Draw.TRIANGLES, Shader.LIGHTING, Textures.arrow);

        // Each pass turns a further 90 degrees about X before drawing the same 16x4 fin quad, so
        // four fins result after four passes.
        for (int j = 0; j < 4; ++j) {
            DrawBuf.rotateX(90.0F);
            buffer.begin();
            buffer.put(-8.0D, -2.0D, 0.0D, f6, f8, -1, light);
            buffer.put(8.0D, -2.0D, 0.0D, f7, f8, -1, light);
            buffer.put(8.0D, 2.0D, 0.0D, f7, f9, -1, light);
            buffer.put(8.0D, 2.0D, 0.0D, f7, f9, -1, light);
            buffer.put(-8.0D, 2.0D, 0.0D, f6, f9, -1, light);
            buffer.put(-8.0D, -2.0D, 0.0D, f6, f8, -1, light);
            buffer.draw(Draw.TRIANGLES, Shader.LIGHTING, Textures.arrow);
        }
        
		DrawBuf.pop();
	}
}
