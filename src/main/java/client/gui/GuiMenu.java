/*
 * Draws the menu screen in one of two layouts, chosen by whether a world is loaded. Without a
 * world it is a title menu over a star field, with a random splash line, a sprite walking along a
 * strip at the bottom and a hidden unlock. With a world it is a pause menu to resume, open options
 * or characters, or leave the server. The single instance keeps its tick counter, unlock progress
 * and animation state between calls: init resets them for the title layout, updateScreen advances
 * them each tick, and the background and drawOverlays read them.
 */
package client.gui;

import client.gui.character.GuiChar;
import client.gui.character.GuiCharacters;
import client.gui.element.ActButton;
import client.gui.element.ButtonCallback;
import client.gui.element.Label;
import client.gui.element.NavButton;
import client.gui.element.PressType;
import client.gui.options.GuiOptions;
import client.input.Keysym;
import client.renderer.Drawing;

import common.entity.living.SpeciesFlag;
import common.init.Color;
import common.rng.Random;
import common.util.ExtMath;

public class GuiMenu extends Gui
{
    /**
     * Shared instance; the constructor is private, so every screen reaches the menu through this
     * field.
     */
    public static final GuiMenu INSTANCE = new GuiMenu();

    private GuiMenu() { }

    @Override
    public void drawMainBackground()
    {
        // Without a world the star field replaces the normal background; its time input is ticks
        // plus the partial tick, so it moves smoothly between updates.
        if (gm.world != null)
        {
            super.drawMainBackground();
        }
        else
        {
            gm.renderer.renderStarField(gm.fbX, gm.fbY, 0, 0xFFFFFF, ticks + gm.getTickFraction(), rand);
        }
    }

    /**
     * Shared by the star field, the splash choice, the animation and the unlock hover. The hover
     * reseeds it, which also shifts the values the others draw next.
     */
    private final Random rand = new Random();
    private Label splashLabel;
    private ActButton infoButton;
    private int ticks;
    /**
     * Progress of the hidden unlock: key advances it from 0 to 8, the quick-connect button moves 8
     * to 9 and the join button 9 to 10. At 10 the info button and its hover change.
     */
    private int hacked;

    /**
     * Animation state. animGrow holds one counter per cell of the bottom strip, animPos is the
     * sprite's leftmost cell, animLen counts the steps left before a new direction is chosen, and
     * animStep toggles between two frames. resetAnimation replaces these initial values.
     */
    private int animWidth = 32;
    private int animGrowth = 10;
    private int[] animGrow = new int[animWidth];
    private String animStr = "";
    private String animBack = "";
    private int animPos;
    private int animLen;
    private int animDir;
    private boolean animStep;

    @Override
    public void init(int width, int height)
    {
        int y = 0;

        if (gm.world == null)
        {
            // Title layout only: each rebuild restarts the tick counter, the unlock progress and
            // the animation.
            ticks = 0;
            hacked = 0;
            this.resetAnimation();
            this.add(new ActButton(0, y, 0, 0, new ButtonCallback()
            {
                public void use(ActButton elem, PressType action)
                {
                    // At step 9 this click completes the unlock instead of opening the join
                    // screen; the splash then reads Hax! until a new one is picked.
                    if (hacked == 9)
                    {
                        hacked++;
                        splashLabel.setText(Color.VIOLET + "Hax!");
                    }
                    else
                    {
                        gm.show(GuiConnect.INSTANCE);
                    }
                }
            }, "Server beitreten"));
            y += 26;
            this.add(new ActButton(0, y, 0, 0, new ButtonCallback()
            {
                public void use(ActButton elem, PressType action)
                {
                    // At step 8 the click only advances the unlock; in any other state it opens
                    // the quick-connect screen.
                    if (hacked == 8)
                    {
                        hacked++;
                    }
                    else
                    {
                        gm.show(GuiServer.INSTANCE);
                    }
                }
            }, "Schnellverbindung"));
            y += 26;
            this.add(new NavButton(0, y, 0, 0, GuiOptions.INSTANCE, "Einstellungen"));
            y += 26;
            this.infoButton = this.add(new ActButton(0, y, 0, 0, new ButtonCallback()
            {
                public void use(ActButton elem, PressType action)
                {
                    gm.show(hacked == 10 ? GuiInfo.HAX : GuiInfo.INSTANCE);
                }
            }, "Info / Mitwirkende")
            {
                // Once unlocked, hovering fills the button and scatters 64 copies of Hax! across
                // the screen. The generator is seeded from the mouse position, so the scatter is
                // tied to where the mouse is. Each copy wobbles by up to 16 pixels on a sine with
                // a period of 100 ticks, offset by a random number of ticks. Math.max(1, ...)
                // keeps the range positive when the screen is narrower than the text.
                public void drawHover()
                {
                    if (hacked == 10)
                    {
                        Drawing.drawRect(pos_x, pos_y, size_x, size_y, 0x287F00FF);
                        rand.setSeed(gm.mouseX * 7652657L ^ gm.mouseY * 87262826276L);
                        final int width = Drawing.getWidth("Hax!", Gui.FONT);
                        for (int z = 0; z < 64; ++z)
                            Drawing.drawText("Hax!", Gui.FONT, rand.zrange(Math.max(1, gm.fbX - width)) + (int) (ExtMath.sin((ticks + rand.zrange(256) + gm.getTickFraction()) / 100.0F * (float) Math.PI * 2.0F) * 16.0F), rand.zrange(Math.max(1, gm.fbY - Gui.FONT.getHeight())) + (int) (ExtMath.sin((ticks + rand.zrange(256) + gm.getTickFraction()) / 100.0F * (float) Math.PI * 2.0F) * 16.0F), 0xFF0000FF | rand.zrange(256) << 16);
                    }
                    else
                    {
                        super.drawHover();
                    }
                }
            });
            // Using 34 instead of 26 leaves an extra gap above the last button.
            y += 34;
            this.add(new ActButton(0, y, 0, 0, new ButtonCallback()
            {
                public void use(ActButton elem, PressType action)
                {
                    gm.interrupted = true;
                }
            }, "Client schließen"));
            this.shift();
            this.add(new Label(4, 4, 200, 0, Color.VIOLET + "TCR Client Build #27", true));
            // The label spans the full width at y 100; drawOverlays frames its text with bars at y
            // 99.
            this.splashLabel = this.add(new Label(0, 100, width, 0, ""));
            this.pickSplash();
        }
        else
        {
            // In the character editor the first button leads back there; otherwise its target is
            // null and it is labelled as a return to the game.
            this.add(new NavButton(0, y, 0, 0, gm.charEditor ? GuiChar.INSTANCE : null, gm.charEditor ? "Zurück zum Editor" : "Zurück zum Spiel"));
            y += 26;
            this.add(new NavButton(0, y, 0, 0, GuiOptions.INSTANCE, "Einstellungen"));
            if (!gm.charEditor)
            {
                y += 26;
                // Character selection is disabled when there is no player or when the player has
                // the CAMERA species flag.
                this.add(new NavButton(0, y, 0, 0, GuiCharacters.INSTANCE, "Charakter")).enabled = gm.player != null && !gm.player.hasFlag(SpeciesFlag.CAMERA);
            }
            y += 34;
            this.add(new ActButton(0, y, 0, 0, new ButtonCallback()
            {
                public void use(ActButton elem, PressType action)
                {
                    gm.unload(true);
                }
            }, "Server verlassen"));
            this.shift();
        }
    }

    public String getTitle() { return gm.world == null ? "Hauptmenü" : "Menü"; }

    /**
     * Picks a random entry from the splash list, always drawn in violet.
     */
    private void pickSplash()
    {
        this.splashLabel.setText(Color.VIOLET + rand.pick(Splashes.SPLASHES));
    }

    private void resetAnimation()
    {
        this.animStr = "";
        this.animBack = "";
        this.animPos = 0;
        this.animLen = 0;
        this.animDir = 0;
        this.animStep = false;
        // Sizes the strip to the framebuffer width at 10 pixels per cell, with at least 5 cells.
        // For example, fbX 805 gives 80 cells and 80 / 15 = 5 growth points per tick.
        this.animWidth = Math.max(5, (gm.fbX - 5) / 10);
        this.animGrowth = animWidth / 15;
        this.animGrow = new int[animWidth];
    }

    private void updateAnimation()
    {
        // A finished run picks a new direction of -1, 0 or 1. Standing still (0) lasts a short run
        // starting at 2 ticks; walking lasts at least 8.
        if (animLen == 0)
        {
            animDir = rand.zrange(3) - 1;
            animLen = animDir == 0 ? 2 + rand.zrange(2) : 8 + rand.zrange(96);
        }
        else
        {
            animPos += animDir;
            // Bouncing keeps animPos within 0 to animWidth - 4, so the four cells cleared below
            // stay inside animGrow. For example, with 80 cells, reaching 77 turns the sprite back
            // to 76.
            if (animPos == -1)
            {
                animPos = 0;
                animDir = 1;
            }
            else if (animPos == animWidth - 3)
            {
                animPos = animWidth - 4;
                animDir = -1;
            }
            animLen--;
        }

        // The sprite is drawn between brackets; its middle characters depend on the direction and
        // alternate every tick through animStep.
        animStep = !animStep;
        StringBuilder sb = new StringBuilder(11);
        sb.append(Color.GRAY);
        sb.append("[");
        sb.append(Color.YELLOW);
        switch (animDir)
        {
            case -1:
                sb.append((animStep ? '>' : '-') + "' ");
                break;

            case 0:
                sb.append("`" + (animStep ? 'O' : 'o') + "'");
                break;

            case 1:
                sb.append(" `" + (animStep ? '<' : '-'));
                break;
        }
        sb.append(Color.GRAY);
        sb.append("]");
        animStr = sb.toString();

        // The four cells under the sprite are cleared, so it leaves a dark trail while random
        // cells elsewhere slowly brighten.
        for (int z = animPos; z < animPos + 4; z++)
            animGrow[z] = 0;

        // Cells are picked at random and may repeat, so one cell can gain several points in a
        // tick.
        for (int z = 0; z < animGrowth; z++)
            animGrow[rand.zrange(animWidth)]++;

        sb = new StringBuilder(animWidth + 2);
        sb.append(Color.DARK_GREEN);
        for (int z = 0; z < animWidth; z++)
        {
            // Each cell's colour comes from its count in steps of 5: below 5 black, 5 to 9 gray,
            // 10 to 19 light gray, 20 to 34 white, 35 to 54 magenta, 55 to 79 dark violet, and 80
            // or more violet.
            switch (animGrow[z] / 5)
            {
                case 0:
                    sb.append(Color.BLACK);
                    break;

                case 1:
                    sb.append(Color.GRAY);
                    break;

                case 2:
                case 3:
                    sb.append(Color.LIGHT_GRAY);
                    break;

                case 4:
                case 5:
                case 6:
                    sb.append(Color.WHITE);
                    break;

                case 7:
                case 8:
                case 9:
                case 10:
                    sb.append(Color.MAGENTA);
                    break;

                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    sb.append(Color.DARK_VIOLET);
                    break;

                default:
                    sb.append(Color.VIOLET);
                    break;
            }
            // Each cell is two characters of text.
            sb.append(",.");
        }
        animBack = sb.toString();
    }

    public void updateScreen()
    {
        if (gm.world == null)
        {
            // Ticks only count while no world is loaded; they drive the star field and the hover
            // wobble.
            ++ticks;
            // While gm.shift() is true, a new splash is picked every tick.
            if (gm.shift()) this.pickSplash();
            this.updateAnimation();
        }
    }

    public void key(Keysym key, boolean ctrl, boolean shift)
    {
        // Base key handling runs first; the unlock sequence is then checked on the same key.
        super.key(key, ctrl, shift);

        // Any key that does not continue the sequence sets the progress back to 0, and that
        // includes every key pressed once the progress has reached 8 or more.
        if (gm.world == null)
        {
            // Key sequence up, up, down, down, left, right, left, right, followed by the two connect buttons
            if ((key == Keysym.UP || key == Keysym.W) && (hacked == 0 || hacked == 1))
                ++hacked;
            else if ((key == Keysym.DOWN || key == Keysym.S) && (hacked == 2 || hacked == 3))
                ++hacked;
            else if ((key == Keysym.LEFT || key == Keysym.A) && (hacked == 4 || hacked == 6))
                ++hacked;
            else if ((key == Keysym.RIGHT || key == Keysym.D) && (hacked == 5 || hacked == 7))
                ++hacked;
            else
                hacked = 0;
        }
    }

    public void drawOverlays()
    {
        super.drawOverlays();

        if (gm.world == null)
        {
            // Two bars at y 99, 16 pixels high, frame the splash text with a 10-pixel gap on each
            // side. For example, fbX 800 and a 200-pixel text give a left bar 290 wide and a right
            // bar from 510 to 800.
            final int y = 99;
            final int h = 16;
            final int n = Drawing.getWidth(this.splashLabel.getText(), Gui.FONT);
            Drawing.drawRect(0, y, gm.fbX / 2 - n / 2 - 10, h, 0x7F7F00FF);
            Drawing.drawRect(gm.fbX / 2 + n / 2 + 10, y, gm.fbX - (gm.fbX / 2 + n / 2 + 10), h, 0x7F7F00FF);
            // The strip is right-aligned 18 pixels above the bottom edge. The sprite is drawn 2
            // pixels higher and moved left 10 pixels for each cell between its right end and the
            // strip's end, so at animPos = animWidth - 4 it sits 3 pixels from the right edge.
            Drawing.drawText(animBack, Gui.FONT, gm.fbX - Drawing.getWidth(animBack, Gui.FONT), gm.fbY - 18, -1);
            Drawing.drawText(animStr, Gui.FONT, gm.fbX - Drawing.getWidth(animStr, Gui.FONT) - 3 - (animWidth - animPos - 4) * 10, gm.fbY - 20, -1);
        }
    }
}
