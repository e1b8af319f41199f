/*
 * Implements a Gui screen holding a vertically scrolling list of fixed-height rows. Rows live in
 * elements and each ListEntry draws itself. amountScrolled is the pixel offset into the content
 * and is clamped to 0..getMaxScroll on each draw and in bindAmountScrolled. Clicks select a row
 * and detect double clicks. Left press, drag and release drive handleMouseInput through the
 * initialClickY state, which drags either the content or the scrollbar thumb. Layout reserves a 4
 * px inset above the first row and a SCROLLBAR_WIDTH column on the left unless isScrollbarRight
 * returns true.
 */
package client.gui.element;

import client.gui.Gui;
import client.input.Button;
import client.renderer.Drawing;

import common.util.ExtMath;

import java.util.ArrayList;
import java.util.List;

public abstract class GuiList<T extends ListEntry> extends Gui {
    
    public static final int SCROLLBAR_WIDTH = 6;
    
    protected final List<T> elements = new ArrayList<>();
    protected int                     width;
    protected int                     height;
    protected int                     top;
    protected int                     bottom;
    protected int                     right;
    protected int                     left;
    protected int                     mouseX;
    protected int                     mouseY;
    /**
     * Drag state: -2 means no drag can start, -1 is set on left release so the next press may arm
     * a drag, and zero or more is the y of the last drag step.
     */
    protected int                     initialClickY = -2;
    /**
     * Pixels of scroll per pixel of mouse travel in the current drag. It is 1 in the row area, and
     * negative and scaled on the scrollbar.
     */
    protected float                   scrollMultiplier;
    /**
     * Can leave its range after wheel or drag input until bindAmountScrolled runs.
     */
    protected float                   amountScrolled;
    /**
     * Index into elements, or -1 for none.
     */
    protected int                     selectedElement = -1;
    /**
     * Time in milliseconds of the last row click, used to detect double clicks.
     */
    protected long                    lastClicked;
    
    public abstract int getSlotHeight();
    
    protected boolean isScrollbarRight() {
        return false;
    }
    
    public void setDimensions(int leftIn, int widthIn, int heightIn, int topIn, int bottomIn) {
        this.width = widthIn;
        this.height = heightIn;
        this.top = topIn;
        this.bottom = bottomIn;
        this.left = leftIn;
        // right is derived from left and width, so it must be recomputed whenever left changes, as
        // setSlotXBoundsFromLeft does.
        this.right = leftIn + widthIn;
    }
    
    public void resetList() {
        // Clears the selection, the scroll and any drag. init calls this each time.
        this.selectedElement = -1;
        this.lastClicked = 0L;
        this.amountScrolled = 0.0F;
        this.scrollMultiplier = 0.0F;
        this.initialClickY = -2;
    }
    
    @Override
    public void init(int width, int height) {
        this.resetList();
    }
    
    public void setSlotXBoundsFromLeft(int leftIn) {
        this.left = leftIn;
        this.right = leftIn + this.width;
    }
    
    public final T getListEntry(int index) {
        return this.elements.get(index);
    }
    
    public final T getSelected() {
        return this.selectedElement < 0 ? null : this.elements.get(this.selectedElement);
    }
    
    public final int getSize() {
        return this.elements.size();
    }
    
    public final void setSelected(int index) {
        this.selectedElement = index;
    }
    
    public void scrollToSelected() {
        // Cancels any drag and scrolls so the selected row sits at the top, within the scroll
        // limit. With no selection, it returns to the top.
        this.scrollMultiplier = 0.0F;
        this.initialClickY = -2;
        if(this.selectedElement >= 0) {
            this.amountScrolled = this.selectedElement * this.getSlotHeight();
            this.bindAmountScrolled();
        } else
            this.amountScrolled = 0.0F;
    }
    
    protected int getContentHeight() {
        return this.getSize() * this.getSlotHeight();
    }
    
    public int getSlotIndexFromScreenCoords(int x, int y) {
        // The row column leaves out the scrollbar strip.
        final int x1 = this.left + (this.isScrollbarRight() ? 0 : SCROLLBAR_WIDTH);
        final int x2 = this.left + (this.isScrollbarRight() ? this.width - SCROLLBAR_WIDTH : this.width);
        // Gives a content-relative y without the 4 px inset that draw also uses. For example, top
        // 32, scroll 0, slot height 36 and y 80 give y1 44, which is row 1.
        final int y1 = y - this.top + (int) this.amountScrolled - 4;
        final int idx = y1 / this.getSlotHeight();
        // Returns -1 outside the row column, in the inset above the first row, or below the last
        // row.
        return this.isInList(x, y) && x >= x1 && x <= x2 && idx >= 0 && y1 >= 0 && idx < this.getSize() ? idx : -1;
    }
    
    protected boolean isInList(int x, int y) {
        // The left bound is SCROLLBAR_WIDTH, and x is not offset by left.
        return this.isScrollbarRight() ? x < this.width - SCROLLBAR_WIDTH : x >= SCROLLBAR_WIDTH;
    }
    
    protected final boolean isSelected(int slotIndex) {
        if(slotIndex == this.selectedElement)
            return true;
        return false;
    }
    
    protected void bindAmountScrolled() {
        this.amountScrolled = ExtMath.clampf(this.amountScrolled, 0.0F, this.getMaxScroll());
    }
    
    public int getMaxScroll() {
        // Content height minus the visible height, where the visible height leaves out the 4 px
        // inset. Never negative.
        return Math.max(0, this.getContentHeight() - (this.bottom - this.top - 4));
    }
    
    public int getAmountScrolled() {
        return (int) this.amountScrolled;
    }
    
    public boolean isMouseYWithinSlotBounds(int y) {
        // Tests the given y but the mouseX stored by the last draw.
        if(y >= this.top && y <= this.bottom && this.mouseX >= this.left && this.mouseX <= this.right)
            return true;
        return false;
    }
    
    public void scrollBy(int amount) {
        this.amountScrolled += amount;
        this.bindAmountScrolled();
        // Cancels any drag after a programmatic scroll.
        this.initialClickY = -2;
    }
    
    public boolean canDrawListBackground() {
        return true;
    }
    
    public boolean canDrawListHover() {
        return true;
    }
    
    @Override
    public void draw() {
        final int mouseXIn = this.gm.mouseX;
        final int mouseYIn = this.gm.mouseY;
        this.mouseX = mouseXIn;
        this.mouseY = mouseYIn;
        // Clamps scroll changes from the wheel and from dragging, since those paths do not clamp.
        this.bindAmountScrolled();
        if(this.canDrawListBackground())
            Drawing.drawScaled("internal/background", 0, this.top, this.gm.fbX, this.bottom - this.top, -8421505);
        
        final int x = this.left + (this.isScrollbarRight() ? 0 : SCROLLBAR_WIDTH);
        final int y = this.top + 4 - (int) this.amountScrolled;
        final int size = this.getSize();
        // Row hover is off while clicked reports an element under the pointer.
        final boolean canHover = this.clicked(mouseXIn, mouseYIn) == null && this.canDrawListHover();
        
        for(int z = 0; z < size; ++z) {
            // Each row is framed 2 px above its y at full slot height. Selected rows swap the
            // gradient colours and change the border.
            final int y1 = y + z * this.getSlotHeight();
            final int h = this.getSlotHeight() - 4;
            // Skips rows that start more than one slot height above zero, or at or past gm.fbX.
            if(y1 < -this.getSlotHeight() || y1 >= this.gm.fbX)
                continue;
            Drawing.drawGradientBorder(x, y1 - 2, this.width - SCROLLBAR_WIDTH, this.getSlotHeight(), this.isSelected(z) ? this.gm.style.fill_btm : this.gm.style.fill_top, this.isSelected(z) ? this.gm.style.fill_top : this.gm.style.fill_btm, this.isSelected(z) ? -1 : 0xff000000, this.gm.style.brdr_top, this.gm.style.brdr_btm);
            final boolean hover = canHover && this.getSlotIndexFromScreenCoords(mouseXIn, mouseYIn) == z;
            // The entry gets an origin inset by 2 px and a mouse position relative to that origin.
            this.getListEntry(z).draw(x + 2, y1, this.width - SCROLLBAR_WIDTH - 4, this.getSlotHeight() - 4, mouseXIn - x - 2, mouseYIn - y1, hover);
            if(hover)
                Drawing.drawRect(x, y1 - 2, this.width - SCROLLBAR_WIDTH, this.getSlotHeight(), HOVER_COLOR);
        }
        
        // Repaints the areas above top and below bottom over any rows that overflow, then draws
        // borders and 2 px shading at both edges.
        Drawing.drawScaled("internal/background", 0, 0, this.gm.fbX, this.top, 0xffffffff);
        Drawing.drawScaled("internal/background", 0, this.bottom, this.gm.fbX, this.height - this.bottom, 0xffffffff);
        Drawing.drawRect(-1, -1, this.gm.fbX + 2, this.top + 1, 0, this.gm.style.brdr_top, this.gm.style.brdr_btm);
        Drawing.drawRect(-1, this.bottom, this.gm.fbX + 2, this.height - this.bottom + 1, 0, this.gm.style.brdr_top, this.gm.style.brdr_btm);
        final int edge = 2;
        Drawing.drawGradient(0, this.top, this.gm.fbX, edge, 0xff000000, 0);
        Drawing.drawGradient(0, this.bottom - edge, this.gm.fbX, edge, 0, 0xff000000);
        final int max = this.getMaxScroll();
        final int scrollX = this.left + (this.isScrollbarRight() ? this.width - SCROLLBAR_WIDTH : 0);
        if(max > 0) {
            final int h = this.bottom - this.top - edge * 2;
            // The thumb height scales with the visible share of the content, clamped to 32..h-8.
            // For example, h 200 and content 800 give 50, placed at amountScrolled*(h-50)/max
            // below top plus edge.
            int barHeight = h * h / this.getContentHeight();
            barHeight = ExtMath.clampi(barHeight, 32, h - 8);
            int scrollY = (int) this.amountScrolled * (h - barHeight) / max + this.top + edge;
            if(scrollY < this.top)
                scrollY = this.top;
            Drawing.drawRect(scrollX, this.top, SCROLLBAR_WIDTH, this.bottom - this.top, 0xff000000);
            Drawing.drawGradient(scrollX, scrollY, SCROLLBAR_WIDTH, barHeight, this.gm.style.fill_top, this.gm.style.fill_btm, this.gm.style.brdr_top, this.gm.style.brdr_btm);
        } else if(size > 0) {
            Drawing.drawRect(scrollX, this.top, SCROLLBAR_WIDTH, edge, 0xff000000);
            Drawing.drawGradient(scrollX, this.top + edge, SCROLLBAR_WIDTH, this.getContentHeight(), this.gm.style.fill_top, this.gm.style.fill_btm, this.gm.style.brdr_top, this.gm.style.brdr_btm);
        }
        // Child elements draw last, on top of the list.
        super.draw();
    }
    
    public void handleMouseInput() {
        if(this.isMouseYWithinSlotBounds(this.mouseY)) {
            // A press after a release (-1) decides whether to arm a drag and how fast it will
            // scroll.
            if(this.initialClickY == -1) {
                boolean keepInitialClick = true;
                if(this.mouseY >= this.top && this.mouseY <= this.bottom) {
                    final int listLeft = this.left + (this.isScrollbarRight() ? 0 : SCROLLBAR_WIDTH);
                    final int listRight = this.left + (this.isScrollbarRight() ? this.width - SCROLLBAR_WIDTH : this.width);
                    final int relY = this.mouseY - this.top + (int) this.amountScrolled - 4;
                    final int slotIdx = relY / this.getSlotHeight();
                    // In effect, the drag is left unarmed only when the pointer is inside the row
                    // column but in the inset above the first row.
                    if((slotIdx >= this.getSize() || this.mouseX < listLeft || this.mouseX > listRight || slotIdx < 0 || relY < 0) && this.mouseX >= listLeft && this.mouseX <= listRight && relY < 0)
                        keepInitialClick = false;
                    final int scrollLeft = this.left + (this.isScrollbarRight() ? this.width - SCROLLBAR_WIDTH : 0);
                    final int scrollRight = scrollLeft + SCROLLBAR_WIDTH;
                    // On the scrollbar the multiplier maps thumb travel to content travel, negated
                    // so that dragging down scrolls down. For example, visible 200, content 800,
                    // thumb 50 and maxScroll 604 give about -4.03, so a 10 px drag adds about 40
                    // to amountScrolled.
                    if(this.mouseX >= scrollLeft && this.mouseX <= scrollRight) {
                        this.scrollMultiplier = -1.0F;
                        int maxScroll = this.getMaxScroll();
                        // Avoids dividing by zero when the list fits.
                        if(maxScroll < 1)
                            maxScroll = 1;
                        int barHeight = (int) ((float) ((this.bottom - this.top) * (this.bottom - this.top)) / this.getContentHeight());
                        barHeight = ExtMath.clampi(barHeight, 32, this.bottom - this.top - 8);
                        this.scrollMultiplier /= (float) (this.bottom - this.top - barHeight) / maxScroll;
                    } else
                        this.scrollMultiplier = 1.0F;
                    if(keepInitialClick)
                        this.initialClickY = this.mouseY;
                    else
                        this.initialClickY = -2;
                } else
                    this.initialClickY = -2;
            } else if(this.initialClickY >= 0) {
                // Applies the movement since the last step and makes this y the new reference.
                // Clamping waits for the next draw.
                this.amountScrolled -= (this.mouseY - this.initialClickY) * this.scrollMultiplier;
                this.initialClickY = this.mouseY;
            }
        }
    }
    
    @Override
    public void mouse(Button btn, int x, int y, boolean ctrl, boolean shift) {
        super.mouse(btn, x, y, ctrl, shift);
        // Row clicks are ignored while a child element is under the pointer.
        if(this.isMouseYWithinSlotBounds(y) && this.clicked(x, y) == null) {
            final int i = this.getSlotIndexFromScreenCoords(x, y);
            if(i >= 0) {
                final int x1 = this.left + (this.isScrollbarRight() ? 0 : SCROLLBAR_WIDTH) + 2;
                final int y1 = this.top + 4 - this.getAmountScrolled() + i * this.getSlotHeight();
                final int mx = x - x1;
                final int my = y - y1;
                // A double click needs the same row again within gm.dclickDelay milliseconds.
                final boolean doubleClick = i == this.selectedElement && System.currentTimeMillis() - this.lastClicked < this.gm.dclickDelay;
                this.selectedElement = i;
                this.lastClicked = System.currentTimeMillis();
                // The entry receives the pointer relative to the same origin draw gives it.
                this.getListEntry(i).select(doubleClick, mx, my);
            }
        }
        // Only left presses feed the drag logic.
        if(btn == Button.MOUSE_LEFT && this.clicked(x, y) == null)
            this.handleMouseInput();
    }
    
    @Override
    public void mouserel(Button btn, int x, int y) {
        super.mouserel(btn, x, y);
        // Lets the next left press arm a drag.
        if(btn == Button.MOUSE_LEFT)
            this.initialClickY = -1;
    }
    
    @Override
    public void scroll(int scr_x, int scr_y, int x, int y, boolean ctrl, boolean shift) {
        super.scroll(scr_x, scr_y, x, y, ctrl, shift);
        if(scr_y != 0 && this.clicked(x, y) == null)
            this.amountScrolled -= ExtMath.clampi(scr_y, -1, 1) * this.getSlotHeight() / 2;
    }
    
    @Override
    public void drag(int x, int y) {
        super.drag(x, y);
        // Continues a drag while no child element is selected and the left button is held, unless
        // the state is -1 and a child element is under the pointer.
        if(this.selected == null && Button.MOUSE_LEFT.isDown() && (this.initialClickY != -1 || this.clicked(x, y) == null))
            this.handleMouseInput();
    }
    
}
