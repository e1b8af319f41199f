/*
 * Tests the network pipeline end to end. Two embedded channels each carry a splitter, a decoder, a
 * prepender, an encoder and a NetConnection that encrypts and compresses. Both are keyed with one
 * secret agreed from two key pairs. Each packet in a list goes from the end that sends it to the
 * other, and must come out with the same class and the same bytes. A second test feeds single
 * decoders length prefixes and bodies that are out of range and checks that each is refused with a
 * DecoderException.
 */
package common.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import common.entity.DataWatcher;
import common.init.ItemMap;
import common.item.Item;
import common.item.ItemStack;
import common.packet.CPacketMessage;
import common.packet.CPacketPlayerPosLook;
import common.packet.LPacketStartEncrypt;
import common.packet.RPacketRegistry;
import common.packet.RPacketRequestEncrypt;
import common.packet.SPacketChunkData;
import common.packet.SPacketEntityMetadata;
import common.packet.SPacketMessage;
import common.packet.SPacketSetSlot;
import common.packet.SPacketWindowItems;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.DecoderException;

import java.io.IOException;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKey;

import org.junit.jupiter.api.Test;

class PipelineTest {
    /**
     * One end of the connection, encrypted and compressed through its NetConnection. Decoded
     * packets stop before the NetConnection (which has no handler here) and are read with
     * readInbound.
     */
    private static EmbeddedChannel end(boolean client, SecretKey key) throws Exception {
        // Created unregistered and without disconnect handling, so the whole pipeline can be built
        // before register is called below.
        EmbeddedChannel ch = new EmbeddedChannel(false, false);
        NetConnection conn = new NetConnection();
        // The decoder takes the opposite flag to the encoder, so each end decodes what the other
        // end encodes.
        ch.pipeline().addLast("splitter", new PacketSplitter()).addLast("decoder", new PacketDecoder(!client))
                .addLast("grab", new ChannelInboundHandlerAdapter() {
                    public void channelRead(ChannelHandlerContext ctx, Object msg) {
                        // Decoded packets are put on the inbound queue and not passed further, so
                        // readInbound returns them instead of the NetConnection getting them.
                        ch.inboundMessages().add(msg);
                    }
                }).addLast("prepender", new PacketPrepender()).addLast("encoder", new PacketEncoder(client))
                .addLast("connection", conn);
        ch.register();
        conn.startEncryption(key);
        // Sets the compression threshold to 256 bytes, the same on both ends; the 8192-byte chunk
        // data below is well above it.
        conn.setCompressionTreshold(256);
        return ch;
    }

    /**
     * Serialises a packet body alone, without id or framing, so a sent packet and the one received
     * can be compared byte for byte.
     */
    private static byte[] bytes(Packet packet) throws IOException {
        ByteBuf buf = Unpooled.buffer();
        packet.writePacketData(new PacketBuffer(buf));
        return ByteBufUtil.getBytes(buf);
    }

    @Test
    void packetsCrossEncryptedCompressedPipelineUnchanged() throws Exception {
        KeyPair cKeys = EncryptUtil.createDHKeypair();
        KeyPair sKeys = EncryptUtil.createDHKeypair();
        // Each side combines its own private key with the other's public key, so both ends derive
        // the same secret key.
        EmbeddedChannel client = end(true, EncryptUtil.makeKeyAgreement(cKeys.getPrivate(), sKeys.getPublic()));
        EmbeddedChannel server = end(false, EncryptUtil.makeKeyAgreement(sKeys.getPrivate(), cKeys.getPublic()));
        Item item = new Item();
        // Registers the item so the stacks in the packets can be encoded and decoded; the map is
        // cleared again in finally.
        ItemMap.map("test", item);
        ItemStack stack = new ItemStack(item, 5);
        stack.setStackDisplayName("Stein");
        byte[] chunk = new byte[8192];
        Arrays.fill(chunk, 4096, 8192, (byte)1);
        // One packet of each kind under test, including a chunk above the compression threshold, a
        // window list with a null slot, and metadata holding a string, an int array and a stack.
        List<Packet> packets = List.of(
                new LPacketStartEncrypt(cKeys.getPublic()),
                new RPacketRequestEncrypt(EncryptUtil.createKeypair().getPublic(), sKeys.getPublic()),
                new RPacketRegistry(new byte[] {1, 2, 3}, 7),
                new CPacketMessage(CPacketMessage.Type.CHAT, "Hallo \u00e4"),
                new SPacketMessage("Willkommen", SPacketMessage.Type.FEED),
                new CPacketPlayerPosLook(1.5, 64.0, -3.25, 90.0F, -10.0F, true),
                new SPacketChunkData(2, -3, true, new int[] {0, 4}, chunk),
                new SPacketWindowItems(0, Arrays.asList(stack, null)),
                new SPacketSetSlot(-1, 0, stack),
                new SPacketEntityMetadata(12, List.of(new DataWatcher.WatchableObject(3, 2, "Name"),
                        new DataWatcher.WatchableObject(4, 31, new int[] {1, 2}),
                        new DataWatcher.WatchableObject(5, 9, stack))));
        try {
            for (Packet packet : packets) {
                Protocol state = Protocol.getType(packet);
                // An id in the client direction of the packet's protocol means the client end
                // sends it; otherwise the server end does.
                boolean fromClient = state.getId(true, packet) != null;
                EmbeddedChannel from = fromClient ? client : server;
                EmbeddedChannel to = fromClient ? server : client;
                // The receiving end is switched to the packet's protocol first, so its decoder
                // reads the id in that state.
                to.pipeline().get(NetConnection.class).setConnectionState(state);
                from.pipeline().get(NetConnection.class).sendPacket(packet);
                // Moves every outbound buffer from the sending end into the receiving end, since
                // one packet may leave as several buffers.
                for (ByteBuf buf; (buf = from.readOutbound()) != null; ) {
                    to.writeInbound(buf);
                }
                // The decoded packet that the grab handler queued.
                Packet got = to.readInbound();
                assertSame(packet.getClass(), got.getClass());
                // Equal bytes when written again show that every field survived the trip.
                assertArrayEquals(bytes(packet), bytes(got));
            }
        } finally {
            // Removes the item registration so it does not reach other tests.
            ItemMap.clear();
        }
    }

    /**
     * Runs one decoder alone with the channel's protocol set to PLAY and returns the
     * DecoderException it throws for the given input.
     */
    private static Throwable refused(ChannelHandler decoder, ByteBuf data) {
        EmbeddedChannel ch = new EmbeddedChannel(decoder);
        ch.attr(NetConnection.PROTOCOL).set(Protocol.PLAY);
        return assertThrows(DecoderException.class, () -> ch.writeInbound(data));
    }

    /**
     * Writes the value as a var int followed by one zero byte, the shape of a declared length plus
     * a body.
     */
    private static ByteBuf varInt(int value) {
        ByteBuf buf = Unpooled.buffer();
        new PacketBuffer(buf).writeVarInt(value);
        return buf.writeByte(0);
    }

    @Test
    void lengthsOutOfBoundsAreRefused() throws Exception {
        assertInstanceOf(CorruptedFrameException.class,
                refused(new PacketSplitter(), Unpooled.wrappedBuffer(new byte[] {-128, -128, -128, -128, 1})));
        // A declared length of 255 is below the threshold of 256, so the decoder refuses the
        // frame.
        refused(new CompressionDecoder(256), varInt(255));
        // 20971521 is one more than 20 × 1024 × 1024, and it is refused as well.
        refused(new CompressionDecoder(256), varInt(20971521));
        CPacketMessage msg = new CPacketMessage(CPacketMessage.Type.CHAT, "Hallo");
        ByteBuf body = Unpooled.buffer();
        PacketBuffer buf = new PacketBuffer(body);
        buf.writeVarInt(Protocol.PLAY.getId(true, msg));
        msg.writePacketData(buf);
        // One stray byte after a complete packet body makes the decoder fail, with an IOException
        // as the cause.
        buf.writeByte(0);
        assertInstanceOf(IOException.class, refused(new PacketDecoder(true), body).getCause());
    }
}
