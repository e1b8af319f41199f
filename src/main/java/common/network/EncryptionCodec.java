/*
 * Shared state behind EncryptionDecoder and EncryptionEncoder. It wraps one Cipher and only calls
 * update, never doFinal, so the cipher's state continues from one buffer to the next. With a
 * stream mode such as the AES/CFB8 cipher from EncryptUtil.createCipher, each output is as long as
 * its input. Scratch arrays grow on demand and are reused between calls.
 */
package common.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;

/**
 * Ver- und Entschlüsselungshandler.
 *
 */
public class EncryptionCodec {
    private final Cipher cipher;
    private byte[] receiveBuf;
    private byte[] encodeBuf;

    protected EncryptionCodec(Cipher cipher) {
        this.receiveBuf = new byte[0];
        this.encodeBuf = new byte[0];
        this.cipher = cipher;
    }

    /**
     * Erzeugt oder wiederverwendet {@link #receiveBuf} für den Inhalt von {@code buf}.
     */
    private byte[] readBuffer(ByteBuf buf) {
        // receiveBuf only grows, so it may be longer than the data. Callers must use size, not the
        // array length.
        int size = buf.readableBytes();

        if (this.receiveBuf.length < size) {
            this.receiveBuf = new byte[size];
        }

        buf.readBytes(this.receiveBuf, 0, size);
        return this.receiveBuf;
    }

    protected ByteBuf decipher(ChannelHandlerContext ctx, ByteBuf buffer) throws ShortBufferException {
        int size = buffer.readableBytes();
        byte[] data = this.readBuffer(buffer);
        // A new heap buffer is sized by getOutputSize. The cipher writes straight into its backing
        // array at arrayOffset, and writerIndex is set to the number of bytes actually produced.
        ByteBuf buf = Unpooled.buffer(this.cipher.getOutputSize(size), Integer.MAX_VALUE);
        buf.writerIndex(this.cipher.update(data, 0, size, buf.array(), buf.arrayOffset()));
        return buf;
    }

    protected void cipher(ByteBuf in, ByteBuf out) throws ShortBufferException {
        int size = in.readableBytes();
        byte[] data = this.readBuffer(in);
        int csize = this.cipher.getOutputSize(size);

        if (this.encodeBuf.length < csize) {
            this.encodeBuf = new byte[csize];
        }

        // Output goes into the reused encodeBuf, and only the count returned by update is copied
        // out.
        out.writeBytes(this.encodeBuf, 0, this.cipher.update(data, 0, size, this.encodeBuf));
    }
}
