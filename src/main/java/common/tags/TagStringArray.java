/*
 * Stores an array of strings as one tag. Write emits an int count and then each string through
 * writeUTF. Read reverses this, rejects a negative count and charges the size tracker for each
 * element before and after reading it. Both toString variants put each element in double quotes
 * and escape any embedded quotes. Copy duplicates the array but shares the String instances, which
 * are immutable.
 */
package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tag mit mehreren UTF-8 Strings.
 */
class TagStringArray extends Tag {
	private String[] data;

	TagStringArray() {
	}

	public TagStringArray(String[] data) {
		this.data = data;
	}

	@Override
	void write(DataOutput output) throws IOException {
		output.writeInt(data.length);
		for (int z = 0; z < data.length; z++) {
			output.writeUTF(data[z]);
		}
	}

	@Override
	void read(DataInput input, int depth, SizeTracker tracker) throws IOException {
		tracker.read(24);
		int len = input.readInt();
		if (len < 0) {
			throw new IOException("String-Array ist ungültig, die Länge ist negativ: " + len);
		}
		// Elements are collected in a growing list rather than an array sized from len, so memory
		// grows only with the strings actually read.
		List<String> list = new ArrayList<>();

		for (int z = 0; z < len; z++) {
			tracker.read(4);
			String value = input.readUTF();
			// Each element costs 4 units plus 2 per char, so "abc" charges 4 + 6 = 10 units.
			tracker.read(2 * value.length());
			list.add(value);
		}
		data = list.toArray(new String[0]);
	}

	@Override
	TagType getType() {
		return TagType.STRING_ARRAY;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		for (int z = 0; z < data.length; z++) {
			if (z != 0) {
				sb.append(',');
			}
			sb.append("\"" + data[z].replace("\"", "\\\"") + "\"");
		}
		return sb.append("]")
				.toString();
	}

	@Override
	String toString(int indent, int depth) {
		StringBuilder sb = new StringBuilder("[");
		String prefix = makeIndent(indent * (depth + 1));
		for (int z = 0; z < data.length; z++) {
			if (z != 0) {
				sb.append(',');
			}
			sb.append('\n').append(prefix).append("\"" + data[z].replace("\"", "\\\"") + "\"");
		}
		return sb.append('\n').append(makeIndent(indent * depth)).append("]")
				.toString();
	}

	@Override
	public Tag copy() {
		String[] data = new String[this.data.length];
		System.arraycopy(this.data, 0, data, 0, this.data.length);
		return new TagStringArray(data);
	}

	@Override
	public boolean equals(Object other) {
		if (super.equals(other)
				&& Arrays.equals(data, ((TagStringArray) other).data)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode() ^ Arrays.hashCode(data);
	}

	/**
	 * Liefert den Wert des Tags.
	 * 
	 * @return String-Array
	 */
	public String[] getStringArray() {
		return data;
	}
}
