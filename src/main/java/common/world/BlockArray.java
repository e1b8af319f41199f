package common.world;

import common.block.Block;
import common.init.BlockMap;

import java.util.Arrays;

/**
 * Contains the blocks of a 16x16x16 section of a chunk.
 */
public class BlockArray {
   /** The base y coordinate of this array */
   private final int yBase;
   
   /**
    * Reference compared against states with == to keep the filled count.
    */
   private final State filler;
   
   /** The number of non-air blocks in this array */
	private int blocks;
   
   /** The number of blocks in this array that have block ticks */
   private int ticked;
   
   /** The number of blocks in this array that don't equal the filler state (only needed if it has a filler) */
   private int filled;
   
   /** 
    * Contains the block ids for this section, an array with a length of 4096.  The index is
    * computed as y << 8 | z << 4 | x.
    */
   private char[] data;

   /** The blocklight within this section of the chunk, created on first use */
   private int[] blocklight;

   /**
    * Creates a new instance of BlockArray at the given base y coordinate, filled with the given state
    * unless it is null or air.
    */
   public BlockArray(int yBase, State filler) {
      this.yBase = yBase;
      this.filler = filler;
	   // 4096 entries for 16 * 16 * 16 blocks, one char id each; all zero until filled.
	   this.data = new char[4096];
	   // A null or air filler leaves every count at zero.
	   if (filler == null || filler.getBlock() == BlockMap.air) return;
	   Arrays.fill(this.data, (char)BlockMap.getId(filler));
      this.blocks = this.data.length;
      // With a filled array every block matches the filler, so filled stays 0.
      this.ticked = filler.getBlock().isTicked() ? this.data.length : 0;
   }

	/**
	 * Gets the logical state of the block contained at the coordinates.
	 */
	public State get(int x, int y, int z) {
      //Finds the index of the block based on the coordinates and looks up its state
      State state = BlockMap.byId(this.data[y << 8 | (z << 4 | x)]);
      // An id with no state reads as air.
      return state != null ? state : BlockMap.air.getState();
	}

	/**
	 * Sets the given block state in the block coordinates within this array.  Will increment or
	 * decrement the blocks if needed.  Also updates block counts based on tick and filler.
	 */
	public void set(int x, int y, int z, State state) {
      State ostate = this.get(x, y, z);
      Block oblock = ostate.getBlock();
      Block block = state.getBlock();
      // Counts are adjusted from the old and new blocks, so setting a block to itself leaves them
      // unchanged.
      if (oblock != BlockMap.air) {
         this.blocks--;
         if (oblock.isTicked()) this.ticked--;
      }
      if (block != BlockMap.air) {
         this.blocks++;
         if (block.isTicked()) this.ticked++;
      }
      // filled counts blocks that differ from the filler; replacing the filler raises it and
      // placing the filler lowers it.
      if (ostate == this.filler) this.filled++;
      if (state == this.filler) this.filled--;
	   // The stored id is cast to char, so ids are expected to fit in 16 bits.
	   this.data[y << 8 | (z << 4 | x)] = (char)BlockMap.getId(state);
	}

   /**
    * Gets the block itself without its metadata.
    */
   public Block getBlock(int x, int y, int z) {
      return this.get(x, y, z).getBlock();
   }

   /**
    * Returns true if this array contains data.  That means it contains a block other than the filler
    * if the filler is not null, or a non-air block otherwise.
    */
   public boolean hasData() {
	   // With a filler, air blocks that differ from it still count as data.
	   return this.filler != null ? this.filled > 0 : this.blocks > 0;
   }

	/**
	 * Returns true if this area contains no blocks.
	 */
	public boolean isEmpty() {
		return this.blocks == 0;
	}

   /**
    * Returns true if this array contains any ticked blocks.
    */
   public boolean isTicked() {
      return this.ticked > 0;
   }

   /**
    * The base y coordinate of this array
    */
   public int getY() {
      return this.yBase;
   }

	/**
	 * Checks every block in the section and recalculates the block, ticked and filled counts.
	 */
	public void update() {
		// All three counters are rebuilt from the data, for example after setData replaced the
		// array.
		this.blocks = this.ticked = this.filled = 0;
		for (int i = 0; i < 16; ++i) {
			for (int j = 0; j < 16; ++j) {
				for (int k = 0; k < 16; ++k) {
               // Loop variables i, j, k run as x, y, z.
               State state = this.get(i, j, k);
               Block block = state.getBlock();
					if (block != BlockMap.air) {
						this.blocks++;
	               if (block.isTicked()) this.ticked++;
					}
					if (this.filler != null && state != this.filler) this.filled++;
				}
			}
		}
	}

	/**
	 * Returns the backing array of data for this section.
	 */
	public char[] getData() {
	   return this.data;
	}

	/**
	 * Sets the internal array of data for this section.
	 */
	public void setData(char[] data) {
	   // The counters are not recomputed here; call update afterwards.
	   this.data = data;
	}

   /**
    * The y section of the chunk this is contained in.
    */
   @Override
   public int hashCode() {
      // Consistent with equals, which compares only yBase.
      return this.yBase >> 4;
   }

   /**
    * Checks if the compared array is at the same base y coordinate.
    */
   @Override
   public boolean equals(Object obj) {
      return obj instanceof BlockArray && ((BlockArray)obj).yBase == this.yBase;
   }

   public void setLight(int x, int y, int z, int light) {
      // Light storage is allocated on the first write; reads before that return 0.
      if (this.blocklight == null) {
         this.blocklight = new int[4096];
      }
      this.blocklight[y << 8 | (z << 4 | x)] = light;
   }

   public int getLight(int x, int y, int z) {
      return this.blocklight == null ? 0 : this.blocklight[y << 8 | (z << 4 | x)];
   }

   /**
    * Drops all stored light; later reads return 0 until set again.
    */
   public void clearLight() {
      this.blocklight = null;
   }
}
