/*
 * Bundles length caps and character validators for user names and nicknames with the operations a
 * player connection offers. These cover outbound sends (sendPacket and container slot and property
 * updates), feed and hotbar text, movement and dimension changes, effect notifications, and one
 * process method per C-packet type. The validators keep no state and are shared through the static
 * isValidUser and isValidNick helpers. The process methods are reached from
 * NetConnection.channelRead0 on the Netty event loop.
 */
package common.network;

import common.dimension.Dimension;
import common.effect.StatusEffect;
import common.entity.Entity;
import common.entity.living.Living;
import common.init.PortalType;
import common.inventory.Container;
import common.item.ItemStack;
import common.packet.CPacketAction;
import common.packet.CPacketCheat;
import common.packet.CPacketClick;
import common.packet.CPacketComplete;
import common.packet.CPacketForm;
import common.packet.CPacketInput;
import common.packet.CPacketInteract;
import common.packet.CPacketKeepAlive;
import common.packet.CPacketMessage;
import common.packet.CPacketPart;
import common.packet.CPacketPlayer;
import common.packet.CPacketSign;
import common.util.CharValidator;
import common.world.LocalPos;

import java.util.List;

public interface IPlayer extends NetHandler {
    /**
     * Interface fields are implicitly public static final; the validator classes here define only
     * a per-character test, so these caps are separate from them.
     */
    int MAX_USER_LENGTH = 16;
    int MAX_NICK_LENGTH = 32;
    int MAX_PASS_LENGTH = 64;
    int MAX_CMD_LENGTH = 1024;
    int MAX_INFO_LENGTH = 4096;

    class UserValidator implements CharValidator {
        @Override
        public boolean valid(char ch) {
            // Accepts only lowercase ASCII letters, digits, underscore and hyphen: "bob_1" passes,
            // while "Bob" fails on 'B' and "a.b" fails on the dot.
            return (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || ch == '_' || ch == '-';
        }
    }

    class NickValidator implements CharValidator {
        @Override
        public boolean valid(char ch) {
            // Accepts a letter or digit at or below 255, or any char from space up to '}', because
            // '~' itself is excluded. So 'é' passes, while '~' and a tab fail, and 'Ω' fails
            // because it is above 255 and outside the printable range.
            return (ch <= 255 && Character.isLetterOrDigit(ch)) || (ch >= ' ' && ch < '~');
        }
    }

    /**
     * The validators have no fields, so one shared instance of each serves every caller.
     */
    CharValidator VALID_USER = new UserValidator();
    CharValidator VALID_NICK = new NickValidator();

    /**
     * Delegates to the String overload of CharValidator.valid on the shared instance; no length
     * limit is passed to it.
     */
    static boolean isValidNick(String nick) {
        return VALID_NICK.valid(nick);
    }

    static boolean isValidUser(String user) {
        return VALID_USER.valid(user);
    }

    void onEntityDeath();

    boolean isInEditor();

    boolean isEditingCharacter();

    Living getPresentEntity();

    String getUser();

    int getLatency();

    boolean isAdmin();

    void addToPlayerScore(Living entityIn);

    void setPlayerHealthUpdated();

    void removeEntity(Entity entity);

    void sendPlayerAbilities();

    void addFeed(String text);

    void addHotbar(String text);

    void addHotbar(String message, Object... format);

    void sendThrowMessage(ItemStack stack);

    void resetLastExperience();

    void travelToDimension(Dimension dimension, LocalPos reference, float yaw, float pitch, PortalType type);

    void teleport(double x, double y, double z, float yaw, float pitch, Dimension dimension);

    void onItemPickup(Entity entityIn, int amount);

    void mountEntity(Entity entityIn);

    void show(Object dialog);

    void onNewEffect(StatusEffect id);

    void onChangedEffect(StatusEffect id, boolean particles);

    void onFinishedEffect(StatusEffect id);

    void setPositionAndUpdate(double x, double y, double z);

    void onCriticalHit(Entity entityHit);

    void updateEffectMeta();

    void playSound(String sound, float distance);

    void updateEntity();

    void setSelection(boolean setTo, LocalPos offset);

    void setSelectMode();

    void sendPacket(Packet packet);

    void setPlayerLocation(double x, double y, double z, float yaw, float pitch);

    /**
     * Returns a raw List, so the element type is not checked at compile time.
     */
    List getLoadedChunkList();

    double getManagedX();

    double getManagedZ();

    void setManagedPos(double x, double z);

    void sendContainer(Container containerToSend, List<ItemStack> itemsList);

    void sendSlot(Container container, int slot, ItemStack stack);

    /**
     * Overloaded with the String form below; both take the same container and property index.
     */
    void sendProperty(Container containerIn, int varToUpdate, int newValue);

    void sendProperty(Container containerIn, int varToUpdate, String newValue);

    /**
     * Reached through NetConnection.channelRead0 on the Netty event loop; NetHandler.checkThread
     * can re-run the packet on the main thread before any game state is touched.
     */
    void processKeepAlive(CPacketKeepAlive packetIn);

    void processMessage(CPacketMessage packetIn);

    void processComplete(CPacketComplete packetIn);

    void processPlayer(CPacketPlayer packetIn);

    void processInteract(CPacketInteract packetIn);

    void processAction(CPacketAction packetIn);

    void processInput(CPacketInput packetIn);

    void processClick(CPacketClick packetIn);

    void processCheat(CPacketCheat packetIn);

    void processSign(CPacketSign packet);

    void processPart(CPacketPart packet);

    void processForm(CPacketForm packet);

}
