/*
 * Builds and poses a chicken model whose head, bill and chin turn together and whose wings flap
 * from values read off the entity. setLivingAnimations interpolates the entity's wing and
 * destination values by the partial tick and stores the result in the wingRotation field.
 * setRotationAngles, which render calls before drawing, reads that field for the wing angles, so
 * the wings show whatever the last setLivingAnimations call left there. All parts are drawn with
 * one texture looked up for the chicken part slot.
 */
package client.renderer.living;

import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;

import common.entity.living.Living;
import common.entity.living.PartSlot;
import common.util.ExtMath;

public class ModelChicken extends ModelLiving {
	public ModelRenderer head;
	public ModelRenderer body;
	public ModelRenderer rightLeg;
	public ModelRenderer leftLeg;
	public ModelRenderer rightWing;
	public ModelRenderer leftWing;
	public ModelRenderer bill;
	public ModelRenderer chin;

	public ModelChicken() {
		// Base height for the pivots: head, bill and chin sit at 15, body at 16, legs at 19 and
		// wings at 13.
		int i = 16;
		this.head = new ModelRenderer(this, 0, 0, 64, 32);
		this.head.addBox(-2.0F, -6.0F, -2.0F, 4, 6, 3);
		this.head.setRotationPoint(0.0F, (float) (-1 + i), -4.0F);
		this.bill = new ModelRenderer(this, 14, 0, 64, 32);
		this.bill.addBox(-2.0F, -4.0F, -4.0F, 4, 2, 2);
		// Bill and chin share the head's pivot, so copying the head angles to them below turns all
		// three about one point.
		this.bill.setRotationPoint(0.0F, (float) (-1 + i), -4.0F);
		this.chin = new ModelRenderer(this, 14, 4, 64, 32);
		this.chin.addBox(-1.0F, -2.0F, -3.0F, 2, 2, 2);
		this.chin.setRotationPoint(0.0F, (float) (-1 + i), -4.0F);
		this.body = new ModelRenderer(this, 0, 9, 64, 32);
		this.body.addBox(-3.0F, -4.0F, -3.0F, 6, 8, 6);
		this.body.setRotationPoint(0.0F, (float) i, 0.0F);
		this.rightLeg = new ModelRenderer(this, 26, 0, 64, 32);
		this.rightLeg.addBox(-1.0F, 0.0F, -3.0F, 3, 5, 3);
		this.rightLeg.setRotationPoint(-2.0F, (float) (3 + i), 1.0F);
		this.leftLeg = new ModelRenderer(this, 26, 0, 64, 32);
		this.leftLeg.addBox(-1.0F, 0.0F, -3.0F, 3, 5, 3);
		this.leftLeg.setRotationPoint(1.0F, (float) (3 + i), 1.0F);
		this.rightWing = new ModelRenderer(this, 24, 13, 64, 32);
		this.rightWing.addBox(0.0F, 0.0F, -3.0F, 1, 4, 6);
		this.rightWing.setRotationPoint(-4.0F, (float) (-3 + i), 0.0F);
		this.leftWing = new ModelRenderer(this, 24, 13, 64, 32);
		this.leftWing.addBox(-1.0F, 0.0F, -3.0F, 1, 4, 6);
		this.leftWing.setRotationPoint(4.0F, (float) (-3 + i), 0.0F);
	}

	public void render(Living entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light) {
		this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, entityIn);
		String texture = PartTexture.getTexturePart(entityIn, PartSlot.CHICKEN, null);
		this.head.render(color, light, texture);
		this.bill.render(color, light, texture);
		this.chin.render(color, light, texture);
		this.body.render(color, light, texture);
		this.rightLeg.render(color, light, texture);
		this.leftLeg.render(color, light, texture);
		this.rightWing.render(color, light, texture);
		this.leftWing.render(color, light, texture);
	}

	public void setLivingAnimations(Living entity, float limbSwing, float limbSwingAmount, float partial) {
		// Linear interpolation between the last and current values: with lastWingRotation 0,
		// wingRotation 2 and partial 0.5, rot is 1.
		float rot = entity.lastWingRotation + (entity.wingRotation - entity.lastWingRotation) * partial;
		float dest = entity.lastDestPos + (entity.destPos - entity.lastDestPos) * partial;
		// sin + 1 lies in 0..2, so the flap angle ranges from 0 to twice the interpolated dest;
		// rot 0 and dest 1 give 1.
		this.wingRotation = (ExtMath.sin(rot) + 1.0F) * dest;
	}

	/**
	 * Written only by setLivingAnimations and read by setRotationAngles.
	 */
	public float wingRotation;

	public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, Living entityIn) {
		this.head.rotateAngleX = headPitch / (180F / (float) Math.PI);
		this.head.rotateAngleY = netHeadYaw / (180F / (float) Math.PI);
		this.bill.rotateAngleX = this.head.rotateAngleX;
		this.bill.rotateAngleY = this.head.rotateAngleY;
		this.chin.rotateAngleX = this.head.rotateAngleX;
		this.chin.rotateAngleY = this.head.rotateAngleY;
		this.body.rotateAngleX = ((float) Math.PI / 2F);
		// Legs swing in opposite phase with amplitude 1.4 times limbSwingAmount; at limbSwing 0
		// and amount 0.5 the right leg is 0.7 and the left is −0.7.
		this.rightLeg.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
		this.leftLeg.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F + (float) Math.PI) * 1.4F * limbSwingAmount;
		// Opposite signs mirror the flap about Z on the two sides.
		this.rightWing.rotateAngleZ = this.wingRotation;
		this.leftWing.rotateAngleZ = -this.wingRotation;
	}
}
