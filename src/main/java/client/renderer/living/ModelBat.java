package client.renderer.living;

import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;

import common.entity.living.Living;
import common.entity.living.PartSlot;
import common.util.ExtMath;

/**
 * Bat in flight: a head with ears, a body hanging below it and two wings, each with an outer wing
 * drawn as its child, all on one 64x32 texture of the BAT part slot.
 */
public class ModelBat extends ModelLiving {
	private final ModelRenderer head;
	private final ModelRenderer body;
	private final ModelRenderer rightWing;
	private final ModelRenderer leftWing;
	private final ModelRenderer rightTip;
	private final ModelRenderer leftTip;

	public ModelBat() {
		// The head box spans 9 to 15 pixels down, so it ends where the body begins.
		this.head = new ModelRenderer(this, 0, 0, 64, 32);
		this.head.addBox(-3.0F, -3.0F, -3.0F, 6, 6, 6);
		this.head.addBox(24, 0, -4.0F, -6.0F, -2.0F, 3, 4, 1);
		this.head.addBox(24, 0, 1.0F, -6.0F, -2.0F, 3, 4, 1);
		// Also called the anchor. The head turns about its centre.
		this.head.setRotationPoint(0.0F, 12.0F, 0.0F);
		this.body = new ModelRenderer(this, 0, 12, 64, 32);
		this.body.addBox(-3.0F, 0.0F, -2.0F, 6, 9, 4);
		this.body.setRotationPoint(0.0F, 15.0F, 0.0F);
		this.rightWing = new ModelRenderer(this, 32, 0, 64, 32);
		this.rightWing.addBox(-10.0F, 0.0F, 0.0F, 10, 8, 1);
		// The wings hinge on the sides of the body, which spans x from -3 to 3.
		this.rightWing.setRotationPoint(-3.0F, 16.0F, 1.0F);
		this.leftWing = new ModelRenderer(this, 32, 0, 64, 32);
		// The left wing reuses the right wing's texture area and mirrors it.
		this.leftWing.mirror = true;
		this.leftWing.addBox(0.0F, 0.0F, 0.0F, 10, 8, 1);
		this.leftWing.setRotationPoint(3.0F, 16.0F, 1.0F);
		// The outer wings hinge on the ends of the inner ones and are drawn with them.
		this.rightTip = new ModelRenderer(24, 16, 64, 32);
		this.rightTip.addBox(-8.0F, 0.0F, 0.0F, 8, 7, 1);
		// At the outer end of the right wing box, which spans x from -10 to 0.
		this.rightTip.setRotationPoint(-10.0F, 0.0F, 0.0F);
		this.rightWing.addChild(this.rightTip);
		this.leftTip = new ModelRenderer(24, 16, 64, 32);
		this.leftTip.mirror = true;
		this.leftTip.addBox(0.0F, 0.0F, 0.0F, 8, 7, 1);
		this.leftTip.setRotationPoint(10.0F, 0.0F, 0.0F);
		this.leftWing.addChild(this.leftTip);
	}

	public void render(Living entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light) {
		// Angles are set before anything is drawn, since render uses them at once.
		this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, entityIn);
		String texture = PartTexture.getTexturePart(entityIn, PartSlot.BAT, null);
		this.head.render(color, light, texture);
		this.body.render(color, light, texture);
		// The outer wings are drawn through these as children, never on their own.
		this.rightWing.render(color, light, texture);
		this.leftWing.render(color, light, texture);
	}

	public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, Living entityIn) {
		// Degrees to radians, dividing by about 57.3.
		this.head.rotateAngleX = headPitch / (180F / (float) Math.PI);
		this.head.rotateAngleY = netHeadYaw / (180F / (float) Math.PI);
		// The body trails back by about 45 degrees and sways a little.
		this.body.rotateAngleX = ((float) Math.PI / 4F) + ExtMath.cos(ageInTicks * 0.1F) * 0.15F;
		// The wings beat about four times a second, by up to 45 degrees each way; the outer wings
		// bend half as far again.
		this.rightWing.rotateAngleY = ExtMath.cos(ageInTicks * 1.3F) * (float) Math.PI * 0.25F;
		// The left side copies the right side with the opposite sign, so the wings beat in mirror
		// image.
		this.leftWing.rotateAngleY = -this.rightWing.rotateAngleY;
		this.rightTip.rotateAngleY = this.rightWing.rotateAngleY * 0.5F;
		this.leftTip.rotateAngleY = -this.rightTip.rotateAngleY;
	}
}
