/*
 * Draws plain text using Fill's alignment, with no background and no margins. Constructors that
 * take a height replace a zero or negative height with LABEL_HEIGHT. Constructors without a height
 * build a LABEL_HEIGHT label ending at y, so it sits directly above that coordinate.
 */
package client.gui.element;

import client.gui.Gui;
import client.renderer.Drawing;

public class Label extends Fill {
    
    public static final int LABEL_HEIGHT = 14;
    
    public Label(int x, int y, int w, int h, String text, boolean top, boolean left) {
        super(x, y, w, h <= 0 ? LABEL_HEIGHT : h, text, top, left);
    }
    
    public Label(int x, int y, int w, int h, String text, boolean left) {
        super(x, y, w, h <= 0 ? LABEL_HEIGHT : h, text, left);
    }
    
    public Label(int x, int y, int w, int h, String text) {
        super(x, y, w, h <= 0 ? LABEL_HEIGHT : h, text);
    }
    
    public Label(int x, int y, int w, String text, boolean top, boolean left) {
        // Moving the top up by LABEL_HEIGHT makes y the label's bottom edge.
        super(x, y - LABEL_HEIGHT, w, LABEL_HEIGHT, text, top, left);
    }
    
    public Label(int x, int y, int w, String text, boolean left) {
        super(x, y - LABEL_HEIGHT, w, LABEL_HEIGHT, text, left);
    }
    
    public Label(int x, int y, int w, String text) {
        super(x, y - LABEL_HEIGHT, w, LABEL_HEIGHT, text);
    }
    
    protected Label(int x, int y, int w, int h, boolean top, boolean left) {
        super(x, y, w, h <= 0 ? LABEL_HEIGHT : h, top, left);
    }
    
    @Override
    protected void drawBackground() {
        
    }
    
    @Override
    protected void drawForeground(int x1, int y1, int x2, int y2) {
        // A disabled label halves the label colour.
        Drawing.drawText(this.text, Gui.FONT, x1 + this.text_x, y1 + this.text_y, this.enabled ? this.gm.style.text_label : Drawing.mulColor(this.gm.style.text_label, 0.5F));
    }
    
    @Override
    protected int getMarginX() {
        // With zero margins, alignment uses the full bounds.
        return 0;
    }
    
    @Override
    protected int getMarginY() {
        return 0;
    }
    
}
