package common.tags;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

class TagString extends Tag{
	private String data;
	
	TagString(){
		this("");
	}
	
	public TagString(String data){
		this.data=data;
	}

	void write(DataOutput output)throws IOException{
		// writeUTF throws for strings over 65535 encoded bytes.
		output.writeUTF(data);
	}

	/**
	 * Charges 36 before reading and 2 per char after, like the entries of TagStringArray.
	 */
	void read(DataInput input,int depth,SizeTracker tracker)throws IOException{
		tracker.read(36);
		data=input.readUTF();
		// Charged after reading, by char count, so a 10-char string costs 36 + 20 = 56.
		tracker.read(2*data.length());
	}

	TagType getType(){
		return TagType.STRING;
	}

	public String toString(){
		// Quoted, with quotes escaped the same way as in TagStringArray.
		return "\""+data.replace("\"","\\\"")+"\"";
	}

	public Tag copy(){
		return new TagString(data);
	}

	public boolean equals(Object other){
		return super.equals(other)&&data.equals(((TagString)other).data);
	}

	public int hashCode(){
		return super.hashCode()^data.hashCode();
	}

	public String getString(){
		return data;
	}
}
