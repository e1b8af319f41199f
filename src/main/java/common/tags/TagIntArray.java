/*
 * Tag holding an int array, serialized as a length prefix followed by each element as four bytes.
 */
package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

class TagIntArray extends Tag {
	private int[] data;

	/**
	 * Leaves data null until read fills it.
	 */
	TagIntArray(){
	}

	public TagIntArray(int[] data){
		this.data=data;
	}

	void write(DataOutput output) throws IOException{
		output.writeInt(data.length);
		for(int z=0;z<data.length;z++) output.writeInt(data[z]);
	}

	void read(DataInput input, int depth, SizeTracker tracker) throws IOException{
		// Charges a fixed 24, then 4 bytes per element once the length is known: a length of 1000
		// adds 4000. The charge is computed as a long and clamped to Integer.MAX_VALUE, so a huge
		// length cannot overflow.
		tracker.read(24);
		int len=input.readInt();
		tracker.read((int)Math.min(4L*len,Integer.MAX_VALUE));
		// A negative length fails here with NegativeArraySizeException.
		data=new int[len];
		for(int z=0;z<len;z++) data[z]=input.readInt();
	}

	TagType getType(){
		return TagType.INT_ARRAY;
	}

	public String toString(){
		StringBuilder sb=new StringBuilder("[");
		for(int z=0;z<data.length;z++){
			if(z!=0) sb.append(',');
			sb.append(data[z]);
		}
		return sb.append("]").toString();
	}

	public Tag copy(){
		// Copies the array, so the copy and the original share no storage.
		int[] data=new int[this.data.length];
		System.arraycopy(this.data,0,data,0,this.data.length);
		return new TagIntArray(data);
	}

	public boolean equals(Object other){
		return super.equals(other)&&Arrays.equals(data,((TagIntArray)other).data);
	}

	public int hashCode(){
		return super.hashCode()^Arrays.hashCode(data);
	}

	public int[] getIntArray(){
		// Returns the stored array itself, so writes through it change this tag.
		return data;
	}
}
