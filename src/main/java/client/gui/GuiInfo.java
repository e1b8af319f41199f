/*
 * Builds the about screen's text once, at class load, in two variants: the normal one and an
 * alternate with other colours and wording. Each variant joins an info block, credits, a list of
 * bundled code and a colour sample with blank lines. An instance only stores a title and the
 * finished text, and shows them in a multi-line label with a button back to GuiMenu.
 */
package client.gui;

import client.gui.element.MultiLabel;
import client.gui.element.NavButton;

import common.init.Color;

public class GuiInfo extends Gui
{
    private static final String VER = Color.GREEN + "$$$" + Color.DARK_VIOLET + "|-| " + Color.VIOLET + "TCR Client Build #27" + Color.DARK_VIOLET + " |-|" + Color.GREEN + "$$$";
    private static final String INFO = "Ein Spiel zur Simulation, zum Testen, für Rollenspiele, Mehrspieler und vieles mehr.\nOptimiert für Geschwindigkeit, Stabilität und\u007f\u007f [Speicherzugriffsfehler]";
    private static final String HACKED = "Ein weiterer Release von WAAAAAAAAAAAAGHDRIVE!!!1!!!ONEoneOnetyone!1!!!\nUpdate 0.2 - Läuft jetzt auch mit nur 512KB Fast-RAM!";
    private static final String[] CODE = {("LWJGL 3.3.6 - " + "LWJGL, GLFW"), "Tomas Brink - NameGenerator (Snippets)", "Netty 4.0.23-Final - net.*", "JOrbis 20101023 (JCraft) - jogg, jorbis, CodecJOrbis", "Nuked-OPL3 f2c9873 - OPLChip (Snippets)"};
    /**
     * These must stay below VER and CODE, because static fields are initialised in textual order
     * and getFormat reads those values.
     */
    public static final GuiInfo INSTANCE = new GuiInfo("Über dieses Programm", getFormat(false));
    public static final GuiInfo HAX = new GuiInfo("Üb3r d1es3n Cr4ck", getFormat(true));

    private final String header;
    private final String info;

    private static String getFormat(boolean hax)
    {
        return getInfo(hax) + "\n\n" + getCredits(hax) + "\n\n" + getCode(hax) + "\n\n" + getColors();
    }

    /**
     * Picks the colours and title for the variant, followed by a rule on its own line.
     */
    private static String getHeader(boolean hax, String normal, String hacked)
    {
        return (hax ? Color.RED : Color.YELLOW) + (hax ? hacked : normal) + "\n" + (hax ? Color.CYAN : Color.WHITE) + "==========================+==========================";
    }

    /**
     * Appends a category title on a new line, then the authors separated by commas, using the
     * alternate title and colours when hax is set.
     */
    private static void addLines(StringBuilder sb, boolean hax, String alternate, String category, String... authors)
    {
        sb.append("\n" + (hax ? Color.BLUE : Color.GRAY) + (hax ? alternate : category) + "\n");

        for (int z = 0; z < authors.length; ++z)
        {
            if (z > 0)
            {
                sb.append((hax ? Color.VIOLET : Color.GRAY) + ", ");
            }

            sb.append((hax ? Color.DARK_VIOLET : Color.WHITE) + authors[z]);
        }
    }

    private static String getInfo(boolean hax)
    {
        // The colour code is repeated after each newline, so every line starts with its own colour
        // code.
        return getHeader(hax, VER, VER) + "\n" + (hax ? (Color.VIOLET + HACKED.replace("\n", "\n" + Color.VIOLET)) : (Color.LIGHT_GRAY + INFO.replace("\n", "\n" + Color.LIGHT_GRAY)));
    }

    private static String getCode(boolean hax)
    {
        StringBuilder sb = new StringBuilder(getHeader(hax, "Zusätzlicher Quellcode", "U&3d 3xpl0its"));

        for (String lib : CODE)
        {
            sb.append("\n" + Color.NEON + lib);
        }

        return sb.toString();
    }

    /**
     * Builds a colour sample in three parts. First, every Color value with its id, in two rows
     * split at half the list. Next, chars 0 to 255 in four tinted rows of 64. Last, a 128-step hue
     * bar made of "|" chars.
     */
    private static String getColors()
    {
        StringBuilder sb = new StringBuilder("\uf000#D ");
        int num = 0;

        for (Color color : Color.VALUES)
        {
            // The second row starts at half the list. With 16 values it breaks before index 8, and
            // the trailing space is skipped after indexes 7 and 15.
            if (num == Color.VALUES.length / 2)
            {
                sb.append("\n" + Color.COMMAND + "#d ");
            }

            sb.append(color + "#" + color.getColorId() + (num == Color.VALUES.length / 2 - 1 || num == Color.VALUES.length - 1 ? "" : " "));
            ++num;
        }

        for (int n = 0; n < 4; ++n)
        {
            sb.append("\n");

            for (int z = 0; z < 64; ++z)
            {
                char ch = (char)(n * 64 + z);

                switch (ch)
                {
                    default:
                        // Hue rises from 0.5 across even rows and falls from 1.0 across odd rows,
                        // in steps of 1/128. For example, z = 32 gives 0.75 in both row 0 and row
                        // 1.
                        sb.append(Color.rgb(java.awt.Color.HSBtoRGB((n & 1) == 0 ? (0.5F + (ch & 63) / 128.0F) : (1.0F - (ch & 63) / 128.0F), 0.5F, 0.85F)));
                        break;

                    // Four chars get fixed colours instead of the hue ramp.
                    case '\u007f':
                        sb.append(Color.rgb(255));
                        break;

                    case '\u00a0':
                        sb.append(Color.rgb(0));
                        break;

                    case '\u00ad':
                        sb.append(Color.rgb(0xFF0000));
                        break;

                    case '$':
                        sb.append(Color.rgb(0xFF00));
                        break;
                }

                // NUL and newline still get their colour code but are not appended, so a newline
                // cannot split a row.
                if (ch != '\0' && ch != '\n')
                {
                    sb.append(ch);
                }
            }
        }

        sb.append("\n");

        for (int z = 0; z < 128; ++z)
        {
            // z / 127 runs the hue from 0 to 1 inclusive at full saturation and brightness.
            sb.append(Color.rgb(java.awt.Color.HSBtoRGB(z / 127.0f, 1.0F, 1.0F)));
            sb.append("|");
        }

        return sb.toString();
    }

    private static String getCredits(boolean hax)
    {
        StringBuilder sb = new StringBuilder(getHeader(hax, "Mitwirkende dieses Programms", "Das Team -- TCQ"));
        addLines(sb, hax, "Crack und weitere Programmierung", "Quellcode, Design, Grafiken, Refactoring und Code-Cleanup", Color.CYAN + "[local]");
        addLines(sb, hax, "Cracktro, Grafiken und Intromusik", "Herrscher des Schattenlandes", Color.RED + "Vex " + Color.BLACK + "\u00a0");
        return sb.toString();
    }

    public GuiInfo(String header, String info)
    {
        this.header = header;
        this.info = info;
    }

    public void init(int width, int height)
    {
        // The label keeps a 10-pixel margin at the sides and top, and ends 10 pixels above the
        // button row at height - 26.
        add(new MultiLabel(10, 10, width - 20, height - 26 - 20, info, false));
        add(new NavButton((width - 320) / 2, height - 26, 0, 0, GuiMenu.INSTANCE, "Zurück"));
    }

    public String getTitle()
    {
        return header;
    }
}
