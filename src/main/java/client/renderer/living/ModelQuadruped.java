package client.renderer.living;

import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;

import common.entity.living.Living;
import common.entity.living.PartSlot;
import common.util.ExtMath;

/**
 * Four-legged model: a head, a body that is built upright and tipped to lie flat, and four legs
 * of the given height. Every part samples the 64x32 texture of the given part slot. Subclasses add
 * boxes to these parts or replace them.
 */
public class ModelQuadruped extends ModelLiving {
	public ModelRenderer head;
	public ModelRenderer body;
	public ModelRenderer leg1;
	public ModelRenderer leg2;
	public ModelRenderer leg3;
	public ModelRenderer leg4;

	/**
	 * Part slot whose texture every part samples.
	 */
	private final PartSlot slot;

	public ModelQuadruped(int legHeight, PartSlot slot) {
		this.slot = slot;
		// Everything is placed relative to the top of the legs, so the feet stay at y = 24. With
		// legs 6 the body lies from 10 to 18 and the head from 8 to 16.
		this.head = new ModelRenderer(this, 0, 0, 64, 32);
		this.head.addBox(-4.0F, -4.0F, -8.0F, 8, 8, 8);
		// The cow's legs of 12 give a head pivot at 6 and a body pivot at 5.
		this.head.setRotationPoint(0.0F, 18.0F - legHeight, -6.0F);
		this.body = new ModelRenderer(this, 28, 8, 64, 32);
		this.body.addBox(-5.0F, -10.0F, -7.0F, 10, 16, 8);
		this.body.setRotationPoint(0.0F, 17.0F - legHeight, 2.0F);
		// leg1 and leg2 are the hind legs at z 7, and leg3 and leg4 the front ones at z -5.
		this.leg1 = this.makeLeg(-3.0F, legHeight, 7.0F);
		this.leg2 = this.makeLeg(3.0F, legHeight, 7.0F);
		this.leg3 = this.makeLeg(-3.0F, legHeight, -5.0F);
		this.leg4 = this.makeLeg(3.0F, legHeight, -5.0F);
	}

	/**
	 * The pivot is at the top of the leg, at 24 - height, so a leg of any height reaches the
	 * ground at 24 and swings at the hip.
	 */
	private ModelRenderer makeLeg(float x, int height, float z) {
		ModelRenderer leg = new ModelRenderer(this, 0, 16, 64, 32);
		leg.addBox(-2.0F, 0.0F, -2.0F, 4, height, 4);
		leg.setRotationPoint(x, 24.0F - height, z);
		return leg;
	}

	public void render(Living entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light) {
		// Called through the subclass, so an override that copies angles runs before anything is
		// drawn.
		this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, entityIn);
		String texture = PartTexture.getTexturePart(entityIn, this.slot, null);
		this.head.render(color, light, texture);
		this.body.render(color, light, texture);
		this.leg1.render(color, light, texture);
		this.leg2.render(color, light, texture);
		this.leg3.render(color, light, texture);
		this.leg4.render(color, light, texture);
	}

	/**
	 * At full limbSwingAmount a leg swings by 1.4 radians, about 80 degrees, each way. One stride
	 * cycle takes 2 * pi / 0.6662, about 9.4 units of limbSwing.
	 */
	public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, Living entityIn) {
		this.head.rotateAngleX = headPitch / (180F / (float) Math.PI);
		this.head.rotateAngleY = netHeadYaw / (180F / (float) Math.PI);
		// Reset every frame, so a subclass that wants another body angle has to override this
		// method.
		this.body.rotateAngleX = ((float) Math.PI / 2F);
		// Diagonal legs move together: 1 with 4 and 2 with 3.
		this.leg1.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
		this.leg2.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F + (float) Math.PI) * 1.4F * limbSwingAmount;
		this.leg3.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F + (float) Math.PI) * 1.4F * limbSwingAmount;
		this.leg4.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
	}
}
