/*
 * Inbound framing stage that reads a VarInt length prefix of up to four bytes and passes on the
 * next frame only once all its bytes have arrived; otherwise it rewinds and waits for more data.
 */
package common.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.List;

public class PacketSplitter extends ByteToMessageDecoder {
   protected void decode(ChannelHandlerContext context, ByteBuf buffer, List<Object> list) throws Exception {
      // The mark lets an incomplete prefix or body be undone so the next call reparses from the
      // start.
      buffer.markReaderIndex();
      byte[] data = new byte[4];

      for(int i = 0; i < data.length; ++i) {
         if (!buffer.isReadable()) {
            buffer.resetReaderIndex();
            return;
         }

         data[i] = buffer.readByte();
         // A non-negative byte has its high bit clear, so it ends the VarInt. Prefix bytes 0x85,
         // 0x01 decode to 5 | 1 << 7 = 133.
         if (data[i] >= 0) {
            PacketBuffer pbuf = new PacketBuffer(Unpooled.wrappedBuffer(data));

            try {
               int len = pbuf.readVarInt();
               if (buffer.readableBytes() >= len) {
                  // Netty's readBytes returns a new buffer holding just the frame, which becomes
                  // the downstream message.
                  list.add(buffer.readBytes(len));
                  return;
               }

               // The body is incomplete, so the index goes back to before the prefix.
               buffer.resetReaderIndex();
            } finally {
               pbuf.release();
            }

            return;
         }
      }

      // Four bytes in a row all had the continuation bit set.
      throw new CorruptedFrameException("L\u00e4ngenwort gr\u00f6\u00dfer als 28 Bit");
   }
}
