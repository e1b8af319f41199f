/*
 * Outbound framing stage that writes each serialized packet prefixed with its byte length as a
 * VarInt, the format PacketSplitter reads back.
 */
package common.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

public class PacketPrepender extends MessageToByteEncoder<ByteBuf> {
   protected void encode(ChannelHandlerContext context, ByteBuf buffer, ByteBuf output) throws Exception {
      int len = buffer.readableBytes();
      int vs = PacketBuffer.getVarIntSize(len);
      // Limited to four length bytes (under 2^28), the most PacketSplitter reads before rejecting
      // a frame.
      if (vs > 4) {
         throw new IllegalArgumentException("Kann L\u00e4nge " + len + " nicht in 28 Bit repr\u00e4sentieren");
      } else {
         PacketBuffer pbuf = new PacketBuffer(output);
         // Reserves space for both the prefix and the body in one step.
         pbuf.ensureWritable(vs + len);
         pbuf.writeVarInt(len);
         // The indexed copy reads from the current reader index without moving it.
         pbuf.writeBuffer(buffer, buffer.readerIndex(), len);
      }
   }
}
