/*
 * Holds one 16-bit value: write emits two bytes, read charges the size tracker 10 units before
 * reading them back, and toString appends an 's', so 5 prints as 5s.
 */
package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Tag mit einem 16-bit Integer.
 */
class TagShort extends Tag {
	private short data;

	TagShort() {
	}

	public TagShort(short data) {
		this.data = data;
	}

	@Override
	void write(DataOutput output) throws IOException {
		output.writeShort(data);
	}

	@Override
	void read(DataInput input, int depth, SizeTracker tracker) throws IOException {
		tracker.read(10);
		data = input.readShort();
	}

	@Override
	TagType getType() {
		return TagType.SHORT;
	}

	@Override
	public String toString() {
		return data + "s";
	}

	@Override
	public Tag copy() {
		return new TagShort(data);
	}

	@Override
	public boolean equals(Object other) {
		if (super.equals(other)
				&& data == ((TagShort) other).data) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The short is sign-extended to int before the XOR, so a value of -1 flips all 32 bits of
		// the base hash.
		return super.hashCode() ^ data;
	}

	/**
	 * Liefert den Wert des Tags.
	 * 
	 * @return Short
	 */
	public short getShort() {
		return data;
	}
}
