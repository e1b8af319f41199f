package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

class TagByteArray extends Tag {
	private byte[] data;

	TagByteArray(){
	}

	/**
	 * Stores the array without copying it, and getByteArray returns that same array. Only copy()
	 * duplicates it.
	 */
	public TagByteArray(byte[] data){
		this.data=data;
	}

	void write(DataOutput output) throws IOException{
		// The length goes first as an int, and read expects the same order.
		output.writeInt(data.length);
		output.write(data);
	}

	void read(DataInput input, int depth, SizeTracker tracker) throws IOException{
		tracker.read(24);
		int len=input.readInt();
		// Charges 1 byte per element before allocating, so a huge length fails here instead of
		// allocating the array. A negative length throws when the array is allocated.
		tracker.read(len);
		data=new byte[len];
		input.readFully(data);
	}

	TagType getType(){
		return TagType.BYTE_ARRAY;
	}

	/**
	 * Elements carry the suffix b, which tells the text form apart from an int array.
	 */
	public String toString(){
		StringBuilder sb=new StringBuilder("[");
		// {1, -2} prints as [1b,-2b]. An empty array prints as [], which TagInterpreter reads back
		// as a TagList, not a byte array.
		for(int z=0;z<data.length;z++){
			if(z!=0) sb.append(',');
			sb.append(data[z]).append('b');
		}
		return sb.append("]").toString();
	}

	public Tag copy(){
		return new TagByteArray(data.clone());
	}

	public boolean equals(Object other){
		return super.equals(other)&&Arrays.equals(data,((TagByteArray)other).data);
	}

	public int hashCode(){
		// Hashes the contents, matching equals, which compares contents rather than array
		// identity.
		return super.hashCode()^Arrays.hashCode(data);
	}

	public byte[] getByteArray(){
		return data;
	}
}
