/*
 * Builds a wolf from eight parts on one 64x32 texture; render calls setRotationAngles first and
 * then draws the parts with the texture looked up for the entity's WOLF slot. The head and tail
 * are drawn through renderWithRotation and the others through render. The four legs come from
 * makeLeg and differ only in position. The legs move in diagonal pairs, and the tail wags with the
 * same cosine as legs 1 and 4.
 */
package client.renderer.living;

import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;

import common.entity.living.Living;
import common.entity.living.PartSlot;
import common.util.ExtMath;

/**
 * Wolf model: head with ears and snout, a body with a thicker mane in front, four legs and a tail,
 * all on one 64x32 texture of the WOLF part slot.
 */
public class ModelWolf extends ModelLiving {
	private final ModelRenderer head;
	private final ModelRenderer body;
	private final ModelRenderer mane;
	private final ModelRenderer leg1;
	private final ModelRenderer leg2;
	private final ModelRenderer leg3;
	private final ModelRenderer leg4;
	private final ModelRenderer tail;

	public ModelWolf() {
		this.head = new ModelRenderer(this, 0, 0, 64, 32);
		this.head.addBox(-3.0F, -3.0F, -2.0F, 6, 6, 4);
		// The two ears share texture corner 16,14, and the snout at 0,10 reaches forward to z -5.
		this.head.addBox(16, 14, -3.0F, -5.0F, 0.0F, 2, 2, 1);
		this.head.addBox(16, 14, 1.0F, -5.0F, 0.0F, 2, 2, 1);
		this.head.addBox(0, 10, -1.5F, 0.0F, -5.0F, 3, 3, 4);
		// The body box runs from x -4 to 2, so its middle is at -1, and the head, mane and tail
		// are placed on that same x.
		this.head.setRotationPoint(-1.0F, 13.5F, -6.0F);
		this.body = new ModelRenderer(this, 18, 14, 64, 32);
		this.body.addBox(-4.0F, -2.0F, -3.0F, 6, 9, 6);
		this.body.setRotationPoint(0.0F, 14.0F, -2.0F);
		this.mane = new ModelRenderer(this, 21, 0, 64, 32);
		this.mane.addBox(-4.0F, -3.0F, -3.0F, 8, 6, 7);
		this.mane.setRotationPoint(-1.0F, 14.0F, -2.0F);
		// The legs at x -2.5 and 0.5 are centred on x -1 as well; z 4 puts legs 1 and 2 at the
		// rear and z -3 puts legs 3 and 4 at the front.
		this.leg1 = this.makeLeg(-2.5F, 4.0F);
		this.leg2 = this.makeLeg(0.5F, 4.0F);
		this.leg3 = this.makeLeg(-2.5F, -3.0F);
		this.leg4 = this.makeLeg(0.5F, -3.0F);
		this.tail = new ModelRenderer(this, 9, 18, 64, 32);
		this.tail.addBox(-1.0F, 0.0F, -1.0F, 2, 8, 2);
		this.tail.setRotationPoint(-1.0F, 12.0F, 5.0F);
	}

	private ModelRenderer makeLeg(float x, float z) {
		ModelRenderer leg = new ModelRenderer(this, 0, 18, 64, 32);
		leg.addBox(-1.0F, 0.0F, -1.0F, 2, 8, 2);
		// The pivot at y 16 plus the 8 pixel length puts every foot at y 24.
		leg.setRotationPoint(x, 16.0F, z);
		return leg;
	}

	public void render(Living entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light) {
		this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, entityIn);
		String texture = PartTexture.getTexturePart(entityIn, PartSlot.WOLF, null);
		this.head.renderWithRotation(color, light, texture);
		this.body.render(color, light, texture);
		this.mane.render(color, light, texture);
		this.leg1.render(color, light, texture);
		this.leg2.render(color, light, texture);
		this.leg3.render(color, light, texture);
		this.leg4.render(color, light, texture);
		this.tail.renderWithRotation(color, light, texture);
	}

	public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, Living entityIn) {
		this.head.rotateAngleX = headPitch / (180F / (float) Math.PI);
		this.head.rotateAngleY = netHeadYaw / (180F / (float) Math.PI);
		// Body and mane are modelled upright and tipped to lie flat.
		this.body.rotateAngleX = ((float) Math.PI / 2F);
		// After the quarter turn, the 9 pixel height of the body and the 6 pixel height of the
		// mane become their lengths.
		this.mane.rotateAngleX = ((float) Math.PI / 2F);
		// Legs 1 and 4 sit on opposite corners and share one phase, as do legs 2 and 3: for a
		// limbSwing of 0 and an amount of 1, they turn 1.4 and -1.4 radians.
		this.leg1.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
		this.leg2.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F + (float) Math.PI) * 1.4F * limbSwingAmount;
		this.leg3.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F + (float) Math.PI) * 1.4F * limbSwingAmount;
		this.leg4.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
		// The tail hangs back at about 36 degrees and wags sideways while walking.
		this.tail.rotateAngleX = (float) Math.PI / 5F;
		// The wag uses the same value as leg1, so it stops whenever the walk amount is 0.
		this.tail.rotateAngleY = ExtMath.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
	}
}
