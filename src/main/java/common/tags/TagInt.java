/*
 * Tag holding an int, written as four bytes and printed without a suffix.
 */
package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class TagInt extends Tag{
	private int data;
	
	TagInt(){
		this(0);
	}
	
	public TagInt(int data){
		this.data=data;
	}

	void write(DataOutput output)throws IOException{
		output.writeInt(data);
	}

	void read(DataInput input,int depth,SizeTracker tracker)throws IOException{
		// Charges a fixed 12 before reading.
		tracker.read(12);
		data=input.readInt();
	}

	TagType getType(){
		return TagType.INT;
	}

	public String toString(){
		return ""+data;
	}

	public Tag copy(){
		return new TagInt(data);
	}

	public boolean equals(Object other){
		return super.equals(other)&&data==((TagInt)other).data;
	}

	public int hashCode(){
		// XORs the value with the type id.
		return super.hashCode()^data;
	}

	public int getInt(){
		return data;
	}
}
