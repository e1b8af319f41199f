package common.tags;

import java.util.ArrayList;
import java.util.List;

/**
 * Liest die Textform, die toString() und format() der Tags schreiben.
 * 
 * Leerzeichen und Zeilenumbrüche zwischen den Elementen werden übersprungen.
 * Schlüssel reichen bis zum nächsten ':'. Eine leere Liste "[]" wird als
 * {@link TagList} gelesen, da ihr Typ nicht erkennbar ist.
 * In Strings wird nur \" als Escape-Sequenz gelesen, wie es toString() schreibt;
 * ein String, der auf \ endet, ist daher nicht lesbar.
 */
class TagInterpreter {
	private final String text;
	private int pos;

	private TagInterpreter(String text) {
		this.text = text;
	}

	/**
	 * Liest einen {@link TagObject} aus seinem Quelltext.
	 * 
	 * @param text Quelltext, muss vollständig ein Objekt sein
	 * @return TagObject
	 * @throws IllegalArgumentException Bei ungültigem Quelltext
	 */
	static TagObject parseTag(String text) {
		TagInterpreter parser = new TagInterpreter(text);
		Tag tag = parser.parseValue();
		// Trailing text other than whitespace is rejected, and so is a top-level array, string or
		// number.
		if (!(tag instanceof TagObject) || parser.peek() != 0) {
			throw parser.error("Objekt erwartet");
		}
		return (TagObject) tag;
	}

	private IllegalArgumentException error(String message) {
		return new IllegalArgumentException(message + " bei Zeichen " + pos + ": " + text);
	}

	/**
	 * Überspringt Leerzeichen und liefert das nächste Zeichen, ohne es zu lesen,
	 * oder 0 am Ende des Textes.
	 */
	private char peek() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		return pos < text.length() ? text.charAt(pos) : 0;
	}

	/**
	 * Liest ',' (true, es folgt ein Element) oder die schließende Klammer (false).
	 */
	private boolean separator(char close) {
		char ch = peek();
		if (ch != ',' && ch != close) {
			throw error("',' oder '" + close + "' erwartet");
		}
		// Consumes the separator, so a trailing comma as in [1,] leaves an empty value and fails
		// with "Wert erwartet".
		pos++;
		return ch == ',';
	}

	private Tag parseValue() {
		switch (peek()) {
			case '{':
				return parseObject();
			case '[':
				return parseArray();
			case '"':
				return parseString();
			case '\'':
				return parseChar();
			default:
				return parsePrimitive();
		}
	}

	private TagObject parseObject() {
		TagObject tag = new TagObject();
		pos++;
		if (peek() == '}') {
			pos++;
			return tag;
		}
		do {
			// The key is all text up to the next ':', trimmed. Keys therefore cannot hold ':', and
			// quotes stay part of the key, so "a":1 gives a key that includes both quotes.
			int colon = text.indexOf(':', pos);
			if (colon < 0) {
				throw error("':' erwartet");
			}
			String key = text.substring(pos, colon).trim();
			pos = colon + 1;
			// A repeated key fails instead of replacing the first value.
			if (tag.get(key) != null) {
				throw error("Tag '" + key + "' ist mehrfach vorhanden");
			}
			tag.set(key, parseValue());
		}
		while (separator('}'));
		return tag;
	}

	/**
	 * Der Typ der Liste folgt aus ihren Elementen: Objekte, Strings, Bytes oder Ints.
	 */
	private Tag parseArray() {
		List<Tag> list = new ArrayList<>();
		pos++;
		if (peek() == ']') {
			pos++;
		}
		else {
			do {
				list.add(parseValue());
			}
			while (separator(']'));
		}
		TagType type = list.isEmpty() ? TagType.OBJECT : list.get(0).getType();
		for (Tag tag : list) {
			if (tag.getType() != type) {
				throw error("Liste mit verschiedenen Typen");
			}
		}
		// Only these four element types make a list, so [1s,2s] or nested arrays fail.
		switch (type) {
			case OBJECT: {
				List<TagObject> objects = new ArrayList<>(list.size());
				for (Tag tag : list) {
					objects.add((TagObject) tag);
				}
				return new TagList(objects);
			}
			case STRING: {
				String[] data = new String[list.size()];
				for (int z = 0; z < data.length; z++) {
					data[z] = ((TagString) list.get(z)).getString();
				}
				return new TagStringArray(data);
			}
			case BYTE: {
				byte[] data = new byte[list.size()];
				for (int z = 0; z < data.length; z++) {
					data[z] = ((TagByte) list.get(z)).getByte();
				}
				return new TagByteArray(data);
			}
			case INT: {
				int[] data = new int[list.size()];
				for (int z = 0; z < data.length; z++) {
					data[z] = ((TagInt) list.get(z)).getInt();
				}
				return new TagIntArray(data);
			}
			default:
				throw error("Liste vom Typ " + type.getName() + " ist nicht möglich");
		}
	}

	private TagString parseString() {
		StringBuilder sb = new StringBuilder();
		pos++;
		while (true) {
			if (pos >= text.length()) {
				throw error("'\"' erwartet");
			}
			char ch = text.charAt(pos++);
			if (ch == '"') {
				return new TagString(sb.toString());
			}
			// Only \" is an escape; any other backslash stands for itself.
			if (ch == '\\' && pos < text.length() && text.charAt(pos) == '"') {
				ch = text.charAt(pos++);
			}
			sb.append(ch);
		}
	}

	/**
	 * Liest 'a', '\x0a' oder '\u1234'.
	 */
	private TagChar parseChar() {
		int end = text.indexOf('\'', pos + 1);
		if (end < 0) {
			throw error("''' erwartet");
		}
		String body = text.substring(pos + 1, end);
		pos = end + 1;
		if (body.length() == 1) {
			return new TagChar(body.charAt(0));
		}
		else if (body.length() == 4 && body.startsWith("\\x") || body.length() == 6 && body.startsWith("\\u")) {
			return new TagChar((char) Integer.parseInt(body.substring(2), 16));
		}
		throw error("Ungültiges Zeichen '" + body + "'");
	}

	/**
	 * Liest true/false oder eine Zahl; die Endung bestimmt den Typ:
	 * b Byte, s Short, L Long, f Float, d Double, ohne Endung Int.
	 */
	private Tag parsePrimitive() {
		int start = pos;
		while (pos < text.length() && ",}]".indexOf(text.charAt(pos)) < 0 && !Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		String token = text.substring(start, pos);
		if (token.isEmpty()) {
			throw error("Wert erwartet");
		}
		String num = token.substring(0, token.length() - 1);
		// The suffix is checked before true/false and int. 12b is a byte, 300b throws, 1.5 without
		// a suffix fails as an int, and a lowercase l is not a long suffix.
		switch (token.charAt(token.length() - 1)) {
			case 'b':
				return new TagByte(Byte.parseByte(num));
			case 's':
				return new TagShort(Short.parseShort(num));
			case 'L':
				return new TagLong(Long.parseLong(num));
			case 'f':
				return new TagFloat(Float.parseFloat(num));
			case 'd':
				return new TagDouble(Double.parseDouble(num));
		}
		if (token.equals("true") || token.equals("false")) {
			return new TagBool(token.equals("true"));
		}
		// Number parse failures surface as NumberFormatException, an IllegalArgumentException
		// without the position text of error().
		return new TagInt(Integer.parseInt(token));
	}
}
