/*
 * Holds the six biped parts and the pose flags shared by biped models, and turns them into part
 * angles each frame. setLivingAnimations stores swing progress and riding state from the entity.
 * Subclasses or callers set the held-item and sneak flags. setRotationAngles then layers walking,
 * riding, held items, the swing, sneaking, idle sway and bow aiming in a fixed order, where later
 * steps add to or overwrite earlier ones.
 */
package client.renderer.living;

import client.renderer.data.ModelRenderer;

import common.entity.living.Living;
import common.util.ExtMath;

public abstract class ModelBipedBase extends ModelLiving {

	public ModelRenderer head;
	public ModelRenderer body;
	public ModelRenderer rightArm;
	public ModelRenderer leftArm;
	public ModelRenderer rightLeg;
	public ModelRenderer leftLeg;

	/**
	 * Held-item pose per hand: a nonzero value halves the arm's walk swing and lowers its angle by
	 * PI/10 per unit; ModelBiped sets 0, 1 or 3 for the right hand.
	 */
	public int heldItemLeft;
	public int heldItemRight;
	public boolean isSneak;
	public boolean aimedBow;

	/**
	 * shift is the leg pivot height, fshift the head pivot height, and ashift the arm pivot
	 * distance from the body center used while swinging.
	 */
	private final boolean canSneak;
	private final float shift, fshift, ashift;

	public float swingProgress;
	public boolean isRiding;

	/**
	 * With legs 12 and arms 12, shift is 12 and fshift 0.
	 */
	public ModelBipedBase(int arms, int legs) {
		this.shift = 24.0F - legs;
		this.fshift = 24.0F - legs - arms;
		this.canSneak = true;
		this.ashift = 5.0F;
	}

	/**
	 * Models built this way never apply the sneak pose, and their pivot heights stay zero.
	 */
	public ModelBipedBase(float ashift) {
		this.shift = 0.0F;
		this.fshift = 0.0F;
		this.canSneak = false;
		this.ashift = ashift;
	}

	@Override
	public void setLivingAnimations(Living entity, float limbSwing, float limbSwingAmount, float partTicks) {
		this.swingProgress = entity.getSwingProgress(partTicks);
		this.isRiding = entity.isRiding();
	}

	@Override
	public void setRotationAngles(float limbSwing, float limbSwingAmount, float ticksExisted, float netHeadYaw, float headPitch, Living entityIn) {
		// Angles arrive in degrees; dividing by 57.295776 converts them to radians.
		this.head.rotateAngleY = netHeadYaw / 57.295776F;
		this.head.rotateAngleX = headPitch / 57.295776F;
		// Limbs swing by cos at one rate, and adding PI puts a limb in opposite phase, so the
		// right arm moves with the left leg. Without an entity the amplitudes are 1.0 for arms and
		// 1.4 for legs.
		this.rightArm.rotateAngleX = (entityIn == null ? 1.0F : entityIn.getArmRotation()) * ExtMath.cos(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;
		this.leftArm.rotateAngleX = (entityIn == null ? 1.0F : entityIn.getArmRotation()) * ExtMath.cos(limbSwing * 0.6662F) * limbSwingAmount;
		this.rightArm.rotateAngleZ = 0.0F;
		this.leftArm.rotateAngleZ = 0.0F;
		this.rightLeg.rotateAngleX = (entityIn == null ? 1.4F : entityIn.getLegRotation()) * ExtMath.cos(limbSwing * 0.6662F) * limbSwingAmount;
		this.leftLeg.rotateAngleX = (entityIn == null ? 1.4F : entityIn.getLegRotation()) * ExtMath.cos(limbSwing * 0.6662F + (float) Math.PI) * limbSwingAmount;
		this.rightLeg.rotateAngleY = 0.0F;
		this.leftLeg.rotateAngleY = 0.0F;

		// Riding adds -PI/5 to both arm pitches and fixes the legs at -2PI/5 pitch with yaw of
		// plus and minus PI/10.
		if (this.isRiding) {
			this.rightArm.rotateAngleX += -0.62831855F;
			this.leftArm.rotateAngleX += -0.62831855F;
			this.rightLeg.rotateAngleX = -1.2566371F;
			this.leftLeg.rotateAngleX = -1.2566371F;
			this.rightLeg.rotateAngleY = 0.31415927F;
			this.leftLeg.rotateAngleY = -0.31415927F;
		}

		if (this.heldItemLeft != 0) {
			this.leftArm.rotateAngleX = this.leftArm.rotateAngleX * 0.5F - ((float) Math.PI / 10F) * this.heldItemLeft;
		}

		this.rightArm.rotateAngleY = 0.0F;
		this.rightArm.rotateAngleZ = 0.0F;

		// Value 1 gives half the walk swing minus 0.314 rad; value 3 gives minus 0.942 rad and a
		// yaw of -PI/6. Any other value leaves the right arm's pitch unchanged.
		switch (this.heldItemRight) {
			case 1:
				this.rightArm.rotateAngleX = this.rightArm.rotateAngleX * 0.5F - ((float) Math.PI / 10F) * this.heldItemRight;
				break;
			case 3:
				this.rightArm.rotateAngleX = this.rightArm.rotateAngleX * 0.5F - ((float) Math.PI / 10F) * this.heldItemRight;
				this.rightArm.rotateAngleY = -0.5235988F;
		}

		this.leftArm.rotateAngleY = 0.0F;

		// Runs only when swingProgress is above -9990. Body yaw is sin(sqrt(p) * 2PI) * 0.2: it
		// peaks at 0.2 when p = 0.0625 and is back to 0 at p = 0.25. The arm pivots move on a
		// circle of radius ashift so they follow the turned body.
		if (this.swingProgress > -9990.0F) {
			float f = this.swingProgress;
			body.rotateAngleY = ExtMath.sin(ExtMath.sqrtf(f) * ((float) Math.PI * 2F)) * 0.2F;
			this.rightArm.rotationPointZ = ExtMath.sin(this.body.rotateAngleY) * this.ashift;
			this.rightArm.rotationPointX = -ExtMath.cos(this.body.rotateAngleY) * this.ashift;
			this.leftArm.rotationPointZ = -ExtMath.sin(this.body.rotateAngleY) * this.ashift;
			this.leftArm.rotationPointX = ExtMath.cos(this.body.rotateAngleY) * this.ashift;
			this.rightArm.rotateAngleY += this.body.rotateAngleY;
			this.leftArm.rotateAngleY += this.body.rotateAngleY;
			this.leftArm.rotateAngleX += this.body.rotateAngleY;
			// f becomes 1 - (1 - p)^4; at p = 0.5 that is 0.9375, so f1 = sin(0.9375 PI), about
			// 0.195. f2 grows the further the head pitch is below 0.7.
			f = 1.0F - this.swingProgress;
			f = f * f;
			f = f * f;
			f = 1.0F - f;
			float f1 = ExtMath.sin(f * (float) Math.PI);
			float f2 = ExtMath.sin(this.swingProgress * (float) Math.PI) * -(this.head.rotateAngleX - 0.7F) * 0.75F;
			this.rightArm.rotateAngleX = (float) (this.rightArm.rotateAngleX - (f1 * 1.2D + f2));
			this.rightArm.rotateAngleY += this.body.rotateAngleY * 2.0F;
			this.rightArm.rotateAngleZ += ExtMath.sin(this.swingProgress * (float) Math.PI) * -0.4F;
		}

		// Sneaking pitches the body by 0.5 and moves the leg pivots to z 4 and y shift - 3, and
		// the head pivot to fshift + 1. The else branch restores the standing pivots so the sneak
		// pose does not persist.
		if (this.canSneak && this.isSneak) {
			this.body.rotateAngleX = 0.5F;
			this.rightArm.rotateAngleX += 0.4F;
			this.leftArm.rotateAngleX += 0.4F;
			this.rightLeg.rotationPointZ = 4.0F;
			this.leftLeg.rotationPointZ = 4.0F;
			this.rightLeg.rotationPointY = shift - 3.0F;
			this.leftLeg.rotationPointY = shift - 3.0F;
			this.head.rotationPointY = fshift + 1.0F;
		} else if (this.canSneak) {
			this.body.rotateAngleX = 0.0F;
			this.rightLeg.rotationPointZ = 0.1F;
			this.leftLeg.rotationPointZ = 0.1F;
			this.rightLeg.rotationPointY = shift;
			this.leftLeg.rotationPointY = shift;
			this.head.rotationPointY = fshift;
		}

		// Idle sway from ticksExisted, mirrored between the arms and added on top of the pose so
		// far.
		this.rightArm.rotateAngleZ += ExtMath.cos(ticksExisted * 0.09F) * 0.05F + 0.05F;
		this.leftArm.rotateAngleZ -= ExtMath.cos(ticksExisted * 0.09F) * 0.05F + 0.05F;
		this.rightArm.rotateAngleX += ExtMath.sin(ticksExisted * 0.067F) * 0.05F;
		this.leftArm.rotateAngleX -= ExtMath.sin(ticksExisted * 0.067F) * 0.05F;

		// Aiming overwrites the arm angles to follow the head, so the idle sway is added again
		// afterward. With f3 and f4 at zero, the right arm's yaw is head yaw - 0.1 and the left's
		// is head yaw + 0.5, and both pitches are -PI/2 plus the head pitch.
		if (this.aimedBow) {
			float f3 = 0.0F;
			float f4 = 0.0F;
			this.rightArm.rotateAngleZ = 0.0F;
			this.leftArm.rotateAngleZ = 0.0F;
			this.rightArm.rotateAngleY = -(0.1F - f3 * 0.6F) + this.head.rotateAngleY;
			this.leftArm.rotateAngleY = 0.1F - f3 * 0.6F + this.head.rotateAngleY + 0.4F;
			this.rightArm.rotateAngleX = -((float) Math.PI / 2F) + this.head.rotateAngleX;
			this.leftArm.rotateAngleX = -((float) Math.PI / 2F) + this.head.rotateAngleX;
			this.rightArm.rotateAngleX -= f3 * 1.2F - f4 * 0.4F;
			this.leftArm.rotateAngleX -= f3 * 1.2F - f4 * 0.4F;
			this.rightArm.rotateAngleZ += ExtMath.cos(ticksExisted * 0.09F) * 0.05F + 0.05F;
			this.leftArm.rotateAngleZ -= ExtMath.cos(ticksExisted * 0.09F) * 0.05F + 0.05F;
			this.rightArm.rotateAngleX += ExtMath.sin(ticksExisted * 0.067F) * 0.05F;
			this.leftArm.rotateAngleX -= ExtMath.sin(ticksExisted * 0.067F) * 0.05F;
		}
	}

}
