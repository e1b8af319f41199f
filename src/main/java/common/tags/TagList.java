/*
 * Tag holding a list of TagObject entries, written as a count followed by each entry's own
 * encoding. Reading is recursive: every entry is read at depth+1 against the same SizeTracker, so
 * one limit covers the whole tree. toString(indent,depth) prints one entry per line, indenting
 * each nesting level by indent spaces.
 */
package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class TagList extends Tag{
	
	private List<TagObject> list;
	
	/**
	 * Leaves list null until read fills it.
	 */
	TagList(){
	}
	
	public TagList(List<TagObject> list){
		this.list=list;
	}

	void write(DataOutput output)throws IOException{
		output.writeInt(list.size());
		for(int z=0;z<list.size();z++) list.get(z).write(output);
	}

	void read(DataInput input,int depth,SizeTracker tracker)throws IOException{
		// The fixed charge of 36 is made before the depth check, so both limits are enforced
		// before any input is consumed.
		tracker.read(36);
		// Depth grows by one per nested list, so a tree nested more than 256 levels deep fails
		// with an IOException.
		if(depth>256) throw new IOException("Objekt ist zu komplex, die Tiefe ist größer als 256");
		int len=input.readInt();
		// Charges 4 bytes per entry ahead of reading them, clamped like the int array charge so a
		// huge count cannot overflow.
		tracker.read((int)Math.min(4L*len,Integer.MAX_VALUE));
		// A negative count makes the ArrayList constructor throw IllegalArgumentException.
		list=new ArrayList<>(len);
		for(int z=0;z<len;z++){
			TagObject tag=new TagObject();
			tag.read(input,depth+1,tracker);
			list.add(tag);
		}
	}

	TagType getType(){
		return TagType.LIST;
	}

	public String toString(){
		StringBuilder sb=new StringBuilder("[");
		for(int z=0;z<list.size();z++){
			if(z!=0) sb.append(',');
			sb.append(list.get(z).toString());
		}
		return sb.append(']').toString();
	}

	String toString(int indent,int depth){
		StringBuilder sb=new StringBuilder("[");
		// With indent 2 at depth 0, every entry starts with 2 spaces and the closing bracket sits
		// at column 0; nested lists at depth 1 indent their entries by 4.
		String prefix=makeIndent(indent*(depth+1));
		for(int z=0;z<list.size();z++){
			if(z!=0) sb.append(',');
			sb.append('\n').append(prefix).append(list.get(z).toString(indent,depth+1));
		}
		return sb.append('\n').append(makeIndent(indent*depth)).append(']').toString();
	}

	public Tag copy(){
		// Copies each entry through TagObject.copy instead of sharing the entries.
		TagList list=new TagList(new ArrayList<>(this.list.size()));
		for(TagObject tag:this.list) list.list.add(tag.copy());
		return list;
	}

	public boolean equals(Object other){
		return super.equals(other)&&list.equals(((TagList)other).list);
	}

	public int hashCode(){
		return super.hashCode()^list.hashCode();
	}

	public List<TagObject> getList(){
		return list;
	}
}
