/*
 * Netty outbound stage that passes each outgoing buffer through its Cipher using
 * EncryptionCodec.cipher and writes the result into the buffer Netty provides. It is the
 * counterpart of EncryptionDecoder, with a cipher set up for encryption.
 */
package common.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;

public class EncryptionEncoder extends MessageToByteEncoder<ByteBuf> {
    private final EncryptionCodec codec;

    public EncryptionEncoder(Cipher cipher) {
        this.codec = new EncryptionCodec(cipher);
    }

    @Override
    protected void encode(ChannelHandlerContext context, ByteBuf buffer, ByteBuf output) throws ShortBufferException, Exception {
        this.codec.cipher(buffer, output);
    }
}
