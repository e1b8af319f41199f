/*
 * Draws an inventory slot cell for a GuiContainer, or a plain wood panel when there is no slot.
 * The slot's texture name picks an icon that shows while the slot is empty. slotsX and slotsY size
 * one background around a grid of 32 px cells. Hovering depends on the item the container reports
 * as held, and clicks are never accepted.
 */
package client.gui.element;

import client.gui.ingame.GuiContainer;
import client.renderer.Drawing;

import common.init.Textures;
import common.inventory.Slot;
import common.item.ItemStack;

public class InventoryButton extends Element {
    
    private final Slot slot;
    private final String texture;
    private final boolean background;
    private final boolean hoverable;
    private final int bgX;
    private final int bgY;
    private final int bgW;
    private final int bgH;
    
    public InventoryButton(int x, int y, int w, int h, Slot slot, int slotsX, int slotsY) {
        super(x, y, w, h, null);
        // Builds an icon path only when the texture name is non-empty.
        this.texture = slot != null && slot.getTexture() != null && !slot.getTexture().isEmpty() ? "icons/icon_" + slot.getTexture() : null;
        this.background = slot == null || slot.getTexture() != null && slot.canDraw();
        this.hoverable = slot == null || slot.canDraw();
        this.slot = slot;
        this.bgX = slot == null ? 0 : -2;
        this.bgY = slot == null ? 0 : -2;
        // For a slot, the background starts 2 px up and left and covers slotsX by slotsY cells of
        // 32 px plus 2 px on each side. For example, 3 columns give 100 px.
        this.bgW = slot == null ? w : 2 + slotsX * 32 + 2;
        this.bgH = slot == null ? h : 2 + slotsY * 32 + 2;
    }
    
    public Slot getSlot() {
        return this.slot;
    }
    
    @Override
    protected void drawBackground() {
        if(this.background) {
            InventoryButton.drawButton(Textures.background_wood, this.pos_x + this.bgX, this.pos_y + this.bgY, this.bgW, this.bgH);
            // The icon appears only while the slot holds no stack.
            if(this.texture != null && !this.slot.getHasStack())
                Drawing.drawTexturedRect(-1, this.texture, 32, 32, this.pos_x, this.pos_y, 0, 0, this.size_x, this.size_y);
        }
    }
    
    @Override
    protected void drawForeground(int x1, int y1, int x2, int y2) {
        
    }
    
    /**
     * Tiles the texture at 32x32 over the area, then adds a dark gradient frame. It is static and
     * reads no instance state.
     */
    public static void drawButton(String texture, int x, int y, int w, int h) {
        Drawing.drawTexturedRect(-1, texture, 32, 32, x, y, 0, 0, w, h);
        Drawing.drawGradientFrame(x, y, w, h, 0x20000000, 0x80000000, 0xff000000, 0xffb0b0b0, 0xff202020);
    }
    
    @Override
    public boolean canHover() {
        if(this.hoverable) {
            if(this.slot == null)
                return true;
            // Casts the owning gui to GuiContainer. When getHoverItem returns an item, hover shows
            // only if the slot accepts it; otherwise it shows only if the slot holds a stack.
            ItemStack hover = ((GuiContainer) this.gui).getHoverItem(this.slot);
            return hover == null ? this.slot.getHasStack() : this.slot.isItemValid(hover);
        }
        return false;
    }
    
    @Override
    public boolean canClick() {
        return false;
    }
    
}
