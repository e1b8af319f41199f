/*
 * Tag holding a single byte, serialized as one byte and printed with a b suffix, as in 5b.
 */
package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class TagByte extends Tag{
	
	private byte data;
	
	TagByte(){
		this((byte)0);
	}
	
	public TagByte(byte data){
		this.data=data;
	}

	void write(DataOutput output)throws IOException{
		output.writeByte(data);
	}

	void read(DataInput input,int depth,SizeTracker tracker)throws IOException{
		// Charges a fixed 9 before reading, so the limit is checked first.
		tracker.read(9);
		data=input.readByte();
	}

	TagType getType(){
		return TagType.BYTE;
	}

	public String toString(){
		return data+"b";
	}

	public Tag copy(){
		return new TagByte(data);
	}

	public boolean equals(Object other){
		return super.equals(other)&&data==((TagByte)other).data;
	}

	public int hashCode(){
		// The cast sign-extends, so a negative byte such as -1 flips all 32 bits of the type id.
		return super.hashCode()^(int)data;
	}

	public byte getByte(){
		return data;
	}
}
