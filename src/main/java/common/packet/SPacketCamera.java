package common.packet;

import common.entity.effect.Camera;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.World;

import java.io.IOException;

/**
 * Sets the entity the view is rendered from; an id that is no camera gives the view back to the
 * player.
 */
public class SPacketCamera implements Packet<IClientPlayer>
{
    private int entityId;

    public SPacketCamera()
    {
    }

    public SPacketCamera(int entityIdIn)
    {
        this.entityId = entityIdIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.entityId = buf.readVarInt();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.entityId);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleCamera(this);
    }

    public Camera getEntity(World worldIn)
    {
        // Returns null for an unknown id and for an entity that is not a Camera; both give the
        // view back to the player.
        return worldIn.getEntityByID(this.entityId) instanceof Camera camera ? camera : null;
    }
}
