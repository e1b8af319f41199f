/*
 * Abstract base of the tag types. Each subclass writes its value to a DataOutput, reads it back
 * while charging a SizeTracker, and supplies its TagType, a copy and a string form.
 */
package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

abstract class Tag {
	static String makeIndent(int width){
		StringBuilder sb=new StringBuilder();
		for(int z=0;z<width;z++) sb.append(' ');
		return sb.toString();
	}

	abstract void write(DataOutput output) throws IOException;

	abstract void read(DataInput input, int depth, SizeTracker tracker) throws IOException;

	@Override
	public abstract String toString();

	abstract TagType getType();

	public abstract Tag copy();

	/**
	 * Default ignores indent and depth; container tags override it to produce multi-line output.
	 */
	String toString(int indent,int depth){
		return this.toString();
	}

	/**
	 * Compares only the types; subclasses append a comparison of their values to this check.
	 */
	public boolean equals(Object other){
		return other instanceof Tag&&getType()==((Tag)other).getType();
	}

	public int hashCode(){
		return getType().getId();
	}
}
