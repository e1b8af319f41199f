/*
 * Packet carrying one Action code plus an integer argument to IPlayer.processAction. The action is
 * written as an enum value and the argument as a var-int, in that order, and both are read back in
 * the same order.
 */
package common.packet;

import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.util.BaseEnum;

import java.io.IOException;

public class CPacketAction implements Packet<IPlayer> {

    private Action action;
    /**
     * Extra integer whose meaning depends on the action; it is 0 when the packet is built with the
     * one-argument constructor.
     */
    private int auxData;

    /**
     * Actions are decoded against Action.values(), so sender and receiver must share this list of
     * constants in the same order.
     */
    public enum Action implements BaseEnum<Action> {
        CREATE_CHARACTER,
        EDIT_CHARACTER,
        COPY_CHARACTER,
        CLOSE_EDITOR,
        CANCEL_EDITOR,
        SELECT_CHARACTER,
        DELETE_CHARACTER,
        SET_ITEMSLOT,
        START_SNEAKING,
        STOP_SNEAKING,
        START_SPRINTING,
        STOP_SPRINTING,
        START_HOVER,
        STOP_HOVER,
        RIDING_JUMP,
        START_FLYING,
        STOP_FLYING,
        DROP_ALL_ITEMS,
        DROP_ITEM,
        PERFORM_RESPAWN,
        SET_HEIGHT,
        SET_SPECIES,
        SET_PART,
        SET_ORIGIN_DIM,
        SET_ORIGIN_X,
        SET_ORIGIN_Z,
        CLOSE_CONTAINER,
        CONFIRM_TRANSACTION,
        ENCHANT_ITEM,
        SET_ALIGN,
        GOD,
        NOCLIP,
        SPEED,
        HEAL,
        REPAIR,
        PERF,
        MAGNET,
        WARP_MODE,
        START_PROFILING,
        STOP_PROFILING,
        CRAFT_ITEM
    }

    /**
     * Empty packet for the receiving side, filled in by readPacketData.
     */
    public CPacketAction() {
    }

    public CPacketAction(Action action) {
        this(action, 0);
    }

    public CPacketAction(Action action, int auxData) {
        this.action = action;
        this.auxData = auxData;
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        this.action = buf.readEnumValue(Action.values());
        this.auxData = buf.readVarInt();
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeEnumValue(this.action);
        // The argument is always sent, even for actions built without one.
        buf.writeVarInt(this.auxData);
    }

    public void processPacket(IPlayer handler) {
        handler.processAction(this);
    }

    public Action getAction() {
        return this.action;
    }

    public int getAuxData() {
        return this.auxData;
    }

}
