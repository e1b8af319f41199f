/*
 * Tag holding a double, written as eight bytes and printed with a d suffix.
 */
package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class TagDouble extends Tag {
	private double data;

	TagDouble(){ this(0); }

	public TagDouble(double data){
		this.data=data;
	}

	void write(DataOutput output) throws IOException{
		output.writeDouble(data);
	}

	void read(DataInput input, int depth, SizeTracker tracker) throws IOException{
		// Charges a fixed 16 before reading.
		tracker.read(16);
		data=input.readDouble();
	}

	TagType getType(){
		return TagType.DOUBLE;
	}

	public String toString(){
		return data+"d";
	}

	public Tag copy(){
		return new TagDouble(data);
	}

	public boolean equals(Object other){
		return super.equals(other)&&data==((TagDouble)other).data;
	}

	public int hashCode(){
		long l=Double.doubleToLongBits(data);
		// Folds the 64 bits of the double into 32 by XORing the high half into the low half.
		return super.hashCode()^(int)(l^(l>>>32));
	}

	public double getDouble(){
		return data;
	}
}
