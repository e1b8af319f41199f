package common.tags;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Tag, das andere Tags in einer Liste besitzen kann.
 * 
 * Ein Objekt-Tag darf nicht 2 Tags mit demselben Namen besitzen.
 * Beim Lesen darf die Verschachtelung von Objekt-Tags
 * eine Tiefe von 256 nicht übersteigen.
 */
public class TagObject extends Tag {
	private Map<String, Tag> tags;

	/**
	 * Erstellt ein neues, leeres Objekt-Tag.
	 */
	public TagObject() {
		tags = new HashMap<>();
	}

	@Override
	void write(DataOutput output) throws IOException {
		for (String key : tags.keySet()) {
			Tag tag = tags.get(key);
			// Schreibe Tag-Typ
			output.writeByte(tag.getType().getId());

			// Bei NULL-Tag wird nur der Typ geschrieben
			if (tag.getType() != TagType.NULL) {
				// Name des Tags
				output.writeUTF(key);
				// Daten
				tag.write(output);
			}
		}
		output.writeByte(0);
	}

	@Override
	void read(DataInput input, int depth, SizeTracker tracker) throws IOException {
		tracker.read(48);

		// Begrenze Tiefe
		if (depth > 256) {
			throw new IOException("Objekt ist zu komplex, die Tiefe ist größer als 256");
		}

		tags.clear();

		byte id;
		while ((id = input.readByte()) != 0) {
			String key = input.readUTF();
			tracker.read(28 + 2 * key.length());
			Tag tag = TagType.create(id);

			tag.read(input, depth + 1, tracker);
			if (tags.put(key, tag) != null) {
				throw new IOException("Objekt ist ungültig, Tag '"
						+ key + "' ist mehrfach vorhanden");
			}
		}
	}

	/** Liefert die Namen der Tags in der Liste. */
	public Set<String> keySet() {
		return tags.keySet();
	}

	@Override
	TagType getType() {
		return TagType.OBJECT;
	}

	/**
	 * Fügt ein neues Tag hinzu.
	 * Besitzt die Liste bereits einen Tag mit diesem Namen,
	 * wird der alte Tag überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 */
	void set(String key, Tag value) {
		tags.put(key, value);
	}

	/**
	 * Setzt ein {@link TagObject}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagObject
	 */
	public void setObject(String key, TagObject value) {
		tags.put(key, value);
	}

	/**
	 * Setzt ein {@link TagStringArray}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagStringArray
	 */
	public void setStringArray(String key, String[] value) {
		tags.put(key, new TagStringArray(value));
	}

	/**
	 * Setzt ein {@link TagList}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagList
	 */
	public void setList(String key, List<TagObject> value) {
		tags.put(key, new TagList(value));
	}

	/**
	 * Setzt ein {@link TagBool}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagBool
	 */
	public void setBool(String key, boolean value) {
		tags.put(key, new TagBool(value));
	}

	/**
	 * Setzt ein {@link TagByte}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagByte
	 */
	public void setByte(String key, byte value) {
		tags.put(key, new TagByte(value));
	}

	/**
	 * Setzt ein {@link TagShort}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagShort
	 */
	public void setShort(String key, short value) {
		tags.put(key, new TagShort(value));
	}

	/**
	 * Setzt ein {@link TagChar}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagChar
	 */
	public void setChar(String key, char value) {
		tags.put(key, new TagChar(value));
	}

	/**
	 * Setzt ein {@link TagInt}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagInt
	 */
	public void setInt(String key, int value) {
		tags.put(key, new TagInt(value));
	}

	/**
	 * Setzt ein {@link TagLong}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagLong
	 */
	public void setLong(String key, long value) {
		tags.put(key, new TagLong(value));
	}

	/**
	 * Setzt ein {@link TagFloat}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagFloat
	 */
	public void setFloat(String key, float value) {
		tags.put(key, new TagFloat(value));
	}

	/**
	 * Setzt ein {@link TagDouble}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagDouble
	 */
	public void setDouble(String key, double value) {
		tags.put(key, new TagDouble(value));
	}

	/**
	 * Setzt ein {@link TagString}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagString
	 */
	public void setString(String key, String value) {
		tags.put(key, new TagString(value));
	}

	/**
	 * Setzt ein {@link TagByteArray}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagByteArray
	 */
	public void setByteArray(String key, byte[] value) {
		tags.put(key, new TagByteArray(value));
	}

	/**
	 * Setzt ein {@link TagIntArray}.
	 * Ist bereits ein Tag mit diesem Namen vorhanden,
	 * wird es überschrieben.
	 * 
	 * @param key Name des Tags
	 * @param value Inhalt des Tags
	 * @see TagIntArray
	 */
	public void setIntArray(String key, int[] value) {
		tags.put(key, new TagIntArray(value));
	}

	/**
	 * Liefert einen Tag.
	 * Es wird nicht sichergestellt, dass der Tag einen bestimmten
	 * Typ besitzt.
	 * Ist der angegebene Tag nicht vorhanden, wird NULL geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Tag
	 */
	Tag get(String key) {
		return tags.get(key);
	}

	/**
	 * Prüft, ob ein Tag existiert und den angegebenen Typ besitzt.
	 * 
	 * @param key Name des Tags
	 * @param type Typ des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	private boolean has(String key, TagType type) {
		Tag tag = tags.get(key);
		return tag != null && tag.getType() == type;
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagBool} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasBool(String key) {
		return has(key, TagType.BOOLEAN);
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagByte} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasByte(String key) {
		return has(key, TagType.BYTE);
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagShort} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasShort(String key) {
		return has(key, TagType.SHORT);
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagChar} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasChar(String key) {
		return has(key, TagType.CHAR);
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagInt} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasInt(String key) {
		return has(key, TagType.INT);
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagLong} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasLong(String key) {
		return has(key, TagType.LONG);
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagFloat} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasFloat(String key) {
		return has(key, TagType.FLOAT);
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagDouble} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasDouble(String key) {
		return has(key, TagType.DOUBLE);
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagString} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasString(String key) {
		return has(key, TagType.STRING);
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagByteArray} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasByteArray(String key) {
		return has(key, TagType.BYTE_ARRAY);
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagIntArray} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasIntArray(String key) {
		return has(key, TagType.INT_ARRAY);
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagObject} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasObject(String key) {
		return has(key, TagType.OBJECT);
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagStringArray} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasStringArray(String key) {
		return has(key, TagType.STRING_ARRAY);
	}

	/**
	 * Prüft, ob ein Tag existiert und den Typ {@link TagList} besitzt.
	 * 
	 * @param key Name des Tags
	 * @return Ob ein entsprechender Tag existiert
	 */
	public boolean hasList(String key) {
		return has(key, TagType.LIST);
	}

	/**
	 * Liefert einen {@link TagBool},
	 * sofern der angegebene Tag den Typ {@link TagBool} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird {@code false} geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagBool
	 */
	public boolean getBool(String key) {
		return !has(key, TagType.BOOLEAN) ? false
			: ((TagBool) tags.get(key)).getBool();
	}

	/**
	 * Liefert einen {@link TagByte},
	 * sofern der angegebene Tag den Typ {@link TagByte} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird {@code 0} geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagByte
	 */
	public byte getByte(String key) {
		return !has(key, TagType.BYTE) ? (byte) 0
			: ((TagByte) tags.get(key)).getByte();
	}

	/**
	 * Liefert einen {@link TagShort},
	 * sofern der angegebene Tag den Typ {@link TagShort} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird {@code 0} geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagShort
	 */
	public short getShort(String key) {
		return !has(key, TagType.SHORT) ? (short) 0
			: ((TagShort) tags.get(key)).getShort();
	}

	/**
	 * Liefert einen {@link TagChar},
	 * sofern der angegebene Tag den Typ {@link TagChar} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird {@code 0} geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagChar
	 */
	public char getChar(String key) {
		return !has(key, TagType.CHAR) ? '\u0000'
			: ((TagChar) tags.get(key)).getChar();
	}

	/**
	 * Liefert einen {@link TagInt},
	 * sofern der angegebene Tag den Typ {@link TagInt} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird {@code 0} geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagInt
	 */
	public int getInt(String key) {
		return !has(key, TagType.INT) ? 0
			: ((TagInt) tags.get(key)).getInt();
	}

	/**
	 * Liefert einen {@link TagLong},
	 * sofern der angegebene Tag den Typ {@link TagLong} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird {@code 0} geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagLong
	 */
	public long getLong(String key) {
		return !has(key, TagType.LONG) ? 0L
			: ((TagLong) tags.get(key)).getLong();
	}

	/**
	 * Liefert einen {@link TagFloat},
	 * sofern der angegebene Tag den Typ {@link TagFloat} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird {@code 0} geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagFloat
	 */
	public float getFloat(String key) {
		return !has(key, TagType.FLOAT) ? 0f
			: ((TagFloat) tags.get(key)).getFloat();
	}

	/**
	 * Liefert einen {@link TagDouble},
	 * sofern der angegebene Tag den Typ {@link TagDouble} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird {@code 0} geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagDouble
	 */
	public double getDouble(String key) {
		return !has(key, TagType.DOUBLE) ? 0d
			: ((TagDouble) tags.get(key)).getDouble();
	}

	/**
	 * Liefert einen {@link TagString},
	 * sofern der angegebene Tag den Typ {@link TagString} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird ein leerer String geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagString
	 */
	public String getString(String key) {
		return !has(key, TagType.STRING) ? ""
			: ((TagString) tags.get(key)).getString();
	}

	/**
	 * Liefert einen {@link TagByteArray},
	 * sofern der angegebene Tag den Typ {@link TagByteArray} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird ein leeres Byte-Array geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagByteArray
	 */
	public byte[] getByteArray(String key) {
		return !has(key, TagType.BYTE_ARRAY) ? new byte[0]
			: ((TagByteArray) tags.get(key)).getByteArray();
	}

	/**
	 * Liefert einen {@link TagIntArray},
	 * sofern der angegebene Tag den Typ {@link TagIntArray} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird ein leeres Int-Array geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagIntArray
	 */
	public int[] getIntArray(String key) {
		return !has(key, TagType.INT_ARRAY) ? new int[0]
			: ((TagIntArray) tags.get(key)).getIntArray();
	}

	/**
	 * Liefert einen {@link TagObject},
	 * sofern der angegebene Tag den Typ {@link TagObject} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird eine leeres Objekt geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagObject
	 */
	public TagObject getObject(String key) {
		return !has(key, TagType.OBJECT) ? new TagObject()
			: (TagObject) tags.get(key);
	}

	/**
	 * Liefert einen {@link TagStringArray},
	 * sofern der angegebene Tag den Typ {@link TagStringArray} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird ein leeres String-Array geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagStringArray
	 */
	public String[] getStringArray(String key) {
		return !has(key, TagType.STRING_ARRAY) ? new String[0]
			: ((TagStringArray) tags.get(key)).getStringArray();
	}

	/**
	 * Liefert einen {@link TagList},
	 * sofern der angegebene Tag den Typ {@link TagList} besitzt.
	 * Besitzt der Tag einen anderen Typ, oder existiert der Tag nicht,
	 * wird eine leere Liste geliefert.
	 * 
	 * @param key Name des Tags
	 * @return Inhalt des Tags
	 * @see TagList
	 */
	public List<TagObject> getList(String key) {
		return !has(key, TagType.LIST) ? new ArrayList<>()
			: ((TagList) tags.get(key)).getList();
	}

	/**
	 * Löscht einen Tag.
	 * 
	 * @param key Name des Tags
	 */
	public void remove(String key) {
		tags.remove(key);
	}

	/**
	 * Liefert Namen und Daten des Objekts als sortierte Liste.
	 * 
	 * @return Sortierte Liste
	 */
	private List<Map.Entry<String, Tag>> getSortedEntries() {
		List<Map.Entry<String, Tag>> sorted = new ArrayList<>(tags.entrySet());
		Collections.sort(sorted, (e1, e2) -> {
			// Objekt-Tags stehen hinter allen Tags
			if (e1.getValue().getType() == TagType.OBJECT
					&& e2.getValue().getType() != TagType.OBJECT) {
				return 1;
			}
			else if (e2.getValue().getType() == TagType.OBJECT
					&& e1.getValue().getType() != TagType.OBJECT) {
				return -1;
			}
			// Listen stehen hinter allen Tags
			// außer Objekt-Tags
			else if (e1.getValue().getType() != TagType.LIST
					&& e1.getValue().getType() != TagType.STRING_ARRAY
					|| e2.getValue().getType() == TagType.LIST
					|| e2.getValue().getType() == TagType.STRING_ARRAY) {
				if ((e2.getValue().getType() == TagType.LIST
						|| e2.getValue().getType() == TagType.STRING_ARRAY)
						&& e1.getValue().getType() != TagType.LIST
						&& e1.getValue().getType() != TagType.STRING_ARRAY) {
					return -1;
				}
				else {
					return e1.getKey().compareTo(e2.getKey());
				}
			}
			else {
				return 1;
			}
		});
		return sorted;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Tag> entry : getSortedEntries()) {
			if (sb.length() != 1) {
				sb.append(',');
			}
			sb.append(entry.getKey())
					.append(':')
					.append(entry.getValue().toString());
		}
		return sb.append('}')
				.toString();
	}

	@Override
	String toString(int indent, int depth) {
		StringBuilder sb = new StringBuilder("{");
		String prefix = makeIndent(indent * (depth + 1));
		for (Map.Entry<String, Tag> entry : getSortedEntries()) {
			if (sb.length() != 1) {
				sb.append(',');
			}
			sb.append('\n').append(prefix)
					.append(entry.getKey())
					.append(": ")
					.append(entry.getValue().toString(indent, depth + 1));
		}
		return sb.append('\n').append(makeIndent(indent * depth)).append('}')
				.toString();
	}

	/**
	 * Prüft, ob das Tag keine Daten besitzt, also eine leere Liste ist.
	 * 
	 * @return Ob die Liste leer ist
	 */
	public boolean isEmpty() {
		return tags.isEmpty();
	}

	@Override
	public TagObject copy() {
		TagObject tag = new TagObject();
		for (String s : tags.keySet()) {
			tag.set(s, tags.get(s).copy());
		}
		return tag;
	}

	@Override
	public boolean equals(Object other) {
		if (super.equals(other)
				&& tags.entrySet().equals(((TagObject) other).tags.entrySet())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode() ^ tags.hashCode();
	}
	
	/**
	 * Überschreibt oder ergänzt alle Tag dieses Tags
	 * mit Tags aus dem anderen Tag.
	 * Objekt-Tags werden rekursiv gemerged.
	 * 
	 * @param other Merge mit diesem Tag
	 */
	public void merge(TagObject other) {
		for (String key : other.tags.keySet()) {
			Tag tag = other.tags.get(key);
			if (tag.getType() == TagType.OBJECT) {
				// Beide Tags besitzen diesen Objekt-Tag -> Tiefer mergen
				if (has(key, TagType.OBJECT)) {
					getObject(key).merge((TagObject) tag);
				}
				// Einfach hinzufügen
				else {
					set(key, tag.copy());
				}
			}
			else {
				set(key, tag.copy());
			}
		}
	}

	public String format(int indent) {
		return indent == 0 ? toString() : toString(indent, 0);
	}

	// IO

	/**
	 * Schreibt einen {@link TagObject} in den {@link DataOutput}.
	 * 
	 * @param tag Tag
	 * @param out Ausgabestream
	 * @throws IOException Fehler beim Schreiben
	 */
	public static void write(TagObject tag, DataOutput out) throws IOException {
		tag.write(out);
	}

	/**
	 * Liest einen {@link TagObject} aus dem {@link DataInput}.
	 * 
	 * @param in Eingabestream
	 * @return TagObject
	 * @throws IOException Fehler beim Lesen
	 */
	public static TagObject read(DataInput in) throws IOException {
		return read(in, SizeTracker.INFINITE);
	}

	/**
	 * Liest einen {@link TagObject} aus dem {@link DataInput}.
	 * 
	 * @param in Eingabestream
	 * @param limit Maximale Größe
	 * @return TagObject
	 * @throws IOException Fehler beim Lesen
	 */
	public static TagObject read(DataInput in, int limit) throws IOException {
		return read(in, new SizeTracker(limit));
	}

	private static TagObject read(DataInput in, SizeTracker tracker) throws IOException {
		TagObject tag = new TagObject();
		tag.read(in, 0, tracker);
		return tag;
	}

	/**
	 * Liest einen {@link TagObject} aus einer Datei.
	 * 
	 * @param file Datei
	 * @return TagObject
	 * @throws IOException Fehler beim Lesen
	 */
	public static TagObject readGZip(File file) throws IOException {
		DataInputStream in = new DataInputStream(
				new BufferedInputStream(
						new GZIPInputStream(new FileInputStream(file))));

		TagObject tag;
		try {
			tag = TagObject.read(in);
		}
		finally {
			in.close();
		}

		return tag;
	}

	/**
	 * Schreibt einen {@link TagObject} in eine Datei.
	 * 
	 * @param tag   Tag
	 * @param file Output
	 * @throws IOException Fehler beim Schreiben
	 */
	public static void writeGZip(TagObject tag, File file) throws IOException {
		DataOutputStream out = new DataOutputStream(
				new BufferedOutputStream(
						new GZIPOutputStream(new FileOutputStream(file))));
		try {
			TagObject.write(tag, out);
		}
		finally {
			out.close();
		}
	}

	// Statische Methoden

	/**
	 * Prüft, ob alle Tags des ersten Tags auch im zweiten Tag
	 * vorhanden und genau gleich sind.
	 * 
	 * @param tag1 Erstes Tag
	 * @param tag2 Zweites Tag
	 * @return Ob die Tags des ersten Tags im zweiten genau gleich sind
	 */
	public static boolean compare(TagObject tag1, TagObject tag2) {
		return compareTags(tag1, tag2);
	}

	/**
	 * Rekursive Methode zum Vergleich.
	 */
	private static boolean compareTags(Tag tag1, Tag tag2) {
		// Beide Tags identisch
		if (tag1 == tag2 || tag1 == null) {
			return true;
		}
		// Tags nicht identisch
		else if (tag2 == null
				|| !tag1.getClass().equals(tag2.getClass())) {
			return false;
		}
		// Objekt-Tags
		else if (tag1 instanceof TagObject) {
			TagObject comp1 = (TagObject) tag1;
			TagObject comp2 = (TagObject) tag2;

			// Prüfe Assoziationen
			for (String key : comp1.keySet()) {
				if (!compareTags(comp1.get(key), comp2.get(key))) {
					return false;
				}
			}

			return true;
		}
		else {
			return tag1.equals(tag2);
		}
	}

	/**
	 * Erstellt einen {@link TagObject} durch Parsen eines Strings.
	 * 
	 * @param tag Quelltext des Tags
	 * @return TagObject
	 */
	public static TagObject parse(String tag) throws IllegalArgumentException {
		return TagInterpreter.parseTag(tag.trim());
	}

}
