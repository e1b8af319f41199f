/*
 * Wraps a Netty ByteBuf and adds the game's wire encodings on top of its primitive reads and
 * writes: 7-bit variable-length ints, length-prefixed byte arrays and UTF-8 strings, block
 * positions as three ints, enum ordinals, tags and item stacks. Each read method mirrors a write
 * method, so both ends must make the same sequence of calls. Reads advance the wrapped buffer's
 * reader index and writes append at its writer index, so that buffer's state is shared with
 * whoever passed it in.
 */
package common.network;

import common.enchantment.Enchantment;
import common.init.ItemMap;
import common.item.ItemStack;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import common.tags.TagObject;
import common.util.Enumerable;
import common.world.LocalPos;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

public class PacketBuffer {
   private static final Charset UTF_8 = Charset.forName("UTF-8");
   private final ByteBuf buf;

   public PacketBuffer(ByteBuf wrapped) {
      this.buf = wrapped;
   }

   /**
    * Returns how many bytes writeVarInt emits for the value. For 300, i=1 leaves bits above the
    * low 7 set, while i=2 masks everything above the low 14 bits, 300 < 16384, so the result is 2.
    * Negative values always give 5.
    */
   public static int getVarIntSize(int input) {
      for(int i = 1; i < 5; ++i) {
         // -1 << i*7 keeps every bit above the low i*7 bits, so a zero result means the value fits
         // in i groups of 7.
         if ((input & -1 << i * 7) == 0) {
            return i;
         }
      }

      return 5;
   }

   public void writeByteArray(byte[] data) {
      this.writeVarInt(data.length);
      this.writeBytes(data);
   }

   public byte[] readByteArray() {
      int len = this.readVarInt();
      // The length is checked against the remaining data before allocating, so the array is never
      // larger than what is left in the buffer.
      if (len < 0) {
         throw new DecoderException("The received byte array length is less than zero (" + len + ")");
      } else if (len > this.readableBytes()) {
         throw new DecoderException("The received byte array length is longer than the remaining data (" + len + " > " + this.readableBytes() + ")");
      }
      byte[] data = new byte[len];
      this.readBytes(data);
      return data;
   }

   public void writeBlockPos(LocalPos pos) {
	   this.writeInt(pos.getX());
	   this.writeInt(pos.getY());
	   this.writeInt(pos.getZ());
   }

   public LocalPos readBlockPos() {
      // Java evaluates arguments left to right, so X, Y and Z are read in the order writeBlockPos
      // wrote them.
      return new LocalPos(this.readInt(), this.readInt(), this.readInt());
   }

   public void writeEnumValue(Enumerable<?> value) {
      this.writeVarInt(value.ordinal());
   }

   public <T extends Enumerable<T>> T readEnumValue(T[] values) {
      // The ordinal is used as a direct index, so a value past the array end throws
      // ArrayIndexOutOfBoundsException.
      return values[this.readVarInt()];
   }

   public void writeEnumOrNull(Enumerable<?> value) {
      // Null goes out as -1, which takes five bytes because writeVarInt shifts without sign.
      this.writeVarInt(value == null ? -1 : value.ordinal());
   }

   public <T extends Enumerable<T>> T readEnumOrNull(T[] values) {
      int index = this.readVarInt();
      // Any negative index decodes as null, not just -1.
      return index < 0 ? null : values[index];
   }

   /**
    * Emits the low 7 bits per byte, least significant group first, with the high bit set on every
    * byte except the last. 300 (0b1_0010_1100) becomes 0xAC (44 | 128) then 0x02.
    */
   public void writeVarInt(int value) {
      while((value & -128) != 0) {
         this.writeByte(value & 127 | 128);
         // The unsigned shift lets negative values end after five bytes instead of looping
         // forever.
         value >>>= 7;
      }

      this.writeByte(value);
   }

   /**
    * Rebuilds the value by placing each byte's low 7 bits at 7 times its position until a byte
    * with a clear high bit. 0xAC, 0x02 gives 44 | 2 << 7 = 300; a sixth byte throws.
    */
   public int readVarInt() {
      byte b0;
      int i = 0;
      int j = 0;

      do {
         b0 = this.readByte();
         i |= (b0 & 127) << j++ * 7;
         if (j > 5) {
            throw new RuntimeException("VarInt too big");
         }
      } while((b0 & 128) == 128);

      return i;
   }

   public void writeTag(TagObject tag) {
      if (tag == null) {
         // A null tag is a single zero byte, which readTag treats as absent.
         this.writeByte(0);
      } else {
         try {
            TagObject.write(tag, new ByteBufOutputStream(this.buf));
         } catch (IOException ioexception) {
            throw new EncoderException(ioexception);
         }
      }
   }

   public TagObject readTag() throws IOException {
	   // The position is saved so the peeked byte can be put back and TagObject.read sees the tag
	   // from its first byte.
	   int i = this.buf.readerIndex();
	   if (this.readByte() == 0) {
		   return null;
	   } else {
		   this.buf.readerIndex(i);
		   return TagObject.read(new ByteBufInputStream(this.buf), 0x200000);
	   }
   }

   /**
    * Layout: item id as short (-1 for null), count, colour only for dyeable items, damage only for
    * damageable items, display name (empty when none), then enchantment count and ordinal/level
    * pairs. The reader chooses the optional fields from the decoded item, so both sides need the
    * same item-id mapping.
    */
   public void writeItemStack(ItemStack stack) {
      if (stack == null) {
         this.writeShort(-1);
      } else {
         this.writeShort(ItemMap.getId(stack.getItem()));
    	 this.writeVarInt(stack.getSize());

         if (stack.getItem().canBeDyed()) {
            this.writeVarInt(stack.getRawColor());
         }
         if (stack.getItem().canBeDamaged()) {
        	 this.writeVarInt(stack.getDamage());
         }
         this.writeString(stack.hasDisplayName() ? stack.getDisplayName() : "");

         Set<Map.Entry<Enchantment, Integer>> ench = stack.getEnchantments();
         // A null enchantment set is sent as a count of 0.
         this.writeVarInt(ench == null ? 0 : ench.size());

         if (ench != null) {
        	 for (Map.Entry<Enchantment, Integer> entry : ench) {
        		 this.writeEnumValue(entry.getKey());
        		 this.writeShort(entry.getValue());
        	 }
         }
      }
   }

   public ItemStack readItemStack() throws IOException {
      // readShort is signed, so the -1 written for a null stack comes back negative.
      int id = this.readShort();
      if (id < 0) {
         return null;
      } else {
    	 ItemStack stack = new ItemStack(ItemMap.byId(id), this.readVarInt());
         if (stack.getItem().canBeDyed()) {
        	 stack.setColor(this.readVarInt());
         }
         if (stack.getItem().canBeDamaged()) {
        	 stack.setDamage(this.readVarInt());
         }

         // The name is read with a limit of 32 characters.
         stack.setStackDisplayName(this.readString(32));

         int num = this.readVarInt();
         for (int i = 0; i < num; ++i) {
        	 Enchantment enc = this.readEnumValue(Enchantment.VALUES);
        	 stack.addEnchantment(enc, this.readShort());
         }
         return stack;
      }
   }

   /**
    * The limit applies to the UTF-8 byte count, which is sent as a VarInt prefix before the bytes.
    */
   public void writeString(String value) {
      byte[] data = value.getBytes(UTF_8);
      if (data.length > 32767) {
         throw new EncoderException("String too big (was " + value.length() + " bytes encoded, max 32767)");
      } else {
         this.writeVarInt(data.length);
         this.writeBytes(data);
      }
   }

   /**
    * Checks in two steps: the byte length may be at most limit*4, since one character takes up to
    * four UTF-8 bytes, and this is checked before allocating; the decoded text may be at most
    * limit characters. With limit 32, up to 128 bytes are read, and the result must still be at
    * most 32 characters.
    */
   public String readString(int limit) {
      int len = this.readVarInt();

      if (len > limit * 4) {
         throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + limit * 4 + ")");
      } else if (len < 0) {
         throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
      } else {
         byte[] data = new byte[len];
         this.readBytes(data);
         String str = new String(data, UTF_8);
         if (str.length() > limit) {
        	 throw new DecoderException("The received string length is longer than maximum allowed (" + len + " > " + limit + ")");
         } else {
        	 return str;
         }
      }
   }

   public void writeBoolean(boolean value) {
      this.buf.writeBoolean(value);
   }

   public boolean readBoolean() {
      return this.buf.readBoolean();
   }

   public void writeByte(int value) {
      this.buf.writeByte(value);
   }

   public byte readByte() {
      return this.buf.readByte();
   }

   public short readUnsignedByte() {
      return this.buf.readUnsignedByte();
   }

   public void writeShort(int value) {
      this.buf.writeShort(value);
   }

   public short readShort() {
      return this.buf.readShort();
   }

   public int readUnsignedShort() {
      return this.buf.readUnsignedShort();
   }

   public void writeInt(int value) {
      this.buf.writeInt(value);
   }

   public int readInt() {
      return this.buf.readInt();
   }

   public long readUnsignedInt() {
      return this.buf.readUnsignedInt();
   }

   public void writeLong(long value) {
      this.buf.writeLong(value);
   }

   public long readLong() {
      return this.buf.readLong();
   }

   public void writeFloat(float value) {
      this.buf.writeFloat(value);
   }

   public float readFloat() {
      return this.buf.readFloat();
   }

   public void writeDouble(double value) {
      this.buf.writeDouble(value);
   }

   public double readDouble() {
      return this.buf.readDouble();
   }

   /**
    * Netty returns a newly allocated buffer here, which the caller owns and must release.
    */
   public ByteBuf readBytes(int size) {
      return this.buf.readBytes(size);
   }

   public void writeBytes(byte[] data) {
      this.buf.writeBytes(data);
   }

   public void readBytes(byte[] buffer) {
      this.buf.readBytes(buffer);
   }

   public void writeBytes(byte[] data, int offset, int length) {
      this.buf.writeBytes(data, offset, length);
   }

   /**
    * The source buffer's reader index advances by the bytes copied.
    */
   public void writeBuffer(ByteBuf buf) {
      this.buf.writeBytes(buf);
   }

   /**
    * The indexed form copies from the given offset and leaves the source buffer's indices
    * unchanged.
    */
   public void writeBuffer(ByteBuf buf, int offset, int length) {
      this.buf.writeBytes(buf, offset, length);
   }

   public int readableBytes() {
      return this.buf.readableBytes();
   }

   public void ensureWritable(int size) {
      this.buf.ensureWritable(size);
   }

   /**
    * Drops one reference on the wrapped buffer, not a copy.
    */
   public void release() {
      this.buf.release();
   }
}
