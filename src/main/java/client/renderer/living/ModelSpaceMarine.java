package client.renderer.living;

import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;

import common.entity.living.Living;
import common.entity.living.Part;
import common.entity.living.PartSlot;
import common.util.Pair;

/**
 * Armoured giant of 52 pixels: a helmet, a broad body with a backpack, arms with shoulder pads and
 * long legs, on one 128x64 texture of the SPACE_MARINE part slot. It cannot sneak, and it holds
 * items in the right hand like a humanoid.
 */
public class ModelSpaceMarine extends ModelBiped {
	public ModelSpaceMarine() {
		// Shoulders 9 pixels from the middle; the held item sits 15 pixels down the 20 pixel arm.
		super(9.0F, -1.0F, 15.0F);
		this.head = new ModelRenderer(this, 0, 0, 128, 64);
		this.head.addBox(-5.0F, -10.0F, -5.0F, 10, 10, 10);
		// The head sits on the body's top at -18, the body runs down to 2, and the legs from 2 to
		// 24: 52 pixels in all.
		this.head.setRotationPoint(0.0F, -18.0F, 0.0F);
		this.body = new ModelRenderer(this, 40, 0, 128, 64);
		this.body.addBox(-7.0F, 0.0F, -4.0F, 14, 20, 8);
		// The backpack sits behind the body, from z 4 to 9.
		this.body.addBox(84, 0, -5.0F, 2.0F, 4.0F, 10, 12, 5);
		this.body.setRotationPoint(0.0F, -18.0F, 0.0F);
		this.rightArm = new ModelRenderer(this, 0, 28, 128, 64);
		this.rightArm.addBox(-4.0F, -2.0F, -3.0F, 6, 20, 6);
		// The shoulder pad reaches 2 pixels above and outside the arm and 1 to the front and back,
		// flush with its inner side.
		this.rightArm.addBox(48, 28, -6.0F, -4.0F, -4.0F, 8, 6, 8);
		this.rightArm.setRotationPoint(-9.0F, -16.0F, 0.0F);
		this.leftArm = new ModelRenderer(this, 0, 28, 128, 64);
		this.leftArm.mirror = true;
		this.leftArm.addBox(-2.0F, -2.0F, -3.0F, 6, 20, 6);
		this.leftArm.addBox(48, 28, -2.0F, -4.0F, -4.0F, 8, 6, 8);
		this.leftArm.setRotationPoint(9.0F, -16.0F, 0.0F);
		this.rightLeg = new ModelRenderer(this, 80, 28, 128, 64);
		this.rightLeg.addBox(-3.5F, 0.0F, -3.5F, 7, 22, 7);
		this.rightLeg.setRotationPoint(-3.5F, 2.0F, 0.0F);
		this.leftLeg = new ModelRenderer(this, 80, 28, 128, 64);
		this.leftLeg.mirror = true;
		this.leftLeg.addBox(-3.5F, 0.0F, -3.5F, 7, 22, 7);
		this.leftLeg.setRotationPoint(3.5F, 2.0F, 0.0F);
	}

	@Override
	public Pair<Integer, Integer> getTextureSize(PartSlot slot, Part part) {
		return new Pair<>(128, 64);
	}

	@Override
	public void render(Living entity, float limbSwing, float amount, float time, float yaw, float pitch, int color, int light) {
		this.setRotationAngles(limbSwing, amount, time, yaw, pitch, entity);
		String texture = PartTexture.getTexturePart(entity, PartSlot.SPACE_MARINE, null);
		this.head.render(color, light, texture);
		this.body.render(color, light, texture);
		this.rightArm.render(color, light, texture);
		this.leftArm.render(color, light, texture);
		this.rightLeg.render(color, light, texture);
		this.leftLeg.render(color, light, texture);
		// Drawn last, after setRotationAngles has posed the arm the item follows.
		this.renderItem(entity, light);
	}

	@Override
	protected void transformHand() {
		// Moves into the right arm's pose so the held item turns with that arm.
		this.rightArm.transform();
	}
}
