/*
 * Sends an explosion's centre, the block positions it affected and a large flag to the client, and
 * passes the packet to handleExplosion. The centre goes over as three floats. Each block position
 * goes as three shorts relative to that centre truncated to ints, and the reader adds the centre
 * back.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.rng.Random;
import common.world.LocalPos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SPacketExplosion implements Packet<IClientPlayer>
{
    private double posX;
    private double posY;
    private double posZ;
    private List<LocalPos> blocks;
    private boolean large;

    public SPacketExplosion()
    {
    }

    public SPacketExplosion(double x, double y, double z, List<LocalPos> blocks, boolean large)
    {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.large = large;

        // A list of more than 256 entries is sampled by 256 random picks into a set, so duplicates
        // collapse and fewer than 256 positions may remain. Smaller lists are copied as they are,
        // and a null list leaves blocks null.
        if (blocks != null && blocks.size() > 256)
        {
            // send at most 256 randomly picked positions
            Set<LocalPos> pos = new HashSet<>();
            Random rand = new Random();

            for (int n = 0; n < 256; ++n)
            {
                pos.add(rand.pick(blocks));
            }

            this.blocks = new ArrayList<>(pos);
            pos.clear();
        }
        else if (blocks != null)
        {
            this.blocks = new ArrayList<>(blocks);
        }
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.posX = (double)buf.readFloat();
        this.posY = (double)buf.readFloat();
        this.posZ = (double)buf.readFloat();
        int i = buf.readInt();

        // With a count of zero, blocks stays null rather than empty, so getBlocks returns null for
        // an explosion sent without positions.
        if (i > 0)
        {
            this.blocks = new ArrayList<>();
            // The base is the received float cast to int, matching the writer's (int)(float) cast.
            // For example, a centre x of 10.7 gives base 10, and an offset of -3 restores block x
            // 7.
            int j = (int)this.posX;
            int k = (int)this.posY;
            int l = (int)this.posZ;

            for (int i1 = 0; i1 < i; ++i1)
            {
                int j1 = (int)buf.readShort() + j;
                int k1 = (int)buf.readShort() + k;
                int l1 = (int)buf.readShort() + l;
                this.blocks.add(new LocalPos(j1, k1, l1));
            }
        }

        this.large = buf.readBoolean();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeFloat((float)this.posX);
        buf.writeFloat((float)this.posY);
        buf.writeFloat((float)this.posZ);
        buf.writeInt(this.blocks == null ? 0 : this.blocks.size());

        if (this.blocks != null)
        {
            // Casting to float first makes this base equal to the one the reader computes from the
            // float it receives; each offset must fit in a short to arrive unchanged.
            int i = (int)(float)this.posX;
            int j = (int)(float)this.posY;
            int k = (int)(float)this.posZ;

            for (LocalPos blockpos : this.blocks)
            {
                int l = blockpos.getX() - i;
                int i1 = blockpos.getY() - j;
                int j1 = blockpos.getZ() - k;
                buf.writeShort(l);
                buf.writeShort(i1);
                buf.writeShort(j1);
            }
        }

        buf.writeBoolean(this.large);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleExplosion(this);
    }

    public double getX()
    {
        return this.posX;
    }

    public double getY()
    {
        return this.posY;
    }

    public double getZ()
    {
        return this.posZ;
    }
    
    public boolean isLarge()
    {
    	return this.large;
    }

    public List<LocalPos> getBlocks()
    {
        return this.blocks;
    }
}
