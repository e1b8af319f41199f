package client.renderer.living;

import client.renderer.DrawBuf;
import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;
import client.window.Draw;

import common.entity.living.Living;
import common.entity.living.PartSlot;

/**
 * Slime: a translucent cube of gel with a core, eyes and a mouth inside. Each of the four parts
 * has its own part slot and texture; only the gel is required. The cube stretches while jumping
 * and squashes on landing, keeping its volume.
 */
public class ModelSlime extends ModelLiving {
	private final ModelRenderer gel;
	private final ModelRenderer core;
	private final ModelRenderer eyes;
	private final ModelRenderer mouth;
	/**
	 * Set in setLivingAnimations, which must run before render each frame.
	 */
	private float squish;

	public ModelSlime() {
		this.gel = new ModelRenderer(this, 0, 0, 64, 32);
		// The cube spans y 8 to 24; 24 pixels are the 1.5 units of the scaling pivot.
		this.gel.addBox(-8.0F, 8.0F, -8.0F, 16, 16, 16);
		this.core = new ModelRenderer(this, 0, 0, 64, 32);
		this.core.addBox(-4.0F, 12.0F, -4.0F, 8, 8, 8);
		this.eyes = new ModelRenderer(this, 0, 0, 64, 32);
		this.eyes.addBox(-3.5F, 12.0F, -7.5F, 2, 2, 2);
		this.eyes.addBox(1.5F, 12.0F, -7.5F, 2, 2, 2);
		this.mouth = new ModelRenderer(this, 0, 0, 64, 32);
		this.mouth.addBox(-1.5F, 18.0F, -7.5F, 3, 1, 1);
	}

	public void setLivingAnimations(Living entity, float limbSwing, float limbSwingAmount, float partial) {
		this.squish = entity.prevSquishFactor + (entity.squishFactor - entity.prevSquishFactor) * partial;
	}

	public void render(Living entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light) {
		// A squish factor of 1 (jumping) makes the cube 1.5 times as tall, -0.5 (landing) makes it
		// 0.75 times as tall; the width changes the other way so the volume stays the same.
		float height = 1.0F + this.squish * 0.5F;
		// A height of 1.5 gives a width of 1 / sqrt(1.5), about 0.816, and 0.816 * 0.816 * 1.5 =
		// 1. The height must stay above 0, so the squish factor must stay above -2.
		float width = 1.0F / (float) Math.sqrt(height);
		DrawBuf.push();
		// Scales about the bottom of the cube, which sits 1.5 units below the model origin.
		DrawBuf.translate(0.0F, 1.5F, 0.0F);
		DrawBuf.scale(width, height, width);
		DrawBuf.translate(0.0F, -1.5F, 0.0F);
		this.renderPart(entityIn, this.core, PartSlot.SLIME_CORE, color, light);
		this.renderPart(entityIn, this.eyes, PartSlot.SLIME_EYES, color, light);
		this.renderPart(entityIn, this.mouth, PartSlot.SLIME_MOUTH, color, light);
		// The gel comes last so the inner parts show through it. Ghosts already draw blended.
		boolean setAlpha = !entityIn.isGhost();
		// For ghosts, RenderLiving enables blending and turns it off itself, so switching it off
		// here would end it early.
		if (setAlpha) {
			Draw.enableBlend();
			Draw.blendBase();
			// The low cutoff lets faint gel pixels draw instead of being discarded; 0.1 is set
			// again after the gel.
			DrawBuf.minAlpha(1.0F / 255.0F);
		}
		this.renderPart(entityIn, this.gel, PartSlot.SLIME_GEL, color, light);
		if (setAlpha) {
			Draw.disableBlend();
			DrawBuf.minAlpha(0.1F);
		}
		DrawBuf.pop();
	}

	private void renderPart(Living entity, ModelRenderer model, PartSlot slot, int color, int light) {
		String texture = PartTexture.getTexturePart(entity, slot, null);
		// A slot with no texture leaves that part out.
		if (texture != null)
			model.render(PartTexture.getTextureColor(entity, slot, 0, color), light, texture);
	}
}
