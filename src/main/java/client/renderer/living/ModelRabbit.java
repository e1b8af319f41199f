/*
 * Builds a rabbit from seven parts that all sample one 64x32 texture. render first calls
 * setRotationAngles, so the angles written there are the ones drawn, and then draws every part
 * with the texture looked up for the entity's RABBIT slot. The parts are made once in the
 * constructor, and later calls change only their angles.
 */
package client.renderer.living;

import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;

import common.entity.living.Living;
import common.entity.living.PartSlot;
import common.util.ExtMath;

/**
 * Rabbit model: a short body, a head with long ears and a nose, long hind legs, short front legs
 * and a round tail, all on one 64x32 texture of the RABBIT part slot.
 */
public class ModelRabbit extends ModelLiving {
	private final ModelRenderer head;
	private final ModelRenderer body;
	private final ModelRenderer tail;
	private final ModelRenderer hindLeft;
	private final ModelRenderer hindRight;
	private final ModelRenderer frontLeft;
	private final ModelRenderer frontRight;

	public ModelRabbit() {
		this.head = new ModelRenderer(this, 32, 0, 64, 32);
		this.head.addBox(-2.5F, -4.0F, -5.0F, 5, 4, 5);
		// The two ears sit at texture corners 52,0 and 58,0 and rise from y -9 to -4, so they
		// stand on top of the head, whose top is at -4. The nose sits at 32,9.
		this.head.addBox(52, 0, -2.5F, -9.0F, -1.0F, 2, 5, 1);
		this.head.addBox(58, 0, 0.5F, -9.0F, -1.0F, 2, 5, 1);
		this.head.addBox(32, 9, -0.5F, -2.5F, -5.5F, 1, 1, 1);
		this.head.setRotationPoint(0.0F, 16.0F, -4.0F);
		this.body = new ModelRenderer(this, 0, 0, 64, 32);
		// With the pivot at z 6, the box from -10 to 0 puts the body between z -4 and 6, and the
		// tail's pivot at z 6 sits on its rear face.
		this.body.addBox(-3.0F, 0.0F, -10.0F, 6, 5, 10);
		this.body.setRotationPoint(0.0F, 17.0F, 6.0F);
		this.tail = new ModelRenderer(this, 52, 6, 64, 32);
		this.tail.addBox(-1.5F, -1.5F, 0.0F, 3, 3, 2);
		this.tail.setRotationPoint(0.0F, 18.0F, 6.0F);
		this.hindLeft = new ModelRenderer(this, 0, 15, 64, 32);
		this.hindLeft.addBox(-1.0F, 0.0F, -3.0F, 2, 5, 6);
		// The pivot at y 19 plus the 5 pixel height puts the hind feet at y 24, the ground line.
		this.hindLeft.setRotationPoint(3.0F, 19.0F, 4.0F);
		this.hindRight = new ModelRenderer(this, 0, 15, 64, 32);
		this.hindRight.addBox(-1.0F, 0.0F, -3.0F, 2, 5, 6);
		this.hindRight.setRotationPoint(-3.0F, 19.0F, 4.0F);
		this.frontLeft = new ModelRenderer(this, 32, 15, 64, 32);
		this.frontLeft.addBox(-1.0F, 0.0F, -1.0F, 2, 7, 2);
		// The front legs start at y 17 and are 7 tall, so they also end at 24.
		this.frontLeft.setRotationPoint(2.0F, 17.0F, -3.0F);
		this.frontRight = new ModelRenderer(this, 32, 15, 64, 32);
		this.frontRight.addBox(-1.0F, 0.0F, -1.0F, 2, 7, 2);
		this.frontRight.setRotationPoint(-2.0F, 17.0F, -3.0F);
	}

	public void render(Living entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light) {
		this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, entityIn);
		String texture = PartTexture.getTexturePart(entityIn, PartSlot.RABBIT, null);
		this.head.render(color, light, texture);
		this.body.render(color, light, texture);
		this.tail.render(color, light, texture);
		this.hindLeft.render(color, light, texture);
		this.hindRight.render(color, light, texture);
		this.frontLeft.render(color, light, texture);
		this.frontRight.render(color, light, texture);
	}

	public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, Living entityIn) {
		// Degrees become radians, so a pitch of 90 gives about 1.571.
		this.head.rotateAngleX = headPitch / (180F / (float) Math.PI);
		this.head.rotateAngleY = netHeadYaw / (180F / (float) Math.PI);
		// A rabbit hops: both hind legs push together, and the front legs reach out against them.
		float hop = ExtMath.cos(limbSwing * 0.6662F) * 1.2F * limbSwingAmount;
		// For a limbSwing of 0 and an amount of 1, the hind legs turn 1.2 radians and the front
		// legs -1.2.
		this.hindLeft.rotateAngleX = hop;
		this.hindRight.rotateAngleX = hop;
		this.frontLeft.rotateAngleX = -hop;
		this.frontRight.rotateAngleX = -hop;
	}
}
