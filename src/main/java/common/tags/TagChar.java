/*
 * Tag holding a single char, written as two bytes with writeChar.
 */
package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class TagChar extends Tag{
	
	private char data;
	
	TagChar(){
		this((char)0);
	}
	
	public TagChar(char data){
		this.data=data;
	}

	void write(DataOutput output)throws IOException{
		output.writeChar(data);
	}

	void read(DataInput input,int depth,SizeTracker tracker)throws IOException{
		// Charges a fixed 10 before reading.
		tracker.read(10);
		data=input.readChar();
	}

	TagType getType(){
		return TagType.CHAR;
	}

	public String toString(){
		return Character.isLetterOrDigit(data)?String.format("'%c'",data):(data>=0x100?String.format("'\\u%04x'",(int)data):String.format("'\\x%02x'",(int)data));
	}

	public Tag copy(){
		return new TagChar(data);
	}

	public boolean equals(Object other){
		return super.equals(other)&&data==((TagChar)other).data;
	}

	public int hashCode(){
		return super.hashCode()^data;
	}

	public char getChar(){
		return data;
	}
}
