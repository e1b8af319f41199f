/*
 * Sends a titled form of fields to the client and passes the packet to handleForm. Each field is a
 * triplet of a name, a value and an integer. The value is a Boolean, an array of option strings or
 * a String, and a one-byte tag written before it tells the reader which of the three to decode.
 * The form id and title come first, then the field count, then the fields in order.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.util.Triplet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SPacketDisplayForm implements Packet<IClientPlayer>
{
    private int id;
    private String title;
    /**
     * The second element of each triplet decides its wire form, and the third is sent as a varint
     * after that value.
     */
    private Triplet<String, Object, Integer>[] data;

    public SPacketDisplayForm()
    {
    }

    public SPacketDisplayForm(int id, String title, Triplet<String, Object, Integer>[] data)
    {
        this.id = id;
        this.title = title;
        this.data = data;
    }

    public void processPacket(IClientPlayer handler)
    {
       handler.handleForm(this);
    }

    /**
     * The suppression covers building the generic array from a raw Triplet array at the end of the
     * read.
     */
    @SuppressWarnings("unchecked")
	public void readPacketData(PacketBuffer buf) throws IOException
    {
    	this.id = buf.readVarInt();
    	this.title = buf.readString(256);
    	int count = buf.readVarInt();
    	if(count < 0)
    		throw new IOException("Invalid form field count: " + count);
    	List<Triplet<String, Object, Integer>> fields = new ArrayList<>();
    	
    	for(int z = 0; z < count; ++z)
        {
    		String name = buf.readString(64);
    		Object obj;
    		
    		// Tag 0 is a Boolean and tag 1 is a count followed by option strings; any other tag,
    		// including the 2 the writer uses, is read as a single string.
    		switch(buf.readByte())
    		{
    			case 0:
    				obj = buf.readBoolean();
    				break;
    			case 1:
    				int len = buf.readVarInt();
    				if(len < 0)
    					throw new IOException("Invalid option count: " + len);
    				List<String> strs = new ArrayList<>();
    				
    				for(int n = 0; n < len; ++n)
    		        {
    					strs.add(buf.readString(128));
    		        }
    				obj = strs.toArray(new String[strs.size()]);
    				break;
    			default:
    				obj = buf.readString(256);
    		}
    		
    		fields.add(new Triplet<>(name, obj, buf.readVarInt()));
        }
    	
    	this.data = fields.toArray(new Triplet[fields.size()]);
    }

	public void writePacketData(PacketBuffer buf) throws IOException
    {
    	buf.writeVarInt(this.id);
    	buf.writeString(this.title);
    	buf.writeVarInt(this.data.length);

        for(int z = 0; z < this.data.length; ++z)
        {
        	buf.writeString(this.data[z].first());
        	Object obj = this.data[z].second();
        	
        	if(obj instanceof Boolean)
        	{
        		buf.writeByte(0);
        		buf.writeBoolean(((Boolean)obj).booleanValue());
        	}
        	else if(obj instanceof String[])
        	{
        		buf.writeByte(1);
        		String[] strs = (String[])obj;
        		buf.writeVarInt(strs.length);
        		
        		for(int n = 0; n < strs.length; ++n)
                {
                	buf.writeString(strs[n]);
                }
        	}
        	else
        	{
        		// Any value that is neither a Boolean nor a String[] ends up here and is cast to
        		// String.
        		buf.writeByte(2);
        		buf.writeString((String)obj);
        	}
        	
        	buf.writeVarInt(this.data[z].third());
        }
    }

    public Triplet<String, Object, Integer>[] getData()
    {
        return this.data;
    }

    public String getTitle()
    {
        return this.title;
    }

    public int getId()
    {
        return this.id;
    }
}
