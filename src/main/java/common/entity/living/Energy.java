/*
 * Six energy kinds in mirrored pairs: dir runs -100, -10, -1 against 1, 10, 100, so each kind's
 * opposite has the negated dir. Each also has a one-letter id, a key, a three-letter label and two
 * integer colors.
 */
package common.entity.living;

public enum Energy
{
    SPIRITUAL(-100, 'S', "spiritual", "SPR", 0xFF00, 0xFFFF),
    NATURAL(-10, 'N', "natural", "NAT", 0xBF00, 0xBFBF),
    HADIC(-1, 'H', "hadic", "HDC", 0x5F00, 0x5F5F),
    CEDIC(1, 'C', "cedic", "CDC", 0x5F0000, 0x5F005F),
    ARCANE(10, 'A', "arcane", "ARC", 0xBF0000, 0xBF00BF),
    DEMONIC(100, 'D', "demonic", "DEM", 0xFF0000, 0xFF00FF);

    public final int dir;
    public final char id;
    public final String name;
    public final String display;
    public final int color;
    public final int effect;

    private Energy(int dir, char id, String name, String display, int color, int effect)
    {
        this.dir = dir;
        this.id = id;
        this.name = name;
        this.display = display;
        this.color = color;
        this.effect = effect;
    }
}
