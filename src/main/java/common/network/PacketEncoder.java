package common.network;

import common.net.buffer.ByteBuf;
import common.net.channel.ChannelHandlerContext;
import common.net.handler.MessageToByteEncoder;

import java.io.IOException;

public class PacketEncoder extends MessageToByteEncoder<Packet> {
   private final boolean client;

   public PacketEncoder(boolean client) {
      this.client = client;
   }

   protected void encode(ChannelHandlerContext context, Packet packet, ByteBuf buffer) throws IOException, Exception {
	  Integer id = ((Protocol)context.channel().getState()).getId(this.client, packet);
	  if (id == null) {
        throw new IOException("Kann nicht registriertes Paket nicht serialisieren");
      } else {
         PacketBuffer pbuf = new PacketBuffer(buffer);
         pbuf.writeVarInt(id);
         try {
            packet.writePacketData(pbuf);
         } catch (Throwable t) {
            throw new IOException("Fehler beim Schreiben der Paketdaten", t);
         }
      }
   }
}
