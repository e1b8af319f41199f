/*
 * Netty inbound stage that turns one framed packet into a Packet object. It reads the VarInt id,
 * fetches the channel's current Protocol from the NetConnection.PROTOCOL attribute, builds a fresh
 * instance of the class registered for that id in the table chosen by the client flag, and lets it
 * read its own fields.
 */
package common.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.io.IOException;
import java.util.List;

/**+
 * Decodes data from the wire into a packet
 */
public class PacketDecoder extends ByteToMessageDecoder {
   /**
    * Passed to Protocol.getPacket to choose which id table incoming ids are looked up in.
    */
   private final boolean client;

   public PacketDecoder(boolean client) {
      this.client = client;
   }

   protected void decode(ChannelHandlerContext context, ByteBuf buffer, List<Object> output) throws IOException, InstantiationException, IllegalAccessException, Exception {
      // An empty frame produces no output.
      if (buffer.readableBytes() != 0) {
         PacketBuffer pbuf = new PacketBuffer(buffer);
         int id = pbuf.readVarInt();
         // The protocol is fetched for every frame, so a change to the channel attribute applies
         // from the next frame on.
         Packet packet = context.channel().attr(NetConnection.PROTOCOL).get().getPacket(this.client, id);
         if (packet == null) {
            throw new IOException("Ung\u00fcltige Paket-ID " + id);
         } else {
            packet.readPacketData(pbuf);
            // Bytes left over mean readPacketData consumed less than was sent; the frame is
            // rejected instead of being silently cut short.
            if (pbuf.readableBytes() > 0) {
               throw new IOException(
            		   "Paket " + context.channel().attr(NetConnection.PROTOCOL).get().ordinal() + "/" + id + " (" + packet.getClass() + ") war gr\u00f6\u00dfer als erwartet, "
            				   + pbuf.readableBytes() + " weitere Bytes wurden beim Lesen von Paket " + id
            				   + " gefunden"
               );
            } else {
               output.add(packet);
            }
         }
      }
   }
}
