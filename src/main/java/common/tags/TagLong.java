/*
 * Holds one long tag value. It is written and read as eight bytes, charged 16 to the size tracker
 * on read, printed with an L suffix, and compared and hashed by value.
 */
package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class TagLong extends Tag{
	private long data;
	
	TagLong(){
		this(0L);
	}
	
	public TagLong(long data){
		this.data=data;
	}

	void write(DataOutput output)throws IOException{
		output.writeLong(data);
	}

	void read(DataInput input,int depth,SizeTracker tracker)throws IOException{
		// Charged before reading, so the size limit is checked even if the read then fails.
		tracker.read(16);
		data=input.readLong();
	}

	TagType getType(){
		return TagType.LONG;
	}

	public String toString(){
		return data+"L";
	}

	public Tag copy(){
		return new TagLong(data);
	}

	public boolean equals(Object other){
		return super.equals(other)&&data==((TagLong)other).data;
	}

	public int hashCode(){
		// The high 32 bits are folded into the low ones before XOR with the base hash, so values
		// differing only in their high half still hash differently.
		return super.hashCode()^(int)(data^(data>>>32));
	}

	public long getLong(){
		return data;
	}
}
