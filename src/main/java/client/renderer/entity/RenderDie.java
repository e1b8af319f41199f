/*
 * Draws a die entity as a textured cube tinted with the die's color. While its value is 0, the die
 * tumbles. Once a value is set, the number is shown as a label above the die in the same color.
 */
package client.renderer.entity;

import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.RenderManager;
import client.renderer.data.ModelRenderer;
import client.window.Draw;

import common.entity.projectile.Die;
import common.init.Textures;

public class RenderDie implements Render<Die> {
	public ModelRenderer cube;
	
	public RenderDie() {
		this.cube = new ModelRenderer(0, 0, 64, 32);
        this.cube.addBox(-8.0F, -16.0F, -8.0F, 16, 16, 16);
        this.cube.setRotationPoint(0, 0, 0);
	}
	
	@Override
	public void doRender(Die entity, double x, double y, double z, float partialTicks, int light) {
		DrawBuf.push();
		DrawBuf.translate((float) x, (float) y, (float) z);
		
		if (entity.getValue() == 0) {
			// The tumble angle steps through 0, 36, ..., 324 degrees with ticksExisted % 10.
			DrawBuf.rotateAxis(entity.ticksExisted % 10 * 36, 0.3f, 0.4f, 0.1f);
		}
		
		// The negative X and Y scale mirrors the cube, and backface culling is switched off for
		// the cube draw and restored right after.
		DrawBuf.scale(-0.1f, -0.1f, 0.1f);
		Draw.disableCull();
		// Setting the top byte forces full alpha on the die color.
		int color = 0xFF000000 | entity.getDieColor();
		this.cube.render(color, light, Textures.die);
		Draw.enableCull();

		DrawBuf.pop();
		
		// The label is drawn outside the pushed transform, 0.6 above the die position.
		if (entity.getValue() != 0 && RenderManager.preRenderOverlay(entity, x, y + 0.6, z, 64, 60)) {
			RenderManager.renderLabel(0, 0, entity.getValue() + "", color);
			RenderManager.postRenderOverlay();
		}
	}
}
