/*
 * Netty inbound stage that passes each incoming buffer through its Cipher using
 * EncryptionCodec.decipher and forwards the newly allocated result. The cipher should be set up
 * for decryption, for example with EncryptUtil.createCipher(Cipher.DECRYPT_MODE, key), and keeps
 * its state from one buffer to the next.
 */
package common.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;

public class EncryptionDecoder extends MessageToMessageDecoder<ByteBuf> {
    private final EncryptionCodec codec;

    public EncryptionDecoder(Cipher cipher) {
        this.codec = new EncryptionCodec(cipher);
    }

    @Override
    protected void decode(ChannelHandlerContext context, ByteBuf buffer, List<Object> output) throws ShortBufferException, Exception {
        output.add(this.codec.decipher(context, buffer));
    }
}
