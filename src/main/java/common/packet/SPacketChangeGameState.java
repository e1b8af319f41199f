package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.util.BaseEnum;
import common.util.ExtMath;

import java.io.IOException;

/**
 * Changes one value of the world's state. SET_WEATHER carries the weather ordinal as its value,
 * the others a float.
 */
public class SPacketChangeGameState implements Packet<IClientPlayer>
{
    private Action action;
    private float value;

    /**
     * Sent by ordinal, so the order must not change.
     */
    public static enum Action implements BaseEnum<Action>
    {
        SET_WEATHER,
        RAIN_STRENGTH,
        DARKNESS,
        FOG_STRENGTH,
        TEMPERATURE;
    }

    public SPacketChangeGameState()
    {
    }

    public SPacketChangeGameState(Action actionIn, float valueIn)
    {
        this.action = actionIn;
        this.value = valueIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // Read in the order writePacketData writes: the action's ordinal, then the float.
        this.action = buf.readEnumValue(Action.values());
        this.value = buf.readFloat();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeEnumValue(this.action);
        buf.writeFloat(this.value);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleChangeGameState(this);
    }

    public Action getAction()
    {
        return this.action;
    }

    public int getInt()
    {
        // Truncates toward zero, for the SET_WEATHER ordinal. A float holds every int up to 2^24
        // exactly, so 3.0F comes back as 3.
        return (int)this.value;
    }

    /**
     * With normalized set the value is clamped to 0 to 1, for strengths; temperatures pass as
     * they are.
     */
    public float getFloat(boolean normalized)
    {
        return normalized ? ExtMath.clampf(this.value, 0.0F, 1.0F) : this.value;
    }
}
