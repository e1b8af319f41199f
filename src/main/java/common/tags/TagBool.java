/*
 * Tag holding a single boolean, written and read as one byte through DataOutput and DataInput.
 */
package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class TagBool extends Tag {
	private boolean data;

	TagBool(){ this(false); }

	public TagBool(boolean data){
		this.data=data;
	}

	void write(DataOutput output) throws IOException{
		output.writeBoolean(data);
	}

	void read(DataInput input, int depth, SizeTracker tracker) throws IOException{
		// Charges a fixed 9 to the tracker before reading, so an exceeded limit throws before any
		// input is consumed.
		tracker.read(9);
		data=input.readBoolean();
	}

	TagType getType(){
		return TagType.BOOLEAN;
	}

	public String toString(){
		return ""+data;
	}

	public Tag copy(){
		return new TagBool(data);
	}

	public boolean equals(Object other){
		return super.equals(other)&&data==((TagBool)other).data;
	}

	public int hashCode(){
		// Flips the lowest bit of the type id when the value is true.
		return super.hashCode()^(data?1:0);
	}

	public boolean getBool(){
		return data;
	}
}
