/*
 * Singleton screen, reached through INSTANCE, that only supplies a title. Its init adds no
 * elements.
 */
package client.gui.ingame;

import client.gui.Gui;

import common.dimension.Dimension;

import java.util.ArrayList;
import java.util.List;

/** Screen for creating a new dimension */
public class GuiCreateDimension extends Gui {
    public static final GuiCreateDimension INSTANCE = new GuiCreateDimension();

    private static final List<Dimension> PRESETS = new ArrayList<>();







    /**
     * Private so INSTANCE stays the only instance.
     */
    private GuiCreateDimension() { /* private */}



    @Override
    public void init(final int width, final int height) {
    }



    @Override
    public String getTitle() {
        return "Neue Dimension erstellen";
    }
}
