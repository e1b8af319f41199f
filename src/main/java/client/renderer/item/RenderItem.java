/*
 * Draws item stacks in three settings: dropped on the ground, held by a living entity, and in GUI
 * slots. Each public entry point sets up blending and the transform stack, then calls renderItem.
 * That method either streams the model's baked quads into the shared draw buffer as triangles or,
 * for builtin models, draws armor through an armor or horse model with the caller's shader swapped
 * in. The zLevel field is shared state: renderInGui raises it around each GUI draw, and
 * setupGuiTransform reads it for depth.
 */
package client.renderer.item;

import client.renderer.DrawBuf;
import client.renderer.ModelManager;
import client.renderer.Shader;
import client.renderer.data.BakedQuad;
import client.renderer.data.ModelRenderer;
import client.renderer.living.ModelArmor;
import client.renderer.living.ModelHorse;
import client.window.Draw;

import common.entity.living.Living;
import common.init.Equipment;
import common.item.Item;
import common.item.ItemStack;
import common.item.ItemTag;
import common.item.ItemTags;
import common.item.WieldType;
import common.model.GuiPosition;
import common.world.LocalPos;
import common.world.Side;

import java.util.List;

public class RenderItem
{
    private final ModelManager models;
    private final ModelArmor armor;
	private final ModelHorse horse;
    /**
     * Depth added on top of the fixed GUI z of 100; renderInGui adds 50 for one draw and then
     * takes it off again.
     */
    public float zLevel;

    public RenderItem(ModelManager modelManager)
    {
		// Both models are built once here and reused for every builtin armor draw.
		armor = new ModelArmor(12, 12, true);
		horse = new ModelHorse();
		
        models = modelManager;
    }

    public ModelManager getModelManager()
    {
        return models;
    }

	/**
	 * Every quad gets the same tint. A non-negative dye color is made opaque, so 0x3366cc becomes
	 * 0xff3366cc; a negative color, or no stack at all, gives -1.
	 */
	private void renderQuads(DrawBuf renderer, List<BakedQuad> quads, ItemStack stack, int light)
    {
        int i = quads.size();
        for(int x = 0; x < i; x++)
        {
            BakedQuad q = quads.get(x);

			int c;
 			if(stack != null)
			{
				int color = stack.getDyeColor();
				c = color < 0 ? -1 : 0xff000000 | color;
			}
			else
				c = -1;

	        renderer.put(LocalPos.ORIGIN, LocalPos.ORIGIN, c, light,
							q.face, q.material, q.positions, q.uvs);
        }
    }

    /**
     * A null stack draws nothing; for a non-null stack the model must be non-null. Everything is
     * scaled by half first. Non-builtin models are then centred on the unit cube and sent as one
     * batch: the quads for each Side in ordinal order, then the general quads. Gui3d models use
     * the block atlas, and flat ones use their own texture.
     */
    public void renderItem(ItemStack stack, ItemModel model, Shader shader, int light)
    {
        if(stack != null)
        {
			DrawBuf.push();
			DrawBuf.scale(0.5f, 0.5f, 0.5f);
			
			if(!model.isBuiltin())
			{
				DrawBuf.translate(-0.5f, -0.5f, -0.5f);
	
				DrawBuf renderer = DrawBuf.getBuffer();

				renderer.begin();

				for(Side face: Side.values())
					renderQuads(renderer, model.getFace().get(face.ordinal()), stack, light);

				renderQuads(renderer, model.getQuads(), stack, light);

				renderer.draw(Draw.TRIANGLES, shader, model.isGui3d() ? "atlas/blocks" : model.getTexture());
			}
			else
			{
				// Builtin models are turned 180 degrees about Y before centring, so armor faces
				// the other way from baked models.
				DrawBuf.rotateY(180.0f);
				DrawBuf.translate(-0.5f, -0.5f, -0.5f);
									
				// ModelRenderer.shader is a static value, so it is saved and restored; the armor
				// parts draw with the caller's shader and leave the old shader in place
				// afterwards.
				Shader old = ModelRenderer.shader;
				ModelRenderer.shader = shader;
				
				renderBuiltin(stack, light);
				
				ModelRenderer.shader = old;
			}

			DrawBuf.pop();
        }
    }

	/**
	 * Only items whose tag is ArmorInfo draw anything. Animal armor draws only when the type is
	 * HORSE_ARMOR; other animal armor types set up the transform but draw nothing. Other armor is
	 * moved by a per-slot offset and drawn only when isMainArmor is true.
	 */
	private void renderBuiltin(ItemStack stack, int light)
	{
		ItemTag tag = stack.getItem().getTag();

		if(tag instanceof ItemTags.ArmorInfo info)
		{
			if(info.type().isAnimalArmor())
			{
				DrawBuf.push();

				DrawBuf.translate(0.9f, 0.5f, 0.0f);
				DrawBuf.rotateY(180.0f);
				
				float factor = 0.85f;
				// The negative Y factor mirrors the model vertically. That reverses the triangle
				// winding, which is why culling is turned off around the draw and then restored.
				DrawBuf.scale(factor, -factor, factor);

				Equipment type = info.type();				
				
				boolean cull = Draw.isCullEnabled();
				if(cull)
					Draw.disableCull();

				if(type == Equipment.HORSE_ARMOR)
					horse.render(null, -1, light, "armor/" + info.texture() + "_horse");
				
				if(cull)
					Draw.enableCull();

				DrawBuf.pop();
			}
			else
			{
				DrawBuf.push();
				float factor;
				
				float offset = 0.0f;
				Equipment type = info.type();
				
				// A vertical offset per slot, applied before the flip. For example, boots move 1.7
				// and helmets -0.15; crown, shield and any type not listed stay at 0.
				if(type == Equipment.HELMET)
					offset = -0.15f;
				else if(type == Equipment.CHESTPLATE)
					offset = 0.45f;
				else if(type == Equipment.LEGGINGS)
					offset = 1.35f;
				else if(type == Equipment.BOOTS)
					offset = 1.7f;
				else if(type == Equipment.CROWN)
					offset = 0.0f;
				else if(type == Equipment.SHIELD)
					offset = 0.0f;

				DrawBuf.translate(1.0f, offset, 0.0f);
				DrawBuf.rotateY(180.0f);
				
				factor = 1.40f;
				DrawBuf.scale(factor, -factor, factor);
					
				boolean cull = Draw.isCullEnabled();
				if(cull)
					Draw.disableCull();
	
				if(info.type().isMainArmor())
					armor.renderLayer(null, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, stack.getItem().canBeDyed() ? stack.getDyeColor() : 0xffffff, light, stack.getItem());
				
				if(cull)
					Draw.enableCull();
							
				DrawBuf.pop();
			}
		}
	}

    public boolean shouldRenderItemIn3D(ItemStack stack)
    {
		ItemModel itemModel = models.getModel(stack.getItem());
        // Gives false when the item has no model.
        return itemModel == null ? false : itemModel.isGui3d();
    }

    /**
     * Doubles the scale of flat models on the caller's current matrix, with no push of its own.
     * Combined with the half scale in renderItem, a flat item ends at a net 1.0 while a gui3d item
     * stays at 0.5. The model must exist whenever the item is non-null.
     */
    private void preTransform(ItemStack stack)
    {
		ItemModel itemModel = models.getModel(stack.getItem());
		Item item = stack.getItem();
		
		if(item != null)
		{
			boolean gui3d = itemModel.isGui3d();

			if(!gui3d)
				DrawBuf.scale(2.0f, 2.0f, 2.0f);
		}
    }

    /**
     * Ground items get no wield pose.
     */
    public void renderItemAsGround(ItemStack stack, int light)
    {
        if(stack != null)
            renderItemModelTransform(stack, models.getModel(stack.getItem()), false, false, light);
    }

    /**
     * The entity is checked for null but is not used otherwise.
     */
    public void renderItemForEntity(ItemStack stack, Living entity, boolean third, int light)
    {
        if(stack != null && entity != null)
            renderItemModelTransform(stack, models.getModel(stack.getItem()), true, third, light);
    }

    private void renderItemModelTransform(ItemStack stack, ItemModel model, boolean transform, boolean third, int light)
    {
		preTransform(stack);

        Draw.enableBlend();
        Draw.blendDepthOverlay();

		DrawBuf.push();
		
		// Third person with a wield type uses the pose for that type; a null type or the default
		// case leaves the item untouched. First person always uses a fixed pose, even when the
		// type is null.
		if(transform)
		{
			WieldType type = stack.getItem().getWieldType();

			if(third && type != null)
			{
				switch(type)
				{
				case TOOL_FLIP:
					DrawBuf.translate(0.0f, 0.0f, -0.21875f);
					DrawBuf.rotateY(90);
					DrawBuf.rotateX(180);
					DrawBuf.rotateZ(-35);
					DrawBuf.scale(0.85f, 0.85f, 0.85f);
					break;
				case TOOL:
					// The lift of 5/64 is 0.078125, and it applies only to TOOL, not to TOOL_FLIP.
					DrawBuf.translate(0.0f, 5.0f / 64.0f, -0.21875f);
					DrawBuf.rotateY(90);
					DrawBuf.rotateZ(-35);
					DrawBuf.scale(0.85f, 0.85f, 0.85f);
					break;
				case RANGED:
					DrawBuf.translate(3.0f / 64.0f, 0.0f, 1.0f / 64.0f);
					DrawBuf.rotateY(80);
					DrawBuf.rotateX(5);
					DrawBuf.rotateZ(-45);
					break;
				default:
					break;
				}
			}
			else if(!third)
			{
				DrawBuf.translate(0.0f, 0.25f, 0.125f);
				// TOOL_FLIP is yawed 180 degrees away from every other type: 45 against -135.
				DrawBuf.rotateY(type == WieldType.TOOL_FLIP ? 45.0f : -135.0f);
				DrawBuf.rotateZ(25.0f);
				DrawBuf.scale(1.7f, 1.7f, 1.7f);
			}
		}

        renderItem(stack, model, Shader.LIGHTING, light);
		
		DrawBuf.pop();
		
        Draw.disableBlend();
    }

    /**
     * Draws one stack in a slot with base blending, light 0 and the TEXTURED shader. A GuiPosition
     * other than NORMAL adds its own translate, rotate and scale. Culling is forced on and later
     * restored. Shading is turned on only for gui3d or builtin models, but noShade is called every
     * time.
     */
    private void renderItemIntoGUI(ItemStack stack, int x, int y)
    {
		ItemModel itemModel = models.getModel(stack.getItem());

		DrawBuf.push();

        Draw.enableBlend();
        Draw.blendBase();
		
        setupGuiTransform(x, y, itemModel.isGui3d());
		
		GuiPosition position = itemModel.getTransforms();
		if(position != GuiPosition.NORMAL)
		{
			DrawBuf.translate(position.translationX(), position.translationY(), position.translationZ());
			DrawBuf.rotateY(position.rotationY());
			DrawBuf.rotateX(position.rotationX());
			DrawBuf.rotateZ(position.rotationZ());
			DrawBuf.scale(position.scale(), position.scale(), position.scale());
		}

		boolean cull = Draw.isCullEnabled();
		if(!cull)
			Draw.enableCull();
		
		if(itemModel.isGui3d() || itemModel.isBuiltin())
			DrawBuf.shade();

		renderItem(stack, itemModel, Shader.TEXTURED, 0);
		
		DrawBuf.noShade();
		if(!cull)
			Draw.disableCull();
        
		DrawBuf.pop();
    }

    private void setupGuiTransform(int xPosition, int yPosition, boolean gui3d)
    {
        // Depth is 100 plus zLevel, and Z is mirrored. The net scale is 0.5*128=64 for flat models
        // and 0.5*80=40 for gui3d ones. After renderItem halves that again, a flat unit square
        // spans 32 GUI units, centred on (x+16, y+16), so it covers x to x+32.
        DrawBuf.translate(xPosition, yPosition, 100.0F + zLevel);
        DrawBuf.translate(16.0f, 16.0f, 0.0f);
        DrawBuf.scale(1.0f, 1.0f, -1.0f);
        DrawBuf.scale(0.5f, 0.5f, 0.5f);
		
		if(gui3d)
		{
			DrawBuf.scale(80.0f, 80.0f, 80.0f);
			DrawBuf.rotateX(210.0f);
			DrawBuf.rotateY(-135.0f);
		}
		else
		{
			DrawBuf.scale(128.0f, 128.0f, 128.0f);
	        DrawBuf.rotateX(180.0f);
		}
		
    }

    public void renderInGui(ItemStack stack, int xPosition, int yPosition)
    {
        // The item must be non-null, because renderItemIntoGUI looks up its model.
        if(stack != null && stack.getItem() != null)
        {
            zLevel += 50.0f;
            renderItemIntoGUI(stack, xPosition, yPosition);
            zLevel -= 50.0f;
        }
    }
}
