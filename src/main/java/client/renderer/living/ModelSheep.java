/*
 * Builds a sheep on the quadruped base with its own head and body, plus a thin overlay and a
 * thicker wool shell for each of its six parts, drawn from a separate 64 by 64 wool texture.
 * setRotationAngles lets the base pose its parts and copies their angles onto the matching shells.
 * render draws the base model first, then the shells when the entity has a wool texture. Only
 * angles are copied, so each shell keeps the pivot given in the constructor.
 */
package client.renderer.living;

import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;

import common.entity.living.Living;
import common.entity.living.Part;
import common.entity.living.PartSlot;
import common.util.Pair;

public class ModelSheep extends ModelQuadruped
{
	public ModelRenderer headOverlay;
	public ModelRenderer bodyOverlay;
	public ModelRenderer leg1Overlay;
	public ModelRenderer leg2Overlay;
	public ModelRenderer leg3Overlay;
	public ModelRenderer leg4Overlay;
	
	public ModelRenderer headWool;
	public ModelRenderer bodyWool;
	public ModelRenderer leg1Wool;
	public ModelRenderer leg2Wool;
	public ModelRenderer leg3Wool;
	public ModelRenderer leg4Wool;
	
    public ModelSheep()
    {
        super(12, PartSlot.SHEEP);
        
        // The head and body built by the quadruped constructor are replaced here with the sheep's
        // own boxes.
        head = new ModelRenderer(this, 0, 0, 64, 32);
        head.addBox(-3.0F, -4.0F, -6.0F, 6, 6, 8);
        head.setRotationPoint(0.0F, 6.0F, -8.0F);
        
        body = new ModelRenderer(this, 28, 8, 64, 32);
        body.addBox(-4.0F, -10.0F, -7.0F, 8, 16, 6);
        body.setRotationPoint(0.0F, 5.0F, 2.0F);
        
        // An inflation of 0.002 grows each overlay box only slightly, so its faces sit just
        // outside the faces of the identical base box instead of on them.
        float f = 0.002F;
        
        // Shells use a 64 by 64 texture, unlike the 64 by 32 base parts, matching getTextureSize
        // for the wool slot.
        headOverlay = new ModelRenderer(this, 0, 0, 64, 64);
        headOverlay.addBox(-3.0F, -4.0F, -6.0F, 6, 6, 8, f);
        headOverlay.setRotationPoint(0.0F, 6.0F, -8.0F);
        
        bodyOverlay = new ModelRenderer(this, 28, 8, 64, 64);
        bodyOverlay.addBox(-4.0F, -10.0F, -7.0F, 8, 16, 6, f);
        bodyOverlay.setRotationPoint(0.0F, 5.0F, 2.0F);
        
        leg1Overlay = new ModelRenderer(this, 0, 16, 64, 64);
        leg1Overlay.addBox(-2.0F, 0.0F, -2.0F, 4, 6, 4, f);
        leg1Overlay.setRotationPoint(-3.0F, 12.0F, 7.0F);
        
        leg2Overlay = new ModelRenderer(this, 0, 16, 64, 64);
        leg2Overlay.addBox(-2.0F, 0.0F, -2.0F, 4, 6, 4, f);
        leg2Overlay.setRotationPoint(3.0F, 12.0F, 7.0F);
        
        leg3Overlay = new ModelRenderer(this, 0, 16, 64, 64);
        leg3Overlay.addBox(-2.0F, 0.0F, -2.0F, 4, 6, 4, f);
        leg3Overlay.setRotationPoint(-3.0F, 12.0F, -5.0F);
        
        leg4Overlay = new ModelRenderer(this, 0, 16, 64, 64);
        leg4Overlay.addBox(-2.0F, 0.0F, -2.0F, 4, 6, 4, f);
        leg4Overlay.setRotationPoint(3.0F, 12.0F, -5.0F);
        
        headWool = new ModelRenderer(this, 0, 32, 64, 64);
        // The head wool is only 6 deep starting at z -4, against 8 deep from -6 for the head. With
        // the 0.6 growth it spans -4.6 to 2.6, leaving the front 1.4 units of the head uncovered.
        headWool.addBox(-3.0F, -4.0F, -4.0F, 6, 6, 6, 0.6F);
        headWool.setRotationPoint(0.0F, 6.0F, -8.0F);
        
        bodyWool = new ModelRenderer(this, 28, 40, 64, 64);
        // The body shell grows by 1.75, far more than the head's 0.6 or the legs' 0.5.
        bodyWool.addBox(-4.0F, -10.0F, -7.0F, 8, 16, 6, 1.75F);
        bodyWool.setRotationPoint(0.0F, 5.0F, 2.0F);
        
        f = 0.5F;
        
        leg1Wool = new ModelRenderer(this, 0, 48, 64, 64);
        leg1Wool.addBox(-2.0F, 0.0F, -2.0F, 4, 6, 4, f);
        leg1Wool.setRotationPoint(-3.0F, 12.0F, 7.0F);
        
        leg2Wool = new ModelRenderer(this, 0, 48, 64, 64);
        leg2Wool.addBox(-2.0F, 0.0F, -2.0F, 4, 6, 4, f);
        leg2Wool.setRotationPoint(3.0F, 12.0F, 7.0F);
        
        leg3Wool = new ModelRenderer(this, 0, 48, 64, 64);
        leg3Wool.addBox(-2.0F, 0.0F, -2.0F, 4, 6, 4, f);
        leg3Wool.setRotationPoint(-3.0F, 12.0F, -5.0F);
        
        leg4Wool = new ModelRenderer(this, 0, 48, 64, 64);
        leg4Wool.addBox(-2.0F, 0.0F, -2.0F, 4, 6, 4, f);
        leg4Wool.setRotationPoint(3.0F, 12.0F, -5.0F);
    }
    
    @Override
    public Pair<Integer, Integer> getTextureSize(final PartSlot slot, final Part part) {
        return slot == PartSlot.SHEEP_WOOL ? new Pair<>(64, 64) : super.getTextureSize(slot, part);
    }
    
    public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, Living entityIn)
    {
        // The base pose must be set first, since every shell angle below is read from the parts it
        // has just posed.
        super.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, entityIn);

        // Only x and y rotations are copied, and y only for the head; the shells' pivots and z
        // rotation never change after construction.
        this.headWool.rotateAngleX = this.head.rotateAngleX;
        this.headWool.rotateAngleY = this.head.rotateAngleY;
        this.bodyWool.rotateAngleX = this.body.rotateAngleX;
        this.leg1Wool.rotateAngleX = this.leg1.rotateAngleX;
        this.leg2Wool.rotateAngleX = this.leg2.rotateAngleX;
        this.leg3Wool.rotateAngleX = this.leg3.rotateAngleX;
        this.leg4Wool.rotateAngleX = this.leg4.rotateAngleX;
        this.headOverlay.rotateAngleX = this.head.rotateAngleX;
        this.headOverlay.rotateAngleY = this.head.rotateAngleY;
        this.bodyOverlay.rotateAngleX = this.body.rotateAngleX;
        this.leg1Overlay.rotateAngleX = this.leg1.rotateAngleX;
        this.leg2Overlay.rotateAngleX = this.leg2.rotateAngleX;
        this.leg3Overlay.rotateAngleX = this.leg3.rotateAngleX;
        this.leg4Overlay.rotateAngleX = this.leg4.rotateAngleX;
    }
    
    public void render(Living entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light)
    {
        super.render(entityIn, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, color, light);
        
        // A null wool texture skips all twelve shells, leaving only the base model drawn.
        final String texture = PartTexture.getTexturePart(entityIn, PartSlot.SHEEP_WOOL, null);
        
        if(texture != null) {
	        // The colour parameter is overwritten only after the base model has been drawn, so
	        // base parts use the caller's colour and all shells share the new one. A display name
	        // of Grell or Grelle, in any case, selects getTextureTint with a fixed colour
	        // constant. Any other name, including null, which equalsIgnoreCase treats as no match,
	        // uses getTextureColor. Both read colour index 0.
	        color = "Grell".equalsIgnoreCase(entityIn.getDisplayName()) || "Grelle".equalsIgnoreCase(entityIn.getDisplayName()) ? PartTexture.getTextureTint(entityIn, PartSlot.SHEEP_WOOL, 0, color, 0xFFFF0000) : PartTexture.getTextureColor(entityIn, PartSlot.SHEEP_WOOL, 0, color);
	        
            // Wool shells are drawn before the thin overlays.
            this.headWool.render(color, light, texture);
            this.bodyWool.render(color, light, texture);
            this.leg1Wool.render(color, light, texture);
            this.leg2Wool.render(color, light, texture);
            this.leg3Wool.render(color, light, texture);
            this.leg4Wool.render(color, light, texture);
            this.headOverlay.render(color, light, texture);
            this.bodyOverlay.render(color, light, texture);
            this.leg1Overlay.render(color, light, texture);
            this.leg2Overlay.render(color, light, texture);
            this.leg3Overlay.render(color, light, texture);
            this.leg4Overlay.render(color, light, texture);
        }
    }
}
