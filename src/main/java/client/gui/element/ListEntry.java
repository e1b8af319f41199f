/*
 * Row contract for GuiList: draw itself and react when clicked.
 */
package client.gui.element;

public interface ListEntry {
    
    void draw(int x, int y, int w, int h, int mouseX, int mouseY, boolean hover);
    
    void select(boolean dclick, int mx, int my);
    
}
