/*
 * Translates text between Unicode and an internal character set whose codes are all below 256,
 * using two lookup tables. The static block first maps codes 0 to 255 to themselves, then moves
 * the listed letters into internal slots and marks some codes as special. encode() uses
 * UNICODE_TO_INTERNAL and drops any character that maps to 0, and decode() uses
 * INTERNAL_TO_UNICODE. The map calls must run in the order shown, because later calls overwrite
 * earlier table entries.
 */
package common.init;

public abstract class Encoding
{
	/**
	 * A Unicode character above 255 that is not mapped stays 0, so encode() drops it.
	 */
	public static final char[] UNICODE_TO_INTERNAL = new char[65536];
	public static final char[] INTERNAL_TO_UNICODE = new char[256];
	
	static
	{
		for(char c = 0; c < 256; ++c)
		{
			UNICODE_TO_INTERNAL[c] = c;
			INTERNAL_TO_UNICODE[c] = c;
		}
		
		mapChar((char)1, 'А');
		mapChar((char)2, 'Б');
		mapChar((char)3, 'В');
		mapChar((char)4, 'Г');
		mapChar((char)5, 'Д');
		mapChar((char)6, 'Е');
		mapChar((char)7, 'Ё');
		mapChar((char)8, 'Ж');
		mapChar((char)9, 'З');
		// Code 10 is not remapped, so newline keeps its own slot and decodes to itself.
		mapChar((char)11, 'И');
		mapChar((char)12, 'Й');
		mapChar((char)13, 'К');
		mapChar((char)14, 'Л');
		mapChar((char)15, 'М');
		mapChar((char)16, 'Н');
		mapChar((char)17, 'О');
		mapChar((char)18, 'П');
		mapChar((char)19, 'Р');
		mapChar((char)20, 'С');
		mapChar((char)21, 'Т');
		mapChar((char)22, 'У');
		mapChar((char)23, 'Ф');
		mapChar((char)24, 'Х');
		mapChar((char)25, 'Ц');
		mapChar((char)26, 'Ч');
		mapChar((char)27, 'Ш');
		mapChar((char)28, 'Щ');
		mapChar((char)29, 'Ъ');
		mapChar((char)30, 'Ы');
		mapChar((char)31, 'Ь');
		
		// Here '$' encodes to 173, and internal '$' now decodes as '?'.
		mapSpecial('$', (char)173);
		mapSpecial((char)127);
		
		mapChar((char)128, 'Э');
		mapChar((char)129, 'Ю');
		mapChar((char)130, 'Я');
		mapChar((char)131, 'Ґ');
		mapChar((char)132, 'Є');
		mapChar((char)133, 'І');
		mapChar((char)134, 'Ї');
		mapChar((char)135, 'а');
		mapChar((char)136, 'б');
		mapChar((char)137, 'в');
		mapChar((char)138, 'г');
		mapChar((char)139, 'д');
		mapChar((char)140, 'е');
		mapChar((char)141, 'ё');
		mapChar((char)142, 'ж');
		mapChar((char)143, 'з');
		mapChar((char)144, 'и');
		mapChar((char)145, 'й');
		mapChar((char)146, 'к');
		mapChar((char)147, 'л');
		mapChar((char)148, 'м');
		mapChar((char)149, 'н');
		mapChar((char)150, 'о');
		mapChar((char)151, 'п');
		mapChar((char)152, 'р');
		mapChar((char)153, 'с');
		mapChar((char)154, 'т');
		mapChar((char)155, 'у');
		mapChar((char)156, 'ф');
		mapChar((char)157, 'х');
		mapChar((char)158, 'ц');
		mapChar((char)159, 'ч');
		
		mapSpecial((char)160);
		
		mapChar((char)162, (char)173, 'ш');
		mapChar((char)163, (char)173, 'щ');
		mapChar((char)164, (char)173, 'ъ');
		mapChar((char)165, (char)173, 'ы');
		
		mapChar((char)168, 'ь');
		mapChar((char)169, (char)173, 'э');
		
		// This runs after the three-argument mapChar calls above, so input 173 is dropped on
		// encode while those replaced slots still encode to 173, and internal 173 decodes as '?'.
		mapSpecial((char)173);
		
		mapChar((char)174, (char)173, 'ю');
		mapChar((char)175, 'я');
		mapChar((char)184, 'ґ');
		mapChar((char)188, 'є');
		mapChar((char)189, 'і');
		mapChar((char)190, 'ї');
		
		// Encode-only: each character in this range becomes 173, and decoding does not map back to
		// them.
		for(char c = 8352; c <= 8385; ++c)
		{
			mapConvert(c, (char)(173));
		}
	}
	
	private static void mapConvert(char code, char convert)
	{
		UNICODE_TO_INTERNAL[code] = convert;
	}
	
	/**
	 * The input character becomes convert on encode; the internal code decodes as '?'.
	 */
	private static void mapSpecial(char code, char convert)
	{
		UNICODE_TO_INTERNAL[code] = convert;
		INTERNAL_TO_UNICODE[code] = '?';
	}
	
	private static void mapSpecial(char code)
	{
		mapSpecial(code, (char)0);
	}
	
	// Moves the unicode character inputOutput onto internal slot code; the original char at code becomes convert
	private static void mapChar(char code, char convert, char inputOutput)
	{
		UNICODE_TO_INTERNAL[code] = convert;
		UNICODE_TO_INTERNAL[inputOutput] = code;
		INTERNAL_TO_UNICODE[code] = inputOutput;
	}
	
	/**
	 * The character that used to sit at code maps to 0 and is dropped on encode. For example, 'Б'
	 * encodes to (char)2 and (char)2 decodes to 'Б'.
	 */
	private static void mapChar(char code, char inputOutput)
	{
		mapChar(code, (char)0, inputOutput);
	}

	public static String encode(String str, boolean newl)
	{
		StringBuilder sb = new StringBuilder();
		
		for(int pos = 0; pos < str.length(); ++pos)
		{
			char c = str.charAt(pos);
			
			// A newline is kept only when newl is set, otherwise it becomes a space. A tab becomes
			// four spaces, so "Б\tx" encodes to (char)2, four spaces and then 'x'.
			if(c == '\n')
			{
				sb.append(newl ? '\n' : ' ');
				continue;
			}
			
			if(c == '\t')
			{
				for(int z = 0; z < 4; ++z)
				{
					sb.append(' ');
				}
				continue;
			}
			
			if(UNICODE_TO_INTERNAL[c] != 0)
			{
				sb.append(UNICODE_TO_INTERNAL[c]);
			}
		}
		
		return sb.toString();
	}
	
	public static String decode(String str, int offset, int len)
	{
		StringBuilder sb = new StringBuilder();
		
		// offset + len must not pass the string's end, or charAt throws. Characters at or above
		// 256, and codes that map to '\0', are skipped.
		for(int pos = offset; pos < offset + len; ++pos)
		{
			char c = str.charAt(pos);
			
			if(c < 256 && INTERNAL_TO_UNICODE[c] != '\0')
			{
				sb.append(INTERNAL_TO_UNICODE[c]);
			}
		}
		
		return sb.toString();
	}
}
