/*
 * Tag holding a float, written as four bytes and printed with an f suffix.
 */
package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class TagFloat extends Tag{
	private float data;

	TagFloat(){
		this(0f);
	}

	public TagFloat(float data){
		this.data=data;
	}

	void write(DataOutput output)throws IOException{
		output.writeFloat(data);
	}

	void read(DataInput input,int depth,SizeTracker tracker)throws IOException{
		// Charges a fixed 12 before reading.
		tracker.read(12);
		data=input.readFloat();
	}

	TagType getType(){
		return TagType.FLOAT;
	}

	public String toString(){
		return data+"f";
	}

	public Tag copy(){
		return new TagFloat(data);
	}

	public boolean equals(Object other){
		return super.equals(other)&&data==((TagFloat)other).data;
	}

	public int hashCode(){
		// Hashes the raw bit pattern of the float, XORed with the type id.
		return super.hashCode()^Float.floatToIntBits(data);
	}

	public float getFloat(){
		return data;
	}
}
