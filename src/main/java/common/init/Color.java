/*
 * Defines the fixed set of text colours and the private-use characters that carry colour inside
 * strings. Each colour stores its RGB value, a code character and German display forms. rgb()
 * packs a 24-bit colour into two characters in the range starting at 0xE000, and stripCodes()
 * removes that range together with the reset and command characters. The static block builds a
 * name lookup table and a table from code character to format string after all constants exist.
 */
package common.init;

import common.util.Enumeration;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Color extends Enumeration<Color>
{
	/**
	 * Arguments are the RGB value, the lowercase lookup id, the code character, the display name
	 * and three inflected forms that getSubject chooses between.
	 */
	public static final Color CRIMSON = new Color(0x601010, "crimson", 'C', "Blutrot", "Blutrotes", "Blutroter", "Blutrote");
	public static final Color DARK_RED = new Color(0x7F0000, "dark_red", 'r', "Dunkelrot", "Dunkelrotes", "Dunkelroter", "Dunkelrote");
	public static final Color RED = new Color(0xCF0000, "red", 'R', "Rot", "Rotes", "Roter", "Rote");
	
	public static final Color DARK_BROWN = new Color(0x56250B, "dark_brown", 'w', "Dunkelbraun", "Dunkelbraunes", "Dunkelbrauner", "Dunkelbraune");
	public static final Color ORANGE = new Color(0xFF7000, "orange", 'o', "Orange", "Oranges", "Oranger", "Orange");
	public static final Color BROWN = new Color(0x8C5606, "brown", 'W', "Braun", "Braunes", "Brauner", "Braune");
	public static final Color LIGHT_BROWN = new Color(0x9C7636, "light_brown", 'l', "Hellbraun", "Hellbraunes", "Hellbrauner", "Hellbraune");
	public static final Color BEIGE = new Color(0xCFCFAF, "beige", 'L', "Beige", "Beiges", "Beiger", "Beige");
	
	public static final Color YELLOW = new Color(0xBFBF00, "yellow", 'y', "Gelb", "Gelbes", "Gelber", "Gelbe");
	public static final Color LIGHT_YELLOW = new Color(0xFFFF7F, "light_yellow", 'Y', "Hellgelb", "Hellgelbes", "Hellgelber", "Hellgelbe");
	
	public static final Color ORK = new Color(0x487C00, "ork_green", 'O', "Orkgrün", "Orkgrünes", "Orkgrüner", "Orkgrüne");
	public static final Color ACID = new Color(0x80FF00, "acid_green", 'a', "Säuregrün", "Säuregrünes", "Säuregrüner", "Säuregrüne");
	public static final Color DARK_GREEN = new Color(0x007F00, "dark_green", 'g', "Dunkelgrün", "Dunkelgrünes", "Dunkelgrüner", "Dunkelgrüne");
	public static final Color GREEN = new Color(0x00CF00, "green", 'G', "Grün", "Grünes", "Grüner", "Grüne");
	public static final Color CYAN = new Color(0x00BFBF, "cyan", 'c', "Türkis", "Türkises", "Türkiser", "Türkise");
	public static final Color NEON = new Color(0x80C0F0, "neon", 'n', "Neongrün", "Neongrünes", "Neongrüner", "Neongrüne");
	
	public static final Color MIDNIGHT = new Color(0x000080, "midnight", 'm', "Mitternachtsblau", "Mitternachtsblaues", "Mitternachtsblauer", "Mitternachtsblaue");
	public static final Color BLUE = new Color(0x0000CF, "blue", 'b', "Blau", "Blaues", "Blauer", "Blaue");
	public static final Color LIGHT_BLUE = new Color(0x5F5FFF, "light_blue", 'B', "Hellblau", "Hellblaues", "Hellblauer", "Hellblaue");
	public static final Color VIOLET = new Color(0x6000FF, "violet", 'V', "Violett", "Violettes", "Violetter", "Violette");
	public static final Color DARK_VIOLET = new Color(0x5400BE, "dark_violet", 'v', "Dunkelviolett", "Dunkelviolettes", "Dunkelvioletter", "Dunkelviolette");
	
	public static final Color DARK_MAGENTA = new Color(0x6F006F, "dark_magenta", 'm', "Dunkelmagenta", "Dunkelmagenta", "Dunkelmagenta", "Dunkelmagenta");
	public static final Color MAGENTA = new Color(0xBF00BF, "magenta", 'M', "Magenta", "Magenta", "Magenta", "Magenta");
	
	public static final Color WHITE = new Color(0xFFFFFF, "white", '4', "Weiß", "Weißes", "Weißer", "Weiße");
	public static final Color LIGHT_GRAY = new Color(0xC0C0C0, "light_gray", '3', "Hellgrau", "Hellgraues", "Hellgrauer", "Hellgraue");
	public static final Color GRAY = new Color(0x808080, "gray", '2', "Grau", "Graues", "Grauer", "Graue");
	public static final Color DARK_GRAY = new Color(0x585858, "dark_gray", '1', "Dunkelgrau", "Dunkelgraues", "Dunkelgrauer", "Dunkelgraue");
	public static final Color BLACK = new Color(0x000000, "black", '0', "Schwarz", "Schwarzes", "Schwarzer", "Schwarze");
	
	public static final char RESET = '\uf000';
	public static final char COMMAND_CHAR = '\uf001';
	/**
	 * rgb(0xFF80) gives the characters 0xE00F and 0xEF80, and COMMAND_CHAR follows them.
	 */
	public static final String COMMAND = rgb(0xFF80) + COMMAND_CHAR;
	
	public static final char SYMBOL_UNKNOWN = (char)127;
	public static final char SYMBOL_BUG = (char)36;
	public static final char SYMBOL_HEART = (char)160;
	public static final char SYMBOL_FLAG = (char)173;
	
	public static final Color[] VALUES = values(Color.class);
	
	/**
	 * All ids are written in lowercase, and byName/getExact lowercase the query, which makes
	 * lookups case-insensitive.
	 */
	private static final Map<String, Color> LOOKUP = new HashMap<>();
	private static final Map<Character, String> CODE_LOOKUP = new HashMap<>();
	
	/**
	 * Covers every character rgb() can produce (0xE000 to 0xEFFF) and also RESET (0xF000) and
	 * COMMAND_CHAR (0xF001).
	 */
	private static final Pattern STRIP_PATTERN = Pattern.compile("[\uE000-\uF001]");
	
	static
	{
		for(Color color : VALUES)
		{
			LOOKUP.put(color.name, color);
			CODE_LOOKUP.put(color.colorId, color.format);
		}
		
		// These are added after the loop, so they would replace any colour that used the same code
		// character.
		CODE_LOOKUP.put('D', RESET + "");
		CODE_LOOKUP.put('d', COMMAND);
	}
	
	// Encodes a 24-bit colour as two private-use characters of 12 bits each
	public static String rgb(int color)
	{
		// For CRIMSON (0x601010), the high 12 bits 0x601 become 0xE601 and the low 12 bits 0x010
		// become 0xE010. Any bits above 24 are masked away.
		return new String(new char[] {(char)(0xe000 | color >> 12 & 0xfff), (char)(0xe000 | color & 0xfff)});
	}
	
	public static String stripCodes(String text)
	{
		return text == null ? null : STRIP_PATTERN.matcher(text).replaceAll("");
	}
	
	public static Color byName(String name)
	{
		// A null name throws because of toLowerCase(). An unknown name falls back to WHITE,
		// whereas getExact returns null.
		Color type = LOOKUP.get(name.toLowerCase());
		return type == null ? WHITE : type;
	}
	
	public static Color getExact(String name)
	{
		return LOOKUP.get(name.toLowerCase());
	}
	
	/**
	 * Precomputed by rgb() and returned by toString(), so concatenating a Color into a string
	 * inserts its colour code.
	 */
	private final String format;
	private final char colorId;
	private final int color;
	private final String subject;
	private final String msubject;
	private final String fsubject;
	
	private Color(int color, String id, char colorId, String display, String subject, String msubject, String fsubject)
	{
		super(id, display);
		format = rgb(color);
		this.color = color;
		this.colorId = colorId;
		this.subject = subject;
		this.msubject = msubject;
		this.fsubject = fsubject;
	}

	@Override
	public String toString()
	{
		return format;
	}
	
	public String getSubject(Integer type)
	{
		// null returns the display name passed to the superclass; -1 returns fsubject, 1 returns
		// msubject and 0 returns subject.
		return type == null ? display : type < 0 ? fsubject : type > 0 ? msubject : subject;
	}
	
	public int getColor()
	{
		return color;
	}
	
	public char getColorId()
	{
		return colorId;
	}
}
