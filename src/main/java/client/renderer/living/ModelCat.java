/*
 * Builds and poses a cat model from eight separately textured parts and draws them all with one
 * texture looked up for the entity's cat part slot. The constructor fixes box shapes and pivot
 * points. setLivingAnimations puts the pivots and the first tail segment's tilt back to those same
 * starting values. setRotationAngles, which render calls before drawing, sets the head, body, leg
 * and second tail segment angles from the limb swing and head angles.
 */
package client.renderer.living;

import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;

import common.entity.living.Living;
import common.entity.living.PartSlot;
import common.util.ExtMath;

public class ModelCat extends ModelLiving {
	ModelRenderer tail;
	ModelRenderer tail2;
	ModelRenderer backLeftLeg;
	ModelRenderer backRightLeg;
	ModelRenderer frontLeftLeg;
	ModelRenderer frontRightLeg;
	/**
	 * The head is created at its declaration, so the constructor only adds its four boxes. These
	 * addBox calls pass two extra leading values, unlike the single addBox used for each other
	 * part.
	 */
	ModelRenderer head = new ModelRenderer(this, 0, 0, 64, 32);
	ModelRenderer body;

	public ModelCat() {
		this.head.addBox(0, 0, -2.5F, -2.0F, -3.0F, 5, 4, 5);
		this.head.addBox(0, 24, -1.5F, 0.0F, -4.0F, 3, 2, 2);
		this.head.addBox(0, 10, -2.0F, -3.0F, 0.0F, 1, 1, 2);
		this.head.addBox(6, 10, 1.0F, -3.0F, 0.0F, 1, 1, 2);
		this.head.setRotationPoint(0.0F, 15.0F, -9.0F);
		this.body = new ModelRenderer(this, 20, 0, 64, 32);
		this.body.addBox(-2.0F, 3.0F, -8.0F, 4, 16, 6);
		this.body.setRotationPoint(0.0F, 12.0F, -10.0F);
		this.tail = new ModelRenderer(this, 0, 15, 64, 32);
		this.tail.addBox(-0.5F, 0.0F, 0.0F, 1, 8, 1);
		// Starting tilt of the first tail segment; setLivingAnimations writes the same 0.9 back,
		// and setRotationAngles never changes it.
		this.tail.rotateAngleX = 0.9F;
		this.tail.setRotationPoint(0.0F, 15.0F, 8.0F);
		this.tail2 = new ModelRenderer(this, 4, 15, 64, 32);
		this.tail2.addBox(-0.5F, 0.0F, 0.0F, 1, 8, 1);
		this.tail2.setRotationPoint(0.0F, 20.0F, 14.0F);
		this.backLeftLeg = new ModelRenderer(this, 8, 13, 64, 32);
		this.backLeftLeg.addBox(-1.0F, 0.0F, 1.0F, 2, 6, 2);
		this.backLeftLeg.setRotationPoint(1.1F, 18.0F, 5.0F);
		this.backRightLeg = new ModelRenderer(this, 8, 13, 64, 32);
		this.backRightLeg.addBox(-1.0F, 0.0F, 1.0F, 2, 6, 2);
		this.backRightLeg.setRotationPoint(-1.1F, 18.0F, 5.0F);
		this.frontLeftLeg = new ModelRenderer(this, 40, 0, 64, 32);
		this.frontLeftLeg.addBox(-1.0F, 0.0F, 0.0F, 2, 10, 2);
		this.frontLeftLeg.setRotationPoint(1.2F, 13.8F, -5.0F);
		this.frontRightLeg = new ModelRenderer(this, 40, 0, 64, 32);
		this.frontRightLeg.addBox(-1.0F, 0.0F, 0.0F, 2, 10, 2);
		this.frontRightLeg.setRotationPoint(-1.2F, 13.8F, -5.0F);
	}

	public void render(Living entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light) {
		this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, entityIn);
		// One texture, resolved from the entity and the cat part slot, is shared by all eight
		// parts, which are drawn only after the angles have been set above.
		String texture = PartTexture.getTexturePart(entityIn, PartSlot.CAT, null);
		this.head.render(color, light, texture);
		this.body.render(color, light, texture);
		this.tail.render(color, light, texture);
		this.tail2.render(color, light, texture);
		this.backLeftLeg.render(color, light, texture);
		this.backRightLeg.render(color, light, texture);
		this.frontLeftLeg.render(color, light, texture);
		this.frontRightLeg.render(color, light, texture);
	}

	public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, Living entityIn) {
		// Degrees to radians: a pitch of 90 gives 90 / 57.2958 ≈ 1.5708.
		this.head.rotateAngleX = headPitch / (180F / (float) Math.PI);
		this.head.rotateAngleY = netHeadYaw / (180F / (float) Math.PI);
		// The body box is built 16 units tall along Y and is given a quarter turn about X on every
		// call, which lays that height along Z.
		this.body.rotateAngleX = ((float) Math.PI / 2F);
		// Diagonal leg pairs share a phase: back-left and front-right use cos(x), the other two
		// use cos(x + π) = −cos(x). With limbSwing 0 and limbSwingAmount 0.5, back-left is 0.5 and
		// back-right is −0.5; with limbSwingAmount 0 all four legs sit at 0.
		this.backLeftLeg.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
		this.backRightLeg.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F + (float) Math.PI) * 1.0F * limbSwingAmount;
		this.frontLeftLeg.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F + (float) Math.PI) * 1.0F * limbSwingAmount;
		this.frontRightLeg.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
		// The second tail segment rests at 1.7278761 and swings by at most π/4 times
		// limbSwingAmount, following the unscaled limbSwing rather than the legs' 0.6662 rate.
		this.tail2.rotateAngleX = 1.7278761F + ((float) Math.PI * 0.25F) * ExtMath.cos(limbSwing) * limbSwingAmount;
	}

	public void setLivingAnimations(Living entityIn, float limbSwing, float limbSwingAmount, float partialTickTime) {
		// Restores every pivot to its constructor position on each call, so a pivot shift made
		// elsewhere lasts at most until the next call; leg and head angles are left to
		// setRotationAngles.
		this.body.rotationPointY = 12.0F;
		this.body.rotationPointZ = -10.0F;
		this.head.rotationPointY = 15.0F;
		this.head.rotationPointZ = -9.0F;
		this.tail.rotationPointY = 15.0F;
		this.tail.rotationPointZ = 8.0F;
		this.tail2.rotationPointY = 20.0F;
		this.tail2.rotationPointZ = 14.0F;
		this.frontRightLeg.rotationPointY = this.frontLeftLeg.rotationPointY = 13.8F;
		this.frontRightLeg.rotationPointZ = this.frontLeftLeg.rotationPointZ = -5.0F;
		this.backRightLeg.rotationPointY = this.backLeftLeg.rotationPointY = 18.0F;
		this.backRightLeg.rotationPointZ = this.backLeftLeg.rotationPointZ = 5.0F;
		this.tail.rotateAngleX = 0.9F;
	}
}
