package client.renderer.living;

import client.renderer.DrawBuf;
import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;

import common.entity.living.Living;
import common.entity.living.Part;
import common.entity.living.PartSlot;
import common.util.ExtMath;
import common.util.Pair;

/**
 * Dragon on four short legs with a long neck carrying the head, a tail and two wings with outer
 * wings as children, on one 128x64 texture of the DRAGON part slot. The wings beat with the
 * entity's animation time, one beat per unit.
 */
public class ModelDragon extends ModelLiving {
	private final ModelRenderer body;
	private final ModelRenderer neck;
	private final ModelRenderer tail;
	private final ModelRenderer[] legs = new ModelRenderer[4];
	private final ModelRenderer rightWing;
	private final ModelRenderer leftWing;
	private final ModelRenderer rightTip;
	private final ModelRenderer leftTip;
	/**
	 * Wing beat angle in radians. It is set in setLivingAnimations and read in setRotationAngles,
	 * so it must be set first each frame.
	 */
	private float flap;

	public ModelDragon() {
		this.body = new ModelRenderer(this, 0, 0, 128, 64);
		this.body.addBox(-6.0F, 0.0F, -10.0F, 12, 10, 20);
		this.body.setRotationPoint(0.0F, 8.0F, 0.0F);
		// Neck, head, snout and horns form one part, so the whole head follows the neck.
		this.neck = new ModelRenderer(this, 16, 30, 128, 64);
		this.neck.addBox(-3.0F, -10.0F, -3.0F, 6, 10, 6);
		this.neck.addBox(0, 46, -4.0F, -17.0F, -6.0F, 8, 7, 9);
		this.neck.addBox(34, 48, -3.0F, -15.0F, -12.0F, 6, 4, 6);
		this.neck.addBox(40, 30, -3.0F, -20.0F, 0.0F, 1, 3, 2);
		this.neck.addBox(40, 30, 2.0F, -20.0F, 0.0F, 1, 3, 2);
		this.neck.setRotationPoint(0.0F, 11.0F, -9.0F);
		this.tail = new ModelRenderer(this, 46, 30, 128, 64);
		this.tail.addBox(-2.0F, 0.0F, -2.0F, 4, 14, 4);
		this.tail.setRotationPoint(0.0F, 12.0F, 10.0F);
		// Even legs go at x -4, on the right wing's side. Legs 0 and 1 stand at the back (z 7),
		// and 2 and 3 at the front. Pivots at y 18 put the feet of the 6 pixel legs at 24.
		for (int n = 0; n < 4; ++n) {
			this.legs[n] = new ModelRenderer(this, 0, 30, 128, 64);
			this.legs[n].addBox(-2.0F, 0.0F, -2.0F, 4, 6, 4);
			this.legs[n].setRotationPoint(n % 2 == 0 ? -4.0F : 4.0F, 18.0F, n < 2 ? 7.0F : -7.0F);
		}
		this.rightWing = new ModelRenderer(this, 64, 0, 128, 64);
		this.rightWing.addBox(-16.0F, 0.0F, -2.0F, 16, 1, 12);
		this.rightWing.setRotationPoint(-6.0F, 9.0F, -4.0F);
		this.leftWing = new ModelRenderer(this, 64, 0, 128, 64);
		this.leftWing.mirror = true;
		this.leftWing.addBox(0.0F, 0.0F, -2.0F, 16, 1, 12);
		this.leftWing.setRotationPoint(6.0F, 9.0F, -4.0F);
		this.rightTip = new ModelRenderer(64, 13, 128, 64);
		this.rightTip.addBox(-14.0F, 0.0F, -2.0F, 14, 1, 10);
		// The pivot is relative to the wing, at its outer edge 16 pixels out. The tip hinges there
		// and is drawn and turned with the wing.
		this.rightTip.setRotationPoint(-16.0F, 0.0F, 0.0F);
		this.rightWing.addChild(this.rightTip);
		this.leftTip = new ModelRenderer(64, 13, 128, 64);
		this.leftTip.mirror = true;
		this.leftTip.addBox(0.0F, 0.0F, -2.0F, 14, 1, 10);
		this.leftTip.setRotationPoint(16.0F, 0.0F, 0.0F);
		this.leftWing.addChild(this.leftTip);
	}

	@Override
	public Pair<Integer, Integer> getTextureSize(PartSlot slot, Part part) {
		// One texture size for every slot and part, matching the 128x64 sheet.
		return new Pair<>(128, 64);
	}

	public void setLivingAnimations(Living entity, float limbSwing, float limbSwingAmount, float partial) {
		// One unit of animTime is a full turn. An animTime of 0.25 gives pi/2, where the right
		// wing is at its highest: 0.2 + 0.6 = 0.8 radians.
		this.flap = (entity.prevAnimTime + (entity.animTime - entity.prevAnimTime) * partial) * (float) Math.PI * 2.0F;
	}

	public void render(Living entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light) {
		this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, entityIn);
		String texture = PartTexture.getTexturePart(entityIn, PartSlot.DRAGON, null);
		// Built about 31 pixels tall, the model is drawn at 0.8 to fit the 1.5 block hitbox. The
		// translate is in scaled units and keeps the feet on the ground: 1.5 * (1 - 0.8) / 0.8.
		DrawBuf.push();
		DrawBuf.scale(0.8F, 0.8F, 0.8F);
		DrawBuf.translate(0.0F, 0.375F, 0.0F);
		this.body.render(color, light, texture);
		this.neck.render(color, light, texture);
		this.tail.render(color, light, texture);
		for (ModelRenderer leg : this.legs) {
			leg.render(color, light, texture);
		}
		this.rightWing.render(color, light, texture);
		// The tips are not drawn on their own; each comes with its wing.
		this.leftWing.render(color, light, texture);
		DrawBuf.pop();
	}

	public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, Living entityIn) {
		// The neck leans forward by about 29 degrees before the head pitch is added.
		this.neck.rotateAngleX = 0.5F + headPitch / (180F / (float) Math.PI);
		this.neck.rotateAngleY = netHeadYaw / (180F / (float) Math.PI);
		// The tail is built hanging down and tipped back to nearly level; it sways slowly.
		this.tail.rotateAngleX = 1.3F;
		// The sway is ±0.3 radians with a period of 2 * pi / 0.1, about 63 ticks.
		this.tail.rotateAngleY = ExtMath.sin(ageInTicks * 0.1F) * 0.3F;
		// Leg swing peaks at limbSwingAmount radians, with no extra factor.
		for (int n = 0; n < 4; ++n) {
			// Diagonal legs move together: 0 with 3 and 1 with 2.
			this.legs[n].rotateAngleX = ExtMath.cos(limbSwing * 0.6662F + (n == 1 || n == 2 ? (float) Math.PI : 0.0F)) * limbSwingAmount;
		}
		// A positive angle about z lifts the right wing and lowers the left one, so the left side
		// is negated. The outer wings follow a little later in the beat.
		this.rightWing.rotateAngleZ = 0.2F + ExtMath.sin(this.flap) * 0.6F;
		this.leftWing.rotateAngleZ = -this.rightWing.rotateAngleZ;
		// Each tip swings ±0.5 radians about its own hinge, on top of the wing's angle, which
		// ranges from -0.4 to 0.8.
		this.rightTip.rotateAngleZ = ExtMath.sin(this.flap - 0.8F) * 0.5F;
		this.leftTip.rotateAngleZ = -this.rightTip.rotateAngleZ;
	}
}
