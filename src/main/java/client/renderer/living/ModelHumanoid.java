/*
 * Builds and draws a humanoid whose arm and leg lengths set the skeleton's height and texture
 * size, with layered face decals, hair pieces, orbiting rods, a cape and armor. The constructor
 * sizes every box from arms and legs. getTextureSize gives the per-slot texture dimensions that
 * makeVoxels reads back to turn a slot's texture into voxel layers hung on the head, body, limbs
 * or hair pivots. render first calls setRotationAngles, which reads the raisedArms flag stored by
 * the last setModelVisibilities call, then draws the body, face layers, rods, cape, armor and held
 * item. The face layers, rod and cape renderers are shared, so render moves their rotation points
 * for each draw and puts the face layers back afterwards.
 */
package client.renderer.living;

import client.renderer.DrawBuf;
import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;
import client.window.Draw;

import common.entity.living.Living;
import common.entity.living.Part;
import common.entity.living.PartInfo;
import common.entity.living.PartSlot;
import common.util.ExtMath;
import common.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ModelHumanoid extends ModelBiped
{
	/**
	 * The order of this array fixes where each slot's pair sits in faceLayers (indices z*2 and
	 * z*2+1). It also sets the depth argument, which runs from -0.002 for the first slot to -0.007
	 * for the last, so no two layers get the same offset.
	 */
	private static final PartSlot[] FACE_LAYERS = new PartSlot[] {PartSlot.FACE_DETAIL, PartSlot.FACE_PAINT, PartSlot.EYES, PartSlot.EYEBROWS, PartSlot.MOUTH, PartSlot.BEARD};

	/**
	 * Holds two renderers per face slot. The even one maps the top 8 rows of the slot's 8x16
	 * texture and the odd one maps rows 8 to 15; render colours the two halves separately.
	 */
	public ModelRenderer[] faceLayers;
	public ModelRenderer hairFront;
	public ModelRenderer hairFrontSide;
	public ModelRenderer hairBackSide;
	public ModelRenderer hairBack;
	public ModelRenderer powerRod;
	public ModelRenderer cape;
	/**
	 * Vertical offset for the cape, set once to 24 - arms - legs, the same top-of-body height the
	 * body pivot uses: arms 12 and legs 12 give 0, while arms 10 and legs 8 give 6.
	 */
	public float capeShift;
	/**
	 * Written by setModelVisibilities and read by setRotationAngles to switch on the raised-arms
	 * pose.
	 */
	public boolean raisedArms;
	
	/**
	 * Slot whose texture and colour render uses for the head, body and all four limbs.
	 */
	public final PartSlot base;
	public final PartSlot top;
	public final PartSlot bottom;
	public ModelArmor armor;
	
	/**
	 * Limb lengths in texture pixels, which drive both box sizes and the heights returned by
	 * getTextureSize.
	 */
	public final int arms;
	public final int legs;

	public ModelHumanoid(int arms, int legs, boolean hasLegs, PartSlot base, PartSlot top, PartSlot bottom)
	{
		super(arms, legs);
		this.arms = arms;
		this.legs = legs;
		// Height of the base texture. The head occupies rows 0 to 15, and the limbs start at row
		// 16 with 4 rows of top faces plus their length: arms 12 and legs 12 give 32, while arms
		// 10 and legs 14 give 34.
		int height = 20 + Math.max(arms, legs);
		this.head = new ModelRenderer(this, 0, 0, 64, height);
		this.head.addBox(-4.0F, -8.0F, -4.0F, 8, 8, 8);
		// Feet rest at y 24, the legs take the next legs pixels and the body the next arms pixels,
		// so the head sits on the body's top edge: 24 - 12 - 12 puts it at 0.
		this.head.setRotationPoint(0.0F, (float)(24 - arms - legs), 0.0F);
		
		// The hair renderers get no boxes here. They only act as pivots for the voxel lists that
		// makeVoxels attaches, placed at the front (z -4), the back (z 4) and just inside them on
		// the sides (z ±2.875).
		this.hairFront = new ModelRenderer(0, 0, 16, 16);
		this.hairFront.setRotationPoint(0.0F, 0.0F, -4.0F);
		this.hairFrontSide = new ModelRenderer(0, 0, 16, 16);
		this.hairFrontSide.setRotationPoint(0.0F, 0.0F, -2.875F);
		this.hairBackSide = new ModelRenderer(0, 0, 16, 16);
		this.hairBackSide.setRotationPoint(0.0F, 0.0F, 2.875F);
		this.hairBack = new ModelRenderer(0, 0, 16, 16);
		this.hairBack.setRotationPoint(0.0F, 0.0F, 4.0F);
		
		this.faceLayers = new ModelRenderer[FACE_LAYERS.length * 2];
		
		for (int z = 0; z < FACE_LAYERS.length; ++z)
		{
			this.faceLayers[z * 2] = new ModelRenderer(this, 0, 0, 8, 16);
			// The texture origin 0,0 maps the upper half of the 8x16 face texture.
			this.faceLayers[z * 2].addBox(0, 0, -4.0F, -8.0F, -0.001F * (z + 2), 8, 8, true);
			this.faceLayers[z * 2].setRotationPoint(0.0F, 0.0F, -4.0F);
			this.faceLayers[z * 2 + 1] = new ModelRenderer(this, 0, 0, 8, 16);
			// The texture origin 0,8 maps the lower half, drawn over the same 8x8 face area.
			this.faceLayers[z * 2 + 1].addBox(0, 8, -4.0F, -8.0F, -0.001F * (z + 2), 8, 8, true);
			this.faceLayers[z * 2 + 1].setRotationPoint(0.0F, 0.0F, -4.0F);
		}

		this.rightArm = new ModelRenderer(this, 0, 16, 64, height);
		this.rightArm.addBox(-3.0F, -2.0F, -2.0F, 4, arms, 4);
		// The arm pivot sits 2 below the body's top (26 vs 24), and the box starts at -2, so the
		// top of the arm lines up with the shoulder.
		this.rightArm.setRotationPoint(-5.0F, (float)(26 - arms - legs), 0.0F);
		this.body = new ModelRenderer(this, 32, 0, 64, height);
		this.body.addBox(-4.0F, 0.0F, -2.0F, 8, arms, 4);
		this.body.setRotationPoint(0.0F, (float)(24 - arms - legs), 0.0F);
		this.leftArm = new ModelRenderer(this, 16, 16, 64, height);
		this.leftArm.addBox(-1.0F, -2.0F, -2.0F, 4, arms, 4);
		this.leftArm.setRotationPoint(5.0F, (float)(26 - arms - legs), 0.0F);
		this.rightLeg = new ModelRenderer(this, 32, 16, 64, height);
		this.rightLeg.addBox(-2.0F, 0.0F, -2.0F, 4, legs, 4);
		// The pivot at 24 - legs makes the leg end exactly at y 24; with legs 12 the pivot is at
		// 12.
		this.rightLeg.setRotationPoint(-1.9F, 24.0F - legs, 0.0F);
		this.leftLeg = new ModelRenderer(this, 48, 16, 64, height);
		this.leftLeg.addBox(-2.0F, 0.0F, -2.0F, 4, legs, 4);
		this.leftLeg.setRotationPoint(1.9F, 24.0F - legs, 0.0F);
		
		this.powerRod = new ModelRenderer(0, 0, 8, 8);
		this.powerRod.addBox(0.0F, 0.0F, 0.0F, 2, 6, 2);

		this.cape = new ModelRenderer(0, 0, 22, 18);
		this.cape.addBox(-5.0F, 0.0F, -1.0F, 10, arms + 4, 1);
		// Equivalent to 24 - arms - legs, matching the body pivot, so the cape hangs from the top
		// of the body.
		this.capeShift = -(arms + legs - 24);
		
		this.base = base;
		this.top = top;
		this.bottom = bottom;
		this.armor = new ModelArmor(arms, legs, hasLegs);
		
		// Legless models only hide the leg boxes. The armor model also receives hasLegs so that it
		// can do the same.
		if (!hasLegs)
		{
			this.rightLeg.showModel = false;
			this.leftLeg.showModel = false;
		}
	}
	
	/**
	 * Maps a slot to its texture width and height. Multi-colour slots stack one band per colour,
	 * so their height is multiplied by the layer count: TOP with arms 12 and 2 colours gives 56 x
	 * (4+12+4+12)*2 = 56 x 64. Slots matched by no branch return 0 x 0.
	 */
	@Override
	public Pair<Integer, Integer> getTextureSize(PartSlot slot, Part part)
	{
		int w = 0;
		int h = 0;
		// A part with zero or negative colours still counts as one band.
		int layers = part.colors < 1 ? 1 : part.colors;
		int dh;
		
		if (slot == PartSlot.BODY || slot == PartSlot.DWARF_BODY || slot == PartSlot.HALFLING_BODY || slot == PartSlot.ARACHNOID_TORSO)
		{
			dh = Math.max(this.arms, this.legs);
			w = 64;
			h = 20 + dh;
		}
		else if (slot == PartSlot.ARACHNOID_LEGS)
		{
			w = 36;
			h = 4;
		}
		else if (slot == PartSlot.ARACHNOID_BODY)
		{
			w = 52;
			h = 24;
		}
		else if (slot == PartSlot.TOP || slot == PartSlot.TOP_DWARF || slot == PartSlot.TOP_HALFLING)
		{
			dh = arms;
			w = 56;
			h = (4 + dh + 4 + dh) * layers;
		}
		else if (slot == PartSlot.BOTTOM || slot == PartSlot.BOTTOM_DWARF || slot == PartSlot.BOTTOM_HALFLING)
		{
			dh = legs;
			w = 32;
			h = (4 + dh + 4 + dh) * layers;
		}
		else if (slot == PartSlot.HAIR)
		{
			w = 64;
			h = 56 * layers;
		}
		else if (slot == PartSlot.HAT)
		{
			w = 32;
			h = 32 * layers;
		}
		else if (slot == PartSlot.OVER_HEAD || slot == PartSlot.CLAWS || slot == PartSlot.EARS)
		{
			w = 8;
			h = 4 * layers;
		}
		else if (slot == PartSlot.WINGS)
		{
			// The options value is cast to Boolean, so this slot needs it set. True gives a
			// 32-wide texture with four wing panels and false a 16-wide one with two; makeVoxels
			// picks the layout by testing this width.
			w = (Boolean)part.options ? 32 : 16;
			h = 16 * layers;
		}
		else if (slot == PartSlot.HORNS)
		{
			w = 8;
			h = 8 * layers;
		}
		else if (slot == PartSlot.EARS_HORNS || slot == PartSlot.HEAD_DECO)
		{
			w = 16;
			h = 8 * layers;
		}
		else if (slot == PartSlot.CROWN)
		{
			w = 32;
			h = 16 * layers;
		}
		else if (slot == PartSlot.AURA)
		{
			w = 8;
			h = 8;
		}
		else if (slot == PartSlot.CAPE)
		{
			w = 22;
			h = 18;
		}
		else if (slot == PartSlot.OUTFIT)
		{
			w = 64;
			h = 64 * layers;
		}
		
		// This check runs after the chain, so a face slot always ends up at 8x16, whatever its
		// colour count.
		for (PartSlot fpart : FACE_LAYERS)
		{
			if (slot == fpart)
			{
				w = 8;
				h = 16;
				break;
			}
		}
		
		return new Pair<Integer, Integer>(w, h);
	}
	
	/**
	 * Splits a slot's texture into voxel lists per parent renderer and wraps them in a VoxelPart
	 * variant, returning null when nothing was collected. Unmatched slots reach the final
	 * single-part path with an empty list and get null. In every branch the third addLayer
	 * argument equals the per-colour band height getTextureSize uses for that slot, for example 56
	 * for HAIR, (4+arms)*2 for TOP and 64 for OUTFIT.
	 */
	@Override
	public VoxelPart makeVoxels(String texName, int[] texture, PartSlot slot, Part part)
	{
		Pair<Integer, Integer> size = this.getTextureSize(slot, part);
		int w = size.first().intValue();
		int h = size.second().intValue();
		int dh, lh;
		
		// Hair is split across the head and the four hair pivots, so the front, side and back
		// strips follow the pitch that setRotationAngles gives those pivots.
		if (slot == PartSlot.HAIR)
		{
			List<ModelRenderer> head = new ArrayList<>();
			List<ModelRenderer> front = new ArrayList<>();
			List<ModelRenderer> frontSide = new ArrayList<>();
			List<ModelRenderer> backSide = new ArrayList<>();
			List<ModelRenderer> back = new ArrayList<>();
			// Here dh is the strip height taken from the texture rows starting at row 32, and lh
			// matches the 56-row band of the hair texture.
			dh = 24;
			lh = 56;
			VoxelPart.addLayer(head, texture, lh, 0, w, h, 0, 0, 8, 8, 8, 0.0F, 0.0F, 0.0F, 0.5F);
			VoxelPart.addLayer(head, texture, lh, 0, w, h, 0, 16, 8, 8, 8, 0.0F, 0.0F, 0.0F, 1.0F);
			
			// The second pass (z = 1) reads the region 32 pixels to the right and places each
			// strip 0.25 further out than the first.
			for (int z = 0; z < 2; ++z)
			{
				VoxelPart.addLayer(front, texture, lh, 0, w, h, z * 32 + 8, 32, 8, dh, 0.0F, 0.0F, -4.496F, 0.0F, -0.47F - z * 0.25F, 8.992F, dh, 1.125F, 0.0F, 0.0F, 0.0F);
				VoxelPart.addLayer(frontSide, texture, lh, 0, w, h, z * 32 + 7 - z, 32, 1, dh, 0.0F, 0.0F, -4.497F - z * 0.25F, 0.0F, -0.5625F, 1.125F, dh, 1.125F, 0.0F, 0.0F, 0.0F);
				VoxelPart.addLayer(frontSide, texture, lh, 0, w, h, z * 32 + 16 + z, 32, 1, dh, 0.0F, 0.0F, 3.372F + z * 0.25F, 0.0F, -0.5625F, 1.125F, dh, 1.125F, 0.0F, 0.0F, 0.0F);
				VoxelPart.addLayer(backSide, texture, lh, 0, w, h, z * 32 + 0 + z, 32, 1, dh, 0.0F, 0.0F, -4.497F - z * 0.25F, 0.0F, -0.5625F, 1.125F, dh, 1.125F, 0.0F, 0.0F, 0.0F);
				VoxelPart.addLayer(backSide, texture, lh, 0, w, h, z * 32 + 23 - z, 32, 1, dh, 0.0F, 0.0F, 3.372F + z * 0.25F, 0.0F, -0.5625F, 1.125F, dh, 1.125F, 0.0F, 0.0F, 0.0F);
				VoxelPart.addLayer(back, texture, lh, 0, w, h, z * 32 + 24, 32, 8, dh, -4.496F, 0.0F, 0.0F, 0.0F, 0.47F + z * 0.25F, 8.992F, dh, 1.125F, 0.0F, 180.0F, 0.0F);
			}
			
			// Extra one-pixel edge strips from the outer pass. They start 0.001 lower and are
			// 0.002 shorter than dh.
			VoxelPart.addLayer(front, texture, lh, 0, w, h, 39, 32, 1, dh, 0.0F, 0.0F, -4.748F, 0.001F, -0.5625F, 1.125F, dh - 0.002F, 1.125F, 0.0F, 0.0F, 0.0F);
			VoxelPart.addLayer(front, texture, lh, 0, w, h, 48, 32, 1, dh, 0.0F, 0.0F, 3.623F, 0.001F, -0.5625F, 1.125F, dh - 0.002F, 1.125F, 0.0F, 0.0F, 0.0F);
			VoxelPart.addLayer(back, texture, lh, 0, w, h, 32, 32, 1, dh, 0.0F, 0.0F, -4.748F, 0.001F, -0.5625F, 1.125F, dh - 0.002F, 1.125F, 0.0F, 0.0F, 0.0F);
			VoxelPart.addLayer(back, texture, lh, 0, w, h, 55, 32, 1, dh, 0.0F, 0.0F, 3.623F, 0.001F, -0.5625F, 1.125F, dh - 0.002F, 1.125F, 0.0F, 0.0F, 0.0F);
			
			// Two 4x4 pieces from the top-left of the texture, turned 180 degrees and placed at
			// height -9 on the head.
			VoxelPart.addLayer(head, texture, lh, 0, w, h, 0, 0, 4, 4, -2.0F, 0.0F, 0.0F, -9.0F, 4.95F, 0.0F, 180.0F, 0.0F);
			VoxelPart.addLayer(head, texture, lh, 0, w, h, 4, 0, 4, 4, -2.0F, 0.0F, 0.0F, -9.0F, 5.95F, 0.0F, 180.0F, 0.0F);
			
			List<Pair<ModelRenderer, List<ModelRenderer>>> renderers = new ArrayList<>();
			VoxelPartMulti.addRenderer(renderers, this.head, head);
			VoxelPartMulti.addRenderer(renderers, this.hairFront, front);
			VoxelPartMulti.addRenderer(renderers, this.hairFrontSide, frontSide);
			VoxelPartMulti.addRenderer(renderers, this.hairBackSide, backSide);
			VoxelPartMulti.addRenderer(renderers, this.hairBack, back);
			// The head is passed as the parent, so all five lists are drawn relative to the head
			// renderer.
			return renderers.isEmpty() ? null : new VoxelPartParented(texName, renderers, this.head, false);
		}
		else if (slot == PartSlot.TOP || slot == PartSlot.TOP_DWARF || slot == PartSlot.TOP_HALFLING)
		{
			// The shirt texture holds two bands of 4+arms rows each: the first gives the inner
			// layer and the second, from row 4+dh, the outer one with the larger final argument.
			// With arms 12 these are rows 0 to 15 and 16 to 31.
			dh = arms;
			List<Pair<ModelRenderer, List<ModelRenderer>>> renderers = new ArrayList<>();
			List<ModelRenderer> body = new ArrayList<>();
			List<ModelRenderer> rarm = new ArrayList<>();
			List<ModelRenderer> larm = new ArrayList<>();
			VoxelPart.addLayer(body, texture, (4 + dh) * 2, 0, w, h, 16, 0, 8, dh, 4, 0.0F, dh, 0.0F, 0.2625F);
			VoxelPart.addLayer(body, texture, (4 + dh) * 2, 0, w, h, 16, 4 + dh, 8, dh, 4, 0.0F, dh, 0.0F, 0.65625F);
			VoxelPart.addLayer(rarm, texture, (4 + dh) * 2, 0, w, h, 0, 0, 4, dh, 4, -1.0F, dh - 2.0F, 0.0F, 0.25F);
			VoxelPart.addLayer(rarm, texture, (4 + dh) * 2, 0, w, h, 0, 4 + dh, 4, dh, 4, -1.0F, dh - 2.0F, 0.0F, 0.625F);
			VoxelPart.addLayer(larm, texture, (4 + dh) * 2, 0, w, h, 40, 0, 4, dh, 4, 1.0F, dh - 2.0F, 0.0F, 0.25F);
			VoxelPart.addLayer(larm, texture, (4 + dh) * 2, 0, w, h, 40, 4 + dh, 4, dh, 4, 1.0F, dh - 2.0F, 0.0F, 0.625F);
			VoxelPartMulti.addRenderer(renderers, this.body, body);
			VoxelPartMulti.addRenderer(renderers, this.rightArm, rarm);
			VoxelPartMulti.addRenderer(renderers, this.leftArm, larm);
			return renderers.isEmpty() ? null : new VoxelPartMulti(texName, renderers, true);
		}
		else if (slot == PartSlot.BOTTOM || slot == PartSlot.BOTTOM_DWARF || slot == PartSlot.BOTTOM_HALFLING)
		{
			// Same two-band layout as the top, using the leg length: the right leg reads from
			// column 0 and the left from column 16.
			dh = legs;
			List<Pair<ModelRenderer, List<ModelRenderer>>> renderers = new ArrayList<>();
			List<ModelRenderer> rleg = new ArrayList<>();
			List<ModelRenderer> lleg = new ArrayList<>();
			VoxelPart.addLayer(rleg, texture, (4 + dh) * 2, 0, w, h, 0, 0, 4, dh, 4, 0.0F, dh, 0.0F, 0.275F);
			VoxelPart.addLayer(rleg, texture, (4 + dh) * 2, 0, w, h, 0, 4 + dh, 4, dh, 4, 0.0F, dh, 0.0F, 0.6875F);
			VoxelPart.addLayer(lleg, texture, (4 + dh) * 2, 0, w, h, 16, 0, 4, dh, 4, 0.0F, dh, 0.0F, 0.275F);
			VoxelPart.addLayer(lleg, texture, (4 + dh) * 2, 0, w, h, 16, 4 + dh, 4, dh, 4, 0.0F, dh, 0.0F, 0.6875F);
			VoxelPartMulti.addRenderer(renderers, this.rightLeg, rleg);
			VoxelPartMulti.addRenderer(renderers, this.leftLeg, lleg);
			return renderers.isEmpty() ? null : new VoxelPartMulti(texName, renderers, true);
		}
		else if (slot == PartSlot.CLAWS)
		{
			dh = arms;
			List<Pair<ModelRenderer, List<ModelRenderer>>> renderers = new ArrayList<>();
			// Each claw is a 4x4 piece hung on its arm, dh - 2.5 down the arm. The two are
			// mirrored through the sign of the side offset and of the 95-degree Y rotation.
			VoxelPartMulti.addRenderer(renderers, this.rightArm, VoxelPart.addLayer(new ArrayList<ModelRenderer>(), texture, 4, 0, w, h, 4, 0, 4, 4, -2.0F, 0.0F, -2.0F, dh - 2.5F, 0.0F, -25.0F, -95.0F, 0.0F));
			VoxelPartMulti.addRenderer(renderers, this.leftArm, VoxelPart.addLayer(new ArrayList<ModelRenderer>(), texture, 4, 0, w, h, 0, 0, 4, 4, -2.0F, 0.0F, 2.0F, dh - 2.5F, 0.0F, -25.0F, 95.0F, 0.0F));
			return renderers.isEmpty() ? null : new VoxelPartMulti(texName, renderers, true);
		}
		else if (slot == PartSlot.OVER_HEAD)
		{
			List<ModelRenderer> parts = new ArrayList<>();
			// Four 8x1 rows form a square of side pieces 5 from the centre at height -18, each
			// turned to face outward (0, 180, 90 and -90 degrees).
			VoxelPart.addLayer(parts, texture, 4, 0, w, h, 0, 0, 8, 1, -4.0F, 0.0F, 0.0F, -18.0F, -5.0F, 0.0F, 0.0F, 0.0F);
			VoxelPart.addLayer(parts, texture, 4, 0, w, h, 0, 1, 8, 1, -4.0F, 0.0F, 0.0F, -18.0F, 5.0F, 0.0F, 180.0F, 0.0F);
			VoxelPart.addLayer(parts, texture, 4, 0, w, h, 0, 2, 8, 1, -4.0F, 0.0F, -5.0F, -18.0F, 0.0F, 0.0F, 90.0F, 0.0F);
			VoxelPart.addLayer(parts, texture, 4, 0, w, h, 0, 3, 8, 1, -4.0F, 0.0F, 5.0F, -18.0F, 0.0F, 0.0F, -90.0F, 0.0F);
			return parts.isEmpty() ? null : new VoxelPartSingle(texName, this.head, parts, false)
			{
				// Replaces the default render to spin the ring. Each tick adds 0.25 degrees, so
				// 1440 ticks make one full 360-degree turn, and the modulo wraps exactly at one
				// revolution.
				@Override
				protected void render(Living entity, float partial, int[] colors, int light)
				{
					DrawBuf.push();
					// Applying the head transform first makes the spinning ring follow the head's
					// position and rotation.
					this.base.transform();
					DrawBuf.rotateY((float)(entity.ticksExisted % 1440) * 0.25F);
					
					for (ModelRenderer model : this.renderers)
					{
						// Each voxel picks its colour through its own colour index, so colors must
						// be long enough for every index in use.
						model.render(colors[model.colorIndex], light, this.texture);
					}
					
					DrawBuf.pop();
				}
			};
		}
		else if (slot == PartSlot.OUTFIT)
		{
			// Outfit textures use a fixed 64-row band with 12-pixel limbs, whatever this model's
			// arm and leg lengths are. The inner and outer layers sit 16 rows apart.
			List<Pair<ModelRenderer, List<ModelRenderer>>> renderers = new ArrayList<>();
			List<ModelRenderer> head = new ArrayList<>();
			List<ModelRenderer> body = new ArrayList<>();
			List<ModelRenderer> rarm = new ArrayList<>();
			List<ModelRenderer> larm = new ArrayList<>();
			List<ModelRenderer> rleg = new ArrayList<>();
			List<ModelRenderer> lleg = new ArrayList<>();
			VoxelPart.addLayer(head, texture, 64, 0, w, h, 0, 32, 8, 8, 8, 0.0F, 0.0F, 0.0F, 1.11F);
			VoxelPart.addLayer(head, texture, 64, 0, w, h, 0, 48, 8, 8, 8, 0.0F, 0.0F, 0.0F, 1.36F);
			VoxelPart.addLayer(body, texture, 64, 0, w, h, 16, 0, 8, 12, 4, 0.0F, 12.0F, 0.0F, 0.2625F);
			VoxelPart.addLayer(body, texture, 64, 0, w, h, 16, 16, 8, 12, 4, 0.0F, 12.0F, 0.0F, 0.65625F);
			VoxelPart.addLayer(rarm, texture, 64, 0, w, h, 0, 0, 4, 12, 4, -1.0F, 10.0F, 0.0F, 0.25F);
			VoxelPart.addLayer(rarm, texture, 64, 0, w, h, 0, 16, 4, 12, 4, -1.0F, 10.0F, 0.0F, 0.625F);
			VoxelPart.addLayer(larm, texture, 64, 0, w, h, 40, 0, 4, 12, 4, 1.0F, 10.0F, 0.0F, 0.25F);
			VoxelPart.addLayer(larm, texture, 64, 0, w, h, 40, 16, 4, 12, 4, 1.0F, 10.0F, 0.0F, 0.625F);
			VoxelPart.addLayer(rleg, texture, 64, 0, w, h, 32, 32, 4, 12, 4, 0.0F, 12.0F, 0.0F, 0.275F);
			VoxelPart.addLayer(rleg, texture, 64, 0, w, h, 32, 48, 4, 12, 4, 0.0F, 12.0F, 0.0F, 0.6875F);
			VoxelPart.addLayer(lleg, texture, 64, 0, w, h, 48, 32, 4, 12, 4, 0.0F, 12.0F, 0.0F, 0.275F);
			VoxelPart.addLayer(lleg, texture, 64, 0, w, h, 48, 48, 4, 12, 4, 0.0F, 12.0F, 0.0F, 0.6875F);
			VoxelPartMulti.addRenderer(renderers, this.head, head);
			VoxelPartMulti.addRenderer(renderers, this.body, body);
			VoxelPartMulti.addRenderer(renderers, this.rightArm, rarm);
			VoxelPartMulti.addRenderer(renderers, this.leftArm, larm);
			VoxelPartMulti.addRenderer(renderers, this.rightLeg, rleg);
			VoxelPartMulti.addRenderer(renderers, this.leftLeg, lleg);
			return renderers.isEmpty() ? null : new VoxelPartMulti(texName, renderers, true);
		}

		List<ModelRenderer> parts = new ArrayList<>();
		// Hat, ears, horns, crown and decoration attach to the head; only wings switch the base to
		// the body.
		ModelRenderer base = this.head;
		
		if (slot == PartSlot.HAT)
		{
			VoxelPart.addLayer(parts, texture, 32, 0, w, h, 0, 0, 8, 8, 8, 0.0F, 0.0F, 0.0F, 1.1F);
			VoxelPart.addLayer(parts, texture, 32, 0, w, h, 0, 16, 8, 8, 8, 0.0F, 0.0F, 0.0F, 1.35F);
		}
		else if (slot == PartSlot.WINGS)
		{
			base = this.body;
			
			// This width comes from the wing option in getTextureSize: 32 gives two mirrored pairs
			// of panels at ±35 and ±15 degrees, and 16 gives one pair at ±25 degrees.
			if (w == 32)
			{
				VoxelPart.addLayer(parts, texture, 16, 0, w, h, 16, 0, 8, 16, 0.0F, 0.0F, 3.5F, -2.0F, 1.0F, 0.0F, -35.0F, 0.0F);
				VoxelPart.addLayer(parts, texture, 16, 0, w, h, 8, 0, 8, 16, -8.0F, 0.0F, -3.5F, -2.0F, 1.0F, 0.0F, 35.0F, 0.0F);
				VoxelPart.addLayer(parts, texture, 16, 0, w, h, 24, 0, 8, 16, 0.0F, 0.0F, 4.5F, -6.0F, 2.0F, 0.0F, -15.0F, 0.0F);
				VoxelPart.addLayer(parts, texture, 16, 0, w, h, 0, 0, 8, 16, -8.0F, 0.0F, -4.5F, -6.0F, 2.0F, 0.0F, 15.0F, 0.0F);
			}
			else
			{
				VoxelPart.addLayer(parts, texture, 16, 0, w, h, 8, 0, 8, 16, 0.0F, 0.0F, 3.5F, -4.0F, 2.0F, 0.0F, -25.0F, 0.0F);
				VoxelPart.addLayer(parts, texture, 16, 0, w, h, 0, 0, 8, 16, -8.0F, 0.0F, -3.5F, -4.0F, 2.0F, 0.0F, 25.0F, 0.0F);
			}
		}
		else if (slot == PartSlot.EARS)
		{
			VoxelPart.addLayer(parts, texture, 4, 0, w, h, 0, 0, 4, 4, -2.0F, 0.0F, -6.5F, -7.0F, 1.5F, 15.0F, 65.0F, 0.0F);
			VoxelPart.addLayer(parts, texture, 4, 0, w, h, 4, 0, 4, 4, -2.0F, 0.0F, 6.5F, -7.0F, 1.5F, 15.0F, -65.0F, 0.0F);
		}
		else if (slot == PartSlot.HORNS)
		{
			VoxelPart.addLayer(parts, texture, 8, 0, w, h, 0, 4, 8, 4, 0.0F, 0.0F, 0.0F, -8.0F, -4.0F, 0.0F, 30.0F, -55.0F);
			VoxelPart.addLayer(parts, texture, 8, 0, w, h, 0, 0, 8, 4, -8.0F, 0.0F, 0.0F, -8.0F, -4.0F, 0.0F, -30.0F, 55.0F);
		}
		else if (slot == PartSlot.EARS_HORNS)
		{
			VoxelPart.addLayer(parts, texture, 8, 0, w, h, 8, 0, 8, 8, 0.0F, 0.0F, 2.0F, -14.0F, -2.0F, 10.0F, 15.0F, 0.0F);
			VoxelPart.addLayer(parts, texture, 8, 0, w, h, 0, 0, 8, 8, -8.0F, 0.0F, -2.0F, -14.0F, -2.0F, 10.0F, -15.0F, 0.0F);
		}
		else if (slot == PartSlot.CROWN)
		{
			VoxelPart.addLayer(parts, texture, 16, 0, w, h, 8, 0, 8, 16, -4.0F, 0.0F, 0.0F, -16.0F, -5.0F, 0.0F, 0.0F, 0.0F);
			VoxelPart.addLayer(parts, texture, 16, 0, w, h, 24, 0, 8, 16, -4.0F, 0.0F, 0.0F, -16.0F, 5.0F, 0.0F, 180.0F, 0.0F);
			VoxelPart.addLayer(parts, texture, 16, 0, w, h, 0, 0, 8, 16, -4.0F, 0.0F, -5.0F, -16.0F, 0.0F, 0.0F, 90.0F, 0.0F);
			VoxelPart.addLayer(parts, texture, 16, 0, w, h, 16, 0, 8, 16, -4.0F, 0.0F, 5.0F, -16.0F, 0.0F, 0.0F, -90.0F, 0.0F);
		}
		else if (slot == PartSlot.HEAD_DECO)
		{
			VoxelPart.addLayer(parts, texture, 8, 0, w, h, 0, 0, 8, 8, -4.0F, 0.0F, 0.0F, -16.0F, -2.5F, 0.0F, 0.0F, 0.0F);
			VoxelPart.addLayer(parts, texture, 8, 0, w, h, 8, 0, 8, 8, -4.0F, 0.0F, 0.0F, -16.0F, 2.5F, 0.0F, 180.0F, 0.0F);
		}
		
		// The last flag is true only when the base is the body, so it marks parts that are not on
		// the head.
		return parts.isEmpty() ? null : new VoxelPartSingle(texName, base, parts, base != this.head);
	}
	
	/**
	 * Gives labels for the eye and hair colour channels and defers every other case, including eye
	 * indices above 1, to the superclass. For hair decorations, the number is left off only when
	 * there are exactly 2 colours; with 3 colours, index 2 gives the decoration label followed by
	 * " 2".
	 */
	@Override
	public String getColorName(PartSlot slot, Part part, int index)
	{
		if (slot == PartSlot.EYES)
		{
			if (index == 0)
			{
				return "Augäpfel";
			}
			else if (index == 1)
			{
				return "Pupillen";
			}
		}
		else if (slot == PartSlot.HAIR)
		{
			if (index == 0)
			{
				return "Haarfarbe";
			}
			else if (index > 0)
			{	return "Dekoration" + (part.colors == 2 && index == 1 ? "" : " " + index);
			}
		}
		
		return super.getColorName(slot, part, index);
	}
    
    @Override
    public void render(Living entity, float limbSwing, float amount, float time, float yaw, float pitch, int color, int light)
    {
        // Angles must be set before any renderer is drawn, because every render and transform call
        // below reads them.
        this.setRotationAngles(limbSwing, amount, time, yaw, pitch, entity);
        DrawBuf.push();
        
        // The sneak offset is pushed here and popped before the rods and cape, so it moves only
        // the head, face and limbs.
        if (this.isSneak)
        {
            DrawBuf.translate(0.0F, 0.2F, 0.0F);
        }
        
		String base = PartTexture.getTexturePart(entity, this.base, null);
		int baseColor = PartTexture.getTextureColor(entity, this.base, 0, color);
		this.head.render(baseColor, light, base);
		// For ghosts the blend and alpha-threshold changes below are skipped, in both directions.
		boolean setAlpha = !entity.isGhost();
		DrawBuf.push();
		
		if (setAlpha)
        {
			Draw.enableBlend();
			Draw.blendBase();
			// Lowering the alpha threshold to 1/255 keeps nearly transparent face texels. It is
			// raised back to 0.1 once the face layers are drawn.
			DrawBuf.minAlpha(1.0F / 255.0F);
        }
		
		// The face layers are drawn inside the head transform so that they turn with the head.
		this.head.transform();
        
        for (int z = 0; z < FACE_LAYERS.length; ++z)
        {
        	PartSlot slot = FACE_LAYERS[z];
        	PartInfo info = entity.parts.get(slot);
        	
        	if (info != null)
        	{
        		// A per-entity offset moves both halves; y is negated and z stays relative to the
        		// face plane at -4. Because the renderers are shared, the default position is
        		// restored at the end of the loop.
        		if (info.xPos != 0 || info.yPos != 0 || info.zPos != 0)
        		{
        			this.faceLayers[z * 2].setRotationPoint(info.xPos, -info.yPos, info.zPos - 4.0F);
        			this.faceLayers[z * 2 + 1].setRotationPoint(info.xPos, -info.yPos, info.zPos - 4.0F);
        		}
        		
        		String layer = PartTexture.getTexturePart(info.part);
        		
        		// Parts with two or more colours tint each half with its own channel. Otherwise
        		// the top half takes the incoming colour unchanged, and the bottom half is drawn
        		// only when hasColor is set, tinted with channel 0.
        		if (info.part.colors >= 2)
        		{
        			this.faceLayers[z * 2].render(PartTexture.getTextureColor(entity, slot, 0, color), light, layer);
        			this.faceLayers[z * 2 + 1].render(PartTexture.getTextureColor(entity, slot, 1, color), light, layer);
                }
				else
				{
	    			this.faceLayers[z * 2].render(color, light, layer);
	    			
	        		if (info.part.hasColor)
	        		{
	        			this.faceLayers[z * 2 + 1].render(PartTexture.getTextureColor(entity, slot, 0, color), light, layer);
	        		}
				}
        		
        		if (info.xPos != 0 || info.yPos != 0 || info.zPos != 0)
        		{
        			this.faceLayers[z * 2].setRotationPoint(0.0F, 0.0F, -4.0F);
        			this.faceLayers[z * 2 + 1].setRotationPoint(0.0F, 0.0F, -4.0F);
        		}
        	}
        }
		
		if (setAlpha)
        {
			Draw.disableBlend();
			DrawBuf.minAlpha(0.1F);
		}
		
        DrawBuf.pop();
        // These are drawn after the inner pop, so they are outside the head transform but still
        // inside the sneak offset.
        this.body.render(baseColor, light, base);
        this.rightArm.render(baseColor, light, base);
        this.leftArm.render(baseColor, light, base);
        this.rightLeg.render(baseColor, light, base);
        this.leftLeg.render(baseColor, light, base);
        DrawBuf.pop();
        
        // Draws 16 rods in three rings that bob through cos terms. Ring one has 4 rods at radius
        // 14 near y 0, spaced 1 radian apart and turning at -0.1π per time unit. Ring two has 4
        // rods at radius 8 near y 12, turning at 0.05π. Ring three has 8 rods at radius 11 near y
        // -18, spaced π/4 apart so they fill the circle, turning at 0.03π.
        String rods = PartTexture.getTexturePart(entity, PartSlot.AURA, null);
        
        if (rods != null)
        {
            int rodColor = PartTexture.getTextureColor(entity, PartSlot.AURA, 0, color);
        	float rot = time * (float)Math.PI * -0.1F;
        	
        	for (int n = 0; n < 4; ++n)
        	{
            	// The one shared rod renderer gets a new pivot before each draw, so no rod
            	// position outlives its own draw call.
            	this.powerRod.rotationPointY = 0.0F + ExtMath.cos((n * 8 + time) * 0.25F);
            	this.powerRod.rotationPointX = ExtMath.cos(rot) * 14.0F;
            	this.powerRod.rotationPointZ = ExtMath.sin(rot) * 14.0F;
    	        this.powerRod.render(rodColor, light, rods);
    	        rot += 1.0F;
        	}
        	
        	rot = (float)Math.PI * 0.15F + time * (float)Math.PI * 0.05F;
        	
        	for (int n = 4; n < 8; ++n)
        	{
            	this.powerRod.rotationPointY = 12.0F + ExtMath.cos((n * 1.5F + time) * 0.5F);
            	this.powerRod.rotationPointX = ExtMath.cos(rot) * 8.0F;
            	this.powerRod.rotationPointZ = ExtMath.sin(rot) * 8.0F;
    	        this.powerRod.render(rodColor, light, rods);
    	        rot += 1.0F;
        	}
        	
        	rot = (float)Math.PI * 0.25F + time * (float)Math.PI * 0.03F;
        	
        	for (int n = 8; n < 16; ++n)
        	{
            	this.powerRod.rotationPointY = -18.0F + ExtMath.cos((n * 4 + time) * 0.25F);
            	this.powerRod.rotationPointX = ExtMath.cos(rot) * 11.0F;
            	this.powerRod.rotationPointZ = ExtMath.sin(rot) * 11.0F;
    	        this.powerRod.render(rodColor, light, rods);
            	rot = (float)(rot + Math.PI * 0.25);
        	}
        }
        
		String cape = PartTexture.getTexturePart(entity, PartSlot.CAPE, null);
		
		if (cape != null)
        {
			// The cape is drawn behind the body, turned 180 degrees and tilted 5 degrees, or 25
			// degrees while visually sneaking. It also drops 2 extra pixels when sneaking.
			DrawBuf.push();
			DrawBuf.translate(0.0F, 0.0F, 0.125F);
			DrawBuf.rotateX(entity.isSneakingVisually() ? 25.0F : 5.0F);
	        DrawBuf.rotateY(180.0F);
        	this.cape.rotationPointY = this.capeShift + (entity.isSneakingVisually() ? 2.0F : 0.0F);
	        this.cape.render(PartTexture.getTextureColor(entity, PartSlot.CAPE, 0, color), light, cape);
	        DrawBuf.pop();
		}
        
        // Armor and the held item are drawn last, outside every push above, and use the angles set
        // at the start.
        this.armor.renderLayer(entity, this, limbSwing, amount, time, yaw, pitch, light);
        this.renderItem(entity, light);
    }
    
    @Override
    public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, Living entityIn)
    {
        // Runs the superclass pose first; the raised-arms branch then overwrites the arm angles it
        // set.
        super.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, entityIn);
        
        if (this.raisedArms)
        {
            // Here f peaks at swingProgress 0.5, where sin(π/2) = 1, and f1 is an eased version of
            // the same progress. Together they tilt the arms during a swing.
            float f = ExtMath.sin(this.swingProgress * (float)Math.PI);
            float f1 = ExtMath.sin((1.0F - (1.0F - this.swingProgress) * (1.0F - this.swingProgress)) * (float)Math.PI);
            this.rightArm.rotateAngleZ = 0.0F;
            this.leftArm.rotateAngleZ = 0.0F;
            this.rightArm.rotateAngleY = -(0.1F - f * 0.6F);
            this.leftArm.rotateAngleY = 0.1F - f * 0.6F;
            // Both arms point straight forward (-π/2 on X). The age-based cos and sin terms then
            // add a small opposite sway to each arm.
            this.rightArm.rotateAngleX = -((float)Math.PI / 2F);
            this.leftArm.rotateAngleX = -((float)Math.PI / 2F);
            this.rightArm.rotateAngleX -= f * 1.2F - f1 * 0.4F;
            this.leftArm.rotateAngleX -= f * 1.2F - f1 * 0.4F;
            this.rightArm.rotateAngleZ += ExtMath.cos(ageInTicks * 0.09F) * 0.05F + 0.05F;
            this.leftArm.rotateAngleZ -= ExtMath.cos(ageInTicks * 0.09F) * 0.05F + 0.05F;
            this.rightArm.rotateAngleX += ExtMath.sin(ageInTicks * 0.067F) * 0.05F;
            this.leftArm.rotateAngleX -= ExtMath.sin(ageInTicks * 0.067F) * 0.05F;
        }
        
        // Head pitch in degrees is clamped, converted to radians and negated for each hair pivot.
        // The front pieces allow -80 to 90 and the back pieces -90 to 80, so a pitch of 90 gives
        // the front -π/2 but the back only the value for 80, about -1.396.
        this.hairFront.rotateAngleX = -ExtMath.clampf(headPitch, -80.0F, 90.0F) / (180F / (float)Math.PI);
        this.hairFrontSide.rotateAngleX = -ExtMath.clampf(headPitch, -80.0F, 90.0F) / (180F / (float)Math.PI);
        this.hairBackSide.rotateAngleX = -ExtMath.clampf(headPitch, -90.0F, 80.0F) / (180F / (float)Math.PI);
        this.hairBack.rotateAngleX = -ExtMath.clampf(headPitch, -90.0F, 80.0F) / (180F / (float)Math.PI);
    }
    
    private void shiftRender(ModelRenderer model, float shift, int color, int light, String texture)
    {
    	float orig = model.rotationPointY;
    	model.rotationPointY += shift;
    	model.render(color, light, texture);
    	model.rotationPointY = orig;
    }
    
    /**
     * The held item uses the right arm's transform.
     */
    @Override
    protected void transformHand()
    {
        this.rightArm.transform();
    }

    @Override
    public boolean setModelVisibilities(Living entityIn, boolean firstPerson)
    {
        // This flag must be stored before the next setRotationAngles call, because that call reads
        // it to choose the arm pose.
        this.raisedArms = entityIn.hasArmsRaised();
        return super.setModelVisibilities(entityIn, firstPerson);
    }
}
