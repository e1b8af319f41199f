/*
 * Holds a character preset: DNA key and display label, species, two colors and living data, all in
 * final fields. getCharName prepends the species display name and a space to dnaDisplay when the
 * species has the PREFIXED flag.
 */
package common.entity.living;

public class CharacterInfo
{
    public final String dna;
    public final String dnaDisplay;
    public final Species species;
    public final int color;
    public final int color2;
    public final LivingInfo data;

    public static String getCharName(CharacterInfo charinfo)
    {
        return charinfo.species.hasFlag(SpeciesFlag.PREFIXED) ? charinfo.species.display + " " + charinfo.dnaDisplay : charinfo.dnaDisplay;
    }

    public CharacterInfo(String dna, String dnaDisplay, Species species, LivingInfo data, int color, int color2)
    {
        this.dna = dna;
        this.dnaDisplay = dnaDisplay;
        this.species = species;
        this.color = color;
        this.color2 = color2;
        this.data = data;
    }
}
