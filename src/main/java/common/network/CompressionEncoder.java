/*
 * Writes each outgoing buffer as a VarInt prefix followed by its payload. Buffers shorter than the
 * threshold get a prefix of zero and are copied unchanged. Longer buffers get their uncompressed
 * length as the prefix and are deflated into the output, one reusable 8192-byte scratch array at a
 * time.
 */
package common.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.util.zip.Deflater;

/**
 * zlib-Komprimierer
 *
 */
public class CompressionEncoder extends MessageToByteEncoder<ByteBuf> {
    private final byte[] buffer = new byte[8192];
    private final Deflater deflater;
    private int treshold;

    public CompressionEncoder(int treshold) {
        this.treshold = treshold;
        this.deflater = new Deflater();
    }

    @Override
    protected void encode(ChannelHandlerContext context, ByteBuf buffer, ByteBuf output) throws Exception {
        int len = buffer.readableBytes();
        PacketBuffer pbuf = new PacketBuffer(output);

        // Example: with a threshold of 256, a 100-byte buffer becomes prefix 0 plus the 100 raw
        // bytes, and a 300-byte buffer becomes prefix 300 plus the compressed bytes.
        if (len < this.treshold) {
            pbuf.writeVarInt(0);
            pbuf.writeBuffer(buffer);
        } else {
            byte[] data = new byte[len];
            buffer.readBytes(data);
            pbuf.writeVarInt(data.length);
            this.deflater.setInput(data, 0, len);
            this.deflater.finish();

            // deflate returns at most one scratch array's worth of data per call, so larger
            // outputs take several rounds until finish() has been fully drained.
            while (!this.deflater.finished()) {
                int size = this.deflater.deflate(this.buffer);
                pbuf.writeBytes(this.buffer, 0, size);
            }

            // Reset clears the finished state so the same Deflater can take the next packet.
            this.deflater.reset();
        }
    }

    /**
     * Setzt die Paketgröße, ab der Pakete komprimiert werden sollen.
     */
    public void setTreshold(int treshold) {
        this.treshold = treshold;
    }
}
