/*
 * Shows a single message as a label 40 pixels from the top, and uses the same message as the
 * screen title.
 */
package client.gui;

import client.gui.element.Label;

public class GuiLoading extends Gui
{
    private final String message;

    public GuiLoading(String message)
    {
        this.message = message;
    }

    public void init(int width, int height)
    {
        add(new Label(0, 40, width, 0, message));
    }

    public String getTitle()
    {
        return message;
    }
}
