/*
 * Singleton death screen that shows the player's last block position and dimension and offers a
 * respawn button. The button stays disabled until updateScreen has run 20 times after init.
 * Pressing it respawns the player and closes the screen.
 */
package client.gui.ingame;

import client.gui.Gui;
import client.gui.element.ActButton;
import client.gui.element.ButtonCallback;
import client.gui.element.Label;
import client.gui.element.MultiLabel;
import client.gui.element.PressType;

import common.init.Color;
import common.util.ExtMath;

public class GuiGameOver extends Gui {
    public static final GuiGameOver INSTANCE = new GuiGameOver();

    private ActButton button;
    /**
     * Counts updateScreen calls since the last init. init resets it, so each reopening restarts
     * the delay.
     */
    private int timer;










    private GuiGameOver() { /* private */}



    @Override
    public void init(final int width, final int height) {
        this.timer = 0;

        this.add(new Label(0, 0, 400, 0, Color.DARK_RED + "Du bist gestorben!"));
        // Position values are floored player coordinates, so a posX of -0.5 shows as -1.
        this.add(new MultiLabel(0, 32, 400, 42,
                String.format(
                        Color.GREEN + "Letzte Position" + Color.GRAY + ":\n" + Color.YELLOW + "%d, %d, %d\n"
                                + Color.YELLOW + "%s",
                        Integer.valueOf(ExtMath.floord(this.gm.player.posX)),
                        Integer.valueOf(ExtMath.floord(this.gm.player.posY)),
                        Integer.valueOf(ExtMath.floord(this.gm.player.posZ)),
                        this.gm.player.worldObj.dimension.getDisplay())));

        this.button = this.add(new ActButton(40, 100, 0, 0, new ButtonCallback() {
            @Override
            public void use(final ActButton elem, final PressType action) {
                GuiGameOver.this.gm.player.respawnPlayer();
                GuiGameOver.this.gm.show(null);
            }
        }, "Wiederbeleben"));
        this.shift();

        // Disabled after layout so the respawn cannot be pressed until the timer allows it.
        this.button.enabled = false;
    }



    @Override
    public void updateScreen() {
        // The button becomes enabled on the 20th update, and later updates keep it enabled.
        if (++this.timer >= 20) {
            this.button.enabled = true;
        }
    }



    @Override
    public String getTitle() {
        return "Game over - Wiederbeleben?";
    }
}
