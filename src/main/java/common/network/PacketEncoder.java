/*
 * Netty outbound stage that serializes a Packet: it looks up the packet's id in the channel's
 * current Protocol for the table chosen by the client flag, writes that id as a VarInt, then lets
 * the packet write its fields into the output buffer.
 */
package common.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.io.IOException;

public class PacketEncoder extends MessageToByteEncoder<Packet> {
   /**
    * Selects the id table passed to Protocol.getId.
    */
   private final boolean client;

   public PacketEncoder(boolean client) {
      this.client = client;
   }

   protected void encode(ChannelHandlerContext context, Packet packet, ByteBuf buffer) throws IOException, Exception {
	  Integer id = context.channel().attr(NetConnection.PROTOCOL).get().getId(this.client, packet);
	  if (id == null) {
        throw new IOException("Kann nicht registriertes Paket nicht serialisieren");
      } else {
         PacketBuffer pbuf = new PacketBuffer(buffer);
         pbuf.writeVarInt(id);
         // Any Throwable from the packet, including unchecked ones, is rethrown as an IOException
         // with the original as its cause.
         try {
            packet.writePacketData(pbuf);
         } catch (Throwable t) {
            throw new IOException("Fehler beim Schreiben der Paketdaten", t);
         }
      }
   }
}
