/*
 * Draws a crystal as two glass shells and an inner cube. The three parts are nested, each spinning
 * and tilted, and together they bob up and down over time. Each inner layer is scaled down and
 * rotated again on top of the outer layer's transform, so inner parts turn relative to outer ones.
 */
package client.renderer.entity;

import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.data.ModelRenderer;

import common.entity.item.Crystal;
import common.init.Textures;
import common.util.ExtMath;

public class RenderCrystal implements Render<Crystal> {
	public ModelRenderer cube;
	public ModelRenderer glass;
	
	/**
	 * The glass and cube models are separate boxes that read from different regions of the same
	 * 64x32 crystal texture.
	 */
	public RenderCrystal() {
		this.glass = new ModelRenderer(0, 0, 64, 32);
        this.glass.addBox(-4.0F, -4.0F, -4.0F, 8, 8, 8);
        
        this.cube = new ModelRenderer(32, 0, 64, 32);
        this.cube.addBox(-4.0F, -4.0F, -4.0F, 8, 8, 8);
	}
	
	@Override
    public void doRender(Crystal entity, double x, double y, double z, float partialTicks, int light) {
        DrawBuf.push();
        DrawBuf.translate((float) x, (float) y, (float) z);
        
        // Time in ticks, including the fraction of the current tick, so the motion stays smooth
        // between updates.
        float totalTime = (float) entity.innerRotation + partialTicks;
        float rotationSpeed = 3.0F;
        DrawBuf.push();
        DrawBuf.scale(2.0F, 2.0F, 2.0F);
        DrawBuf.translate(0.0F, -0.5F, 0.0F);
        
        // sin(0.2*t)/2 + 0.5 lies in 0..1. The next step adds m*m to give 0..2, and the step after
        // scales that to a lift of 0..0.4. For example, a sine of 0 gives 0.5, then 0.75, then
        // 0.15.
        float modifier = ExtMath.sin(totalTime * rotationSpeed / 3F * 0.2F) / 2.0F + 0.5F;
        modifier += modifier * modifier;

        modifier *= 0.2F;
        DrawBuf.rotateY(totalTime * rotationSpeed);
        DrawBuf.translate(0.0F, 0.8F + modifier, 0.0F);
        DrawBuf.rotateAxis(60.0F, 1.0F, 0.0F, 1.0F);
        this.glass.render(-1, light, Textures.crystal);
        // Each nested layer is scaled by 0.875 more, so the cube ends up at 0.875 * 0.875 =
        // 0.765625 of the outer glass.
        float scale = 0.875F;
        DrawBuf.scale(scale, scale, scale);
        DrawBuf.rotateAxis(60.0F, 1.0F, 0.0F, 1.0F);
        DrawBuf.rotateY(totalTime * rotationSpeed);
        this.glass.render(-1, light, Textures.crystal);
        DrawBuf.scale(scale, scale, scale);
        DrawBuf.rotateAxis(60.0F, 1.0F, 0.0F, 1.0F);
        DrawBuf.rotateY(totalTime * rotationSpeed);
        this.cube.render(-1, light, Textures.crystal);
        DrawBuf.pop();
        
        DrawBuf.pop();
    }
}
