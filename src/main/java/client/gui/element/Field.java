/*
 * Provides a single-line text box on top of Textbox that scrolls sideways. Layout, hit-testing and
 * drawing all place the text at the inner origin plus text_x, and text_x is kept between zero and
 * minus the overflow derived from textWidth. cursorPos caches the caret's screen x, and scrolling,
 * shifting and cursor updates keep it in step with text_x. Dragging past either edge sets
 * scrollPos, which update applies on each call until mouserel clears it. Return and the up/down
 * selection keys are passed to the callback as actions.
 */
package client.gui.element;

import client.gui.Gui;
import client.renderer.Drawing;

import common.util.CharValidator;
import common.util.ExtMath;

public class Field extends Textbox {
    
    /**
     * Horizontal result Drawing.txt_size reports for the drawn text. updateText refreshes it, and
     * it bounds how far text_x may scroll.
     */
    private int textWidth;
    /**
     * Auto-scroll amount, set when the pointer is dragged past the left edge (positive) or the
     * right edge (negative). Zero means no auto-scroll.
     */
    private int scrollPos;
    
    /**
     * Caret's screen x with text_x already included, so scrolling the text or moving the element
     * must shift it as well.
     */
    private int cursorPos;
    
    /**
     * Centres one font line vertically in the space left after the vertical margins. For example,
     * height 20, margins 2 and 2 and font height 8 give text_y 4.
     */
    private Field(int x, int y, int w, int h, int cap, boolean editable, FieldCallback callback, CharValidator validator, String text) {
        super(x, y, w, h, cap, editable, callback, validator);
        this.text_y = (this.size_y - (this.margin_y1 + this.margin_y2 + Gui.FONT.getHeight())) / 2;
        this.setText(text);
    }
    
    public Field(int x, int y, int w, int h, int cap, FieldCallback callback, CharValidator validator, String text) {
        this(x, y, w, h, cap, true, callback, validator, text);
    }
    
    public Field(int x, int y, int w, int h, int cap, FieldCallback callback, String text) {
        this(x, y, w, h, cap, true, callback, null, text);
    }
    
    /**
     * Read-only display: not editable, with no callback, no validator and no length cap.
     */
    public Field(int x, int y, int w, int h, String text) {
        this(x, y, w, h, Integer.MAX_VALUE, false, null, null, text);
    }
    
    @Override
    public void updateText() {
        // Lays the text out with unbounded width and height so it never wraps, and keeps only the
        // x result.
        this.textWidth = Drawing.txt_size(this.pos_x + this.margin_x1, this.pos_y + this.margin_y1, this.pos_x + this.margin_x1, this.pos_y + this.margin_y1, Integer.MAX_VALUE, Integer.MAX_VALUE, this.getDrawnText(), Gui.FONT).xpos;
    }
    
    @Override
    public void mouserel() {
        // Releasing the mouse stops any edge auto-scroll that onCursorOffset started.
        this.scrollPos = 0;
    }
    
    @Override
    public void onReturn(boolean shift) {
        // Shift+Return reports LINE and plain Return reports SEND. Without a callback the key does
        // nothing.
        if(this.func != null)
            this.func.use(this, shift ? FieldAction.LINE : FieldAction.SEND);
    }
    
    @Override
    public void onSelection(boolean up) {
        // Up maps to PREVIOUS and down maps to NEXT.
        if(this.func != null)
            this.func.use(this, up ? FieldAction.PREVIOUS : FieldAction.NEXT);
    }
    
    @Override
    public void update() {
        // Applies the edge auto-scroll once per call. The clamp runs only when updateScroll
        // actually moved the text.
        if(this.scrollPos != 0) {
            int n = this.updateScroll(this.scrollPos);
            this.text_x += n;
            if(n != 0)
                this.gui_text_clamp_scroll();
        }
    }
    
    @Override
    public void shift(int shift_x, int shift_y) {
        super.shift(shift_x, shift_y);
        // cursorPos is an absolute screen x, so it has to move with the element.
        this.cursorPos += shift_x;
    }
    
    @Override
    public void scroll(int scr_x, int scr_y, int x, int y, boolean ctrl, boolean shift) {
        if(scr_y != 0 || scr_x != 0) {
            // Overflow is one spare character width plus the text width minus the inner width,
            // floored at zero. For example, font width 6, text 120 and inner width 100 give 26, so
            // text_x may range from -26 to 0.
            int limit = Gui.FONT.getWidth() + this.textWidth - (this.size_x - (this.margin_x1 + this.margin_x2));
            limit = ExtMath.clampi(limit, 0, Integer.MAX_VALUE);
            int prev = this.text_x;
            // Direction comes from vertical scroll, or from reversed horizontal scroll when there
            // is no vertical scroll. The step is 1 px with ctrl or one character width otherwise,
            // times scrollLines, times 10 with shift. For example, width 6, scrollLines 3 and
            // scr_y -1 move text_x by -18 before clamping.
            this.text_x += ((scr_y != 0 ? scr_y : -scr_x) < 0 ? -1 : 1) * (ctrl ? 1 : Gui.FONT.getWidth()) * this.gm.scrollLines * (shift ? 10 : 1);
            this.text_x = ExtMath.clampi(this.text_x, -limit, 0);
            // Moves the caret by the change that survived clamping, so it stays over the same
            // character.
            if(this.sel_start >= 0)
                this.cursorPos += this.text_x - prev;
        }
    }
    
    @Override
    protected int getCursorX(int x1, int x2) {
        // Returns the cached screen x rather than computing it from the bounds.
        return this.cursorPos;
    }
    
    @Override
    protected int getCursorY(int y1, int y2) {
        // Centres the caret vertically in the same way text_y centres the text.
        return y1 + (y2 - Gui.FONT.getHeight()) / 2;
    }
    
    @Override
    protected void gui_text_clamp_scroll() {
        // Uses the same bound as scroll, so auto-scroll never moves the text past its start or
        // beyond the overflow.
        int limit = Gui.FONT.getWidth() + this.textWidth - (this.size_x - (this.margin_x1 + this.margin_x2));
        limit = ExtMath.clampi(limit, 0, Integer.MAX_VALUE);
        this.text_x = ExtMath.clampi(this.text_x, -limit, 0);
    }
    
    @Override
    protected void updateCursor(int offset, boolean shift, int x1, int y1, int x2, int y2) {
        // Maps the character offset to a screen position under the current scroll.
        Drawing.Vec2i coord = Drawing.txt_coord(offset, x1 + this.text_x, y1 + this.text_y, x1 + this.text_x, y1 + this.text_y, Integer.MAX_VALUE, Integer.MAX_VALUE, this.getDrawnText(), Gui.FONT);
        this.cursorPos = coord.xpos;
        // With shift set, scrolls just enough to keep one character cell of the caret inside x1 to
        // x1+x2. It then recomputes the caret once with shift off, because text_x has changed.
        if(shift) {
            if(this.cursorPos < x1)
                this.text_x += x1 - this.cursorPos;
            else if(this.cursorPos + Gui.FONT.getWidth() >= x1 + x2)
                this.text_x -= this.cursorPos + Gui.FONT.getWidth() - (x1 + x2);
            this.gui_text_update_cur(offset, false);
        }
    }
    
    @Override
    protected int onCursorOffset(int x, int y, int x1, int y1, int x2, int y2) {
        // Hit-tests the pointer against the laid-out text. A null result leaves cursorPos as it
        // was and yields offset 0.
        Drawing.Offset off = Drawing.txt_offset(x, y, x1 + this.text_x, y1 + this.text_y, x1 + this.text_x, y1 + this.text_y, Integer.MAX_VALUE, Integer.MAX_VALUE, this.getDrawnText(), Gui.FONT);
        if(off != null)
            this.cursorPos = off.xpos;
        int offset = off == null ? 0 : off.offset;
        // A pointer outside the inner area starts auto-scroll by its distance past the edge; for
        // example, 15 px left of x1 gives scrollPos 15. Inside the area, scrollPos keeps its value
        // until mouserel.
        if(x < x1)
            this.scrollPos = x1 - x;
        else if(x >= x1 + x2)
            this.scrollPos = -(x - (x1 + x2));
        return offset;
    }
    
    @Override
    protected void drawBackground() {
        // A disabled field uses the same border with every style colour halved through mulColor.
        if(this.enabled)
            Drawing.drawGradientBorder(this.pos_x, this.pos_y, this.size_x, this.size_y, this.gm.style.field_top, this.gm.style.field_btm, 0xff000000, this.gm.style.brdr_top, this.gm.style.brdr_btm);
        else
            Drawing.drawGradientBorder(this.pos_x, this.pos_y, this.size_x, this.size_y, Drawing.mulColor(this.gm.style.field_top, 0.5F), Drawing.mulColor(this.gm.style.field_btm, 0.5F), 0xff000000, Drawing.mulColor(this.gm.style.brdr_top, 0.5F), Drawing.mulColor(this.gm.style.brdr_btm, 0.5F));
    }
    
    @Override
    protected void drawForeground(int x1, int y1, int x2, int y2) {
        Drawing.txt_draw(x1 + this.text_x, y1 + this.text_y, x1 + this.text_x, y1 + this.text_y, Integer.MAX_VALUE, Integer.MAX_VALUE, this.enabled ? this.gm.style.text_field : Drawing.mulColor(this.gm.style.text_field, 0.5F), this.getDrawnText(), Gui.FONT);
        // Draws the highlight only for a non-empty range. A negative sel_start means there is no
        // caret.
        if(this.sel_start >= 0 && this.sel_end != this.sel_start)
            Drawing.txt_overlay(this.sel_start, this.sel_end, x1 + this.text_x, y1 + this.text_y, x1 + this.text_x, y1 + this.text_y, Integer.MAX_VALUE, Integer.MAX_VALUE, this.enabled ? 0x808080ff : 0x80404040, this.getDrawnText(), Gui.FONT);
    }
    
    @Override
    protected boolean hasNewline() {
        // Tells Textbox the field holds only one line.
        return false;
    }
    
    /**
     * All measuring, hit-testing and drawing read this method, so a subclass can lay out other
     * text than what is stored.
     */
    protected String getDrawnText() {
        return this.text;
    }
    
    /**
     * The else below pairs with the inner if. With non-empty text, a selected range is replaced by
     * nothing; with no range, the text from the current word's start up to the caret is removed.
     * For example, "foo bar" with the caret at 7 becomes "foo " with the caret at 4.
     */
    public void deleteSpaceToCur() {
        // num is zero or negative: the distance back to the start of the word.
        int num = this.getSpaceBeforeCur() - this.sel_start;
        if(this.text.length() != 0)
            if(this.sel_start != this.sel_end) {
                this.insertText("");
            }
        else {
                // i is the start of the word and j is the caret.
                int i = this.sel_start + num;
                int j  = this.sel_start;
                String s = "";
                if(i >= 0)
                    s = this.text.substring(0, i);
                if(j < this.text.length())
                    s = s + this.text.substring(j);
                this.text = s;
                this.updateText();
                // Collapses the selection to the cut point and refreshes the caret there.
                this.sel_drag = i;
                this.sel_end = i;
                this.sel_start = i;
                this.gui_text_update_cur(this.sel_start, true);
            }
    }
    
    /**
     * Walks left from sel_start to just after the nearest space, or to 0. If the caret already
     * follows a space, it returns sel_start itself.
     */
    public int getSpaceBeforeCur() {
        int i;
        for(i = this.sel_start; i > 0 && this.text.charAt(i - 1) != ' '; --i) {
            ;
        }
        return i;
    }
    
    public int getCursorPos() {
        // Returns -1 while a range is selected.
        return this.sel_start == this.sel_end ? this.sel_start : -1;
    }
    
}
