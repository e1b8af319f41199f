/*
 * Draws a bullet entity with the same geometry as the arrow: an end cap drawn from both sides,
 * plus four fins at 90 degree steps. It uses the texture for missiles when the bullet is explosive
 * and the bullet texture otherwise, and it has no shake. push/pop keep the translation, rotations
 * and scale local to this bullet.
 */
package client.renderer.entity;

import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.Shader;
import client.window.Draw;

import common.entity.projectile.Bullet;
import common.init.Textures;

public class RenderBullet implements Render<Bullet> {
	@Override
	public void doRender(Bullet entity, double x, double y, double z, float partialTicks, int light) {
		DrawBuf.push();
		DrawBuf.translate((float) x, (float) y, (float) z);
		
		// Yaw and pitch are interpolated between ticks by partialTicks; the -90 on yaw matches the
		// arrow renderer.
		DrawBuf.rotateY(entity.prevYaw + (entity.rotYaw - entity.prevYaw) * partialTicks - 90);
		DrawBuf.rotateZ(entity.prevPitch + (entity.rotPitch - entity.prevPitch) * partialTicks);
		
		DrawBuf buffer = DrawBuf.getBuffer();
		
		// The UV ranges are fixed: the fins use U 0..0.5 and V 0..0.15625, and the end cap uses U
		// 0..0.15625 and V 0.15625..0.3125.
		float f6 = 0;
        float f7 = 0.5F;
        float f8 = (0) / 32.0F;
        float f9 = (5) / 32.0F;
        float f10 = 0.0F;
        float f11 = 0.15625F;
        float f12 = (5) / 32.0F;
        float f13 = (10) / 32.0F;
        float f14 = 0.05625F;
                
        // Any explosive value above 0 selects the missile texture, and 0 or less selects the
        // bullet texture.
        String texture = entity.getExplosive() > 0 ? Textures.missile : Textures.bullet;
        
        // The transform is applied in order: a 45 degree roll, a uniform scale of 0.05625, then a
        // shift of -4 along the shaft.
        DrawBuf.rotateX(45.0F);
        DrawBuf.scale(f14, f14, f14);
        DrawBuf.translate(-4.0F, 0.0F, 0.0F);
        // This first cap and the reversed copy that follows let the square at x = -7 be seen from
        // both sides.
        buffer.begin();
        buffer.put(-7.0D, -2.0D, -2.0D, f10, f12, -1, light);
        buffer.put(-7.0D, -2.0D, 2.0D, f11, f12, -1, light);
        buffer.put(-7.0D, 2.0D, 2.0D, f11, f13, -1, light);
        buffer.put(-7.0D, 2.0D, 2.0D, f11, f13, -1, light);
        buffer.put(-7.0D, 2.0D, -2.0D, f10, f13, -1, light);
        buffer.put(-7.0D, -2.0D, -2.0D, f10, f12, -1, light);
        buffer.draw(Draw.TRIANGLES, Shader.LIGHTING, texture);
        buffer.begin();
        buffer.put(-7.0D, 2.0D, -2.0D, f10, f12, -1, light);
        buffer.put(-7.0D, 2.0D, 2.0D, f11, f12, -1, light);
        buffer.put(-7.0D, -2.0D, 2.0D, f11, f13, -1, light);
        buffer.put(-7.0D, -2.0D, 2.0D, f11, f13, -1, light);
        buffer.put(-7.0D, -2.0D, -2.0D, f10, f13, -1, light);
        buffer.put(-7.0D, 2.0D, -2.0D, f10, f12, -1, light);
        buffer.draw(Draw.TRIANGLES, Shader.LIGHTING, texture);

        // Rotating by 90 degrees before each of the four draws spaces the fins evenly around the
        // shaft.
        for (int i = 0; i < 4; ++i) {
            DrawBuf.rotateX(90.0F);
            buffer.begin();
            buffer.put(-8.0D, -2.0D, 0.0D, f6, f8, -1, light);
            buffer.put(8.0D, -2.0D, 0.0D, f7, f8, -1, light);
            buffer.put(8.0D, 2.0D, 0.0D, f7, f9, -1, light);
            buffer.put(8.0D, 2.0D, 0.0D, f7, f9, -1, light);
            buffer.put(-8.0D, 2.0D, 0.0D, f6, f9, -1, light);
            buffer.put(-8.0D, -2.0D, 0.0D, f6, f8, -1, light);
            buffer.draw(Draw.TRIANGLES, Shader.LIGHTING, texture);
        }
		
		DrawBuf.pop();
	}
}
