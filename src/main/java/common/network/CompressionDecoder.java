/*
 * Reverses the framing written by CompressionEncoder. Each incoming buffer starts with a VarInt.
 * Zero means the rest of the buffer is uncompressed and is passed on unchanged; any other value is
 * the uncompressed length, and the rest is zlib data that is inflated into a new buffer of exactly
 * that size. The threshold is a lower bound for compressed frames and can be changed while running
 * through setTreshold. A single Inflater is kept and reset after each frame.
 */
package common.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.DecoderException;

import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * zlib-Dekomprimierer
 *
 */
public class CompressionDecoder extends ByteToMessageDecoder {
    private final Inflater inflater;
    private int treshold;

    public CompressionDecoder(int treshold) {
        this.treshold = treshold;
        this.inflater = new Inflater();
    }

    @Override
    protected void decode(ChannelHandlerContext context, ByteBuf buffer, List<Object> output) throws DataFormatException, Exception {
        // An empty buffer produces no output message.
        if (buffer.readableBytes() == 0) {
            return;
        }

        PacketBuffer pbuf = new PacketBuffer(buffer);
        int len = pbuf.readVarInt();
        // A prefix of zero marks a frame the sender left uncompressed, so the remaining bytes go
        // out as they are.
        if (len == 0) {
            output.add(pbuf.readBytes(pbuf.readableBytes()));
        } else {

            // A sender using the same threshold would not compress a packet this small, so the
            // frame is rejected. Example: with a threshold of 256, a prefix of 100 throws a
            // DecoderException.
            if (len < this.treshold) {
                throw new DecoderException("Komprimierte Länge " + len + " ist niedriger als das Server-Minimum von " + this.treshold + " Bytes");
            }

            if (len > 20971520) {
                throw new DecoderException("Komprimierte Länge " + len + " ist größer als das Protokoll-Maximum von 20971520 Bytes");
            }

            byte[] comp = new byte[pbuf.readableBytes()];
            pbuf.readBytes(comp);
            this.inflater.setInput(comp);

            // The target array is sized from the declared length, so inflate writes at most that
            // many bytes.
            byte[] data = new byte[len];
            this.inflater.inflate(data);
            output.add(Unpooled.wrappedBuffer(data));
            // Reset so the next frame starts a new zlib stream with no state from this one.
            this.inflater.reset();
        }
    }

    /**
     * Setzt die Paketgröße, ab der Pakete komprimiert werden sollen.
     */
    public void setTreshold(int treshold) {
        this.treshold = treshold;
    }
}
