package client.renderer.living;

import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;

import common.entity.living.Living;
import common.entity.living.Part;
import common.entity.living.PartSlot;
import common.init.Equipment;
import common.item.ItemStack;
import common.item.ItemTags;
import common.util.ExtMath;
import common.util.Pair;

/**
 * Horse on a 64x64 texture of the HORSE part slot: body, a neck carrying head, muzzle and ears,
 * four legs and a tail. Horse armor is drawn over it as a second, slightly larger copy of the same
 * boxes with the armor's own texture of the same layout.
 */
public class ModelHorse extends ModelLiving {
	/**
	 * Indices into both arrays; 3 to 6 are the legs.
	 */
	private static final int BODY = 0, NECK = 1, TAIL = 2;

	/** Body, neck, tail and the four legs; the armor copy has the same order. */
	private final ModelRenderer[] parts = this.makeParts(0.0F);
	/**
	 * Each armor box is inflated by 0.5 pixel on every side so it encloses the bare box. The same
	 * indices let angles be copied one for one.
	 */
	private final ModelRenderer[] armor = this.makeParts(0.5F);

	/**
	 * Head, muzzle and ears hang on the neck as children. The array holds only the seven parts
	 * drawn directly, and the children follow the neck's turn.
	 */
	private ModelRenderer[] makeParts(float add) {
		ModelRenderer[] parts = new ModelRenderer[7];
		parts[BODY] = new ModelRenderer(this, 0, 0, 64, 64);
		parts[BODY].addBox(-5.0F, 0.0F, -11.0F, 10, 10, 22, add);
		parts[BODY].setRotationPoint(0.0F, 4.0F, 0.0F);
		parts[NECK] = new ModelRenderer(this, 32, 32, 64, 64);
		parts[NECK].addBox(-2.0F, -9.0F, -4.0F, 4, 9, 7, add);
		parts[NECK].setRotationPoint(0.0F, 6.0F, -9.0F);
		ModelRenderer head = new ModelRenderer(0, 32, 64, 64);
		head.addBox(-2.5F, -14.0F, -6.0F, 5, 5, 7, add);
		ModelRenderer muzzle = new ModelRenderer(0, 44, 64, 64);
		muzzle.addBox(-2.0F, -13.0F, -11.0F, 4, 4, 5, add);
		ModelRenderer ears = new ModelRenderer(24, 32, 64, 64);
		ears.addBox(-2.5F, -16.0F, -1.0F, 2, 2, 1, add);
		ears.addBox(0.5F, -16.0F, -1.0F, 2, 2, 1, add);
		parts[NECK].addChild(head);
		parts[NECK].addChild(muzzle);
		parts[NECK].addChild(ears);
		parts[TAIL] = new ModelRenderer(this, 54, 32, 64, 64);
		parts[TAIL].addBox(-1.0F, 0.0F, 0.0F, 2, 10, 2, add);
		parts[TAIL].setRotationPoint(0.0F, 5.0F, 11.0F);
		for (int n = 3; n < 7; ++n) {
			parts[n] = new ModelRenderer(this, 18, 44, 64, 64);
			parts[n].addBox(-1.5F, 0.0F, -1.5F, 3, 11, 3, add);
			// Legs 3 and 4 are hind legs at z 8, and 5 and 6 front legs at z -8; odd indices go to
			// x -3. A pivot at 13 with 11 pixel legs puts the feet at 24.
			parts[n].setRotationPoint(n % 2 == 0 ? 3.0F : -3.0F, 13.0F, n < 5 ? 8.0F : -8.0F);
		}
		return parts;
	}

	@Override
	public Pair<Integer, Integer> getTextureSize(PartSlot slot, Part part) {
		return new Pair<>(64, 64);
	}

	public void render(Living entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light) {
		this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, entityIn);
		renderParts(this.parts, color, light, PartTexture.getTexturePart(entityIn, PartSlot.HORSE, null));
		// Animals wear their armor in the chestplate slot.
		ItemStack stack = entityIn.getArmor(Equipment.CHESTPLATE);
		// Only a tag of HORSE_ARMOR type draws armor; any other chestplate item is ignored.
		if (stack != null && stack.getItem().getTag() instanceof ItemTags.ArmorInfo info && info.type() == Equipment.HORSE_ARMOR)
			renderParts(this.armor, color, light, "armor/" + info.texture() + "_horse");
	}

	/**
	 * Draws the armor shape standing still with the given texture, as for the armor item; the
	 * entity may be null.
	 */
	public void render(Living entity, int color, int light, String texture) {
		// All angles zero give the neutral pose; setRotationAngles here never reads the entity.
		this.setRotationAngles(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, entity);
		renderParts(this.armor, color, light, texture);
	}

	private static void renderParts(ModelRenderer[] parts, int color, int light, String texture) {
		for (ModelRenderer part : parts) {
			part.render(color, light, texture);
		}
	}

	public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, Living entityIn) {
		// The neck leans forward by 30 degrees and the tail hangs back by 30 degrees.
		this.parts[NECK].rotateAngleX = ((float) Math.PI / 6F) + headPitch / (180F / (float) Math.PI);
		this.parts[NECK].rotateAngleY = netHeadYaw / (180F / (float) Math.PI);
		// At rest the tail hangs at 30 degrees. Walking swings it by up to 0.3 times the stride
		// amount, in phase with legs 3 and 6.
		this.parts[TAIL].rotateAngleX = ((float) Math.PI / 6F) + ExtMath.cos(limbSwing * 0.6662F) * 0.3F * limbSwingAmount;
		for (int n = 3; n < 7; ++n) {
			// Diagonal legs move together: 3 with 6 and 4 with 5.
			this.parts[n].rotateAngleX = ExtMath.cos(limbSwing * 0.6662F + (n == 4 || n == 5 ? (float) Math.PI : 0.0F)) * 1.4F * limbSwingAmount;
		}
		// Runs last so the armor copy takes this frame's angles.
		for (int n = 0; n < 7; ++n) {
			copyModelAngles(this.parts[n], this.armor[n]);
		}
	}
}
