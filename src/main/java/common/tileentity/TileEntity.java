package common.tileentity;

import common.block.Block;
import common.block.ITileEntityProvider;
import common.init.BlockMap;
import common.log.Log;
import common.network.Packet;
import common.tags.TagObject;
import common.world.AWorldServer;
import common.world.Chunk;
import common.world.LocalPos;
import common.world.State;
import common.world.World;

/** 
 * Verwendet für Blöcke, die zusätzliche Daten speichern müssen<br>
 * Die Methoden <code>writeTags</code> und <code>readTags</code> können für zusätzliche Daten überschrieben werden<br>
 * Über 'isInvalid' kann geprüft werden, ob das Objekt gültig ist<br>
 * Kann die Eigenschaft 'ITickable' implementieren, um jeden Tick ein Update bearbeiten zu können<br>
 */
public abstract class TileEntity {
	/** Referenz zur Welt, zu dem das Objekt gehört */
	protected World world;
	/** Position dieses Tile-Entity in der Welt */
	protected LocalPos pos = LocalPos.ORIGIN;

	/** Gibt an, ob das Objekt gerade nicht aktiv ist */
	private boolean invalid;
	/** Zwischengespeicherter Zustand */
	private State state = null;
	/** Zwischengespeicherter Block */
	private Block block = null;

	/** Erzeugt einen neuen TileEntity. Auf Server-Seite */
	public static TileEntity createTile(AWorldServer world, Chunk chunk, LocalPos pos, TagObject compound) {
		// 1. Block zu der TE-Position holen
		Block block = chunk.getState(pos).getBlock();
		// 2. Prüfen, ob Block gültig ist
		if(block instanceof ITileEntityProvider) {
			//3. TE-Instanz erzeugen, siehe 'ITileEntityProvider'
			TileEntity te = ((ITileEntityProvider) block).createNewTileEntity();
			// Position der TE setzen & Daten laden...
			te.setPos(pos);
			// The position is set before readTags, so loading code can already rely on getPos().
			te.readTags(compound);
			return te;
		} else Log.TICK.warn("Ignoriere Block-Objekt von unbekanntem Block %s in Chunk %d, %d",
				BlockMap.getName(block), chunk.xPos, chunk.zPos);
		// Returns null for blocks without a tile entity provider, so callers must handle null.
		return null;
	}

	/** Liefert die Welt, zu der das Objekt gehört */
	public final World getWorld() { return this.world; }

	/** Setzt die Welt, zu der das TE-Objekt gehört */
	public final void setWorld(World world) { this.world = world; }

	/** Liefert den Zustand am Ort */
	public final State getState() { return this.state == null ? (this.state = this.world.getState(this.pos)) : this.state; }

	/** Liefert den Block, von dem diese TE-Instanz stammt */
	public final Block getBlock() { return this.block == null ? (this.block = this.world.getState(this.pos).getBlock()) : this.block; }

	/** Kennzeichnet den Chunk, wo das Objekt hinzugehört, als verändert und muss neu gespeichert werden */
	public final void markDirty() {
		// With no world yet there is no chunk to mark, so the call does nothing.
		if(this.world != null) {
			// This refreshes the cached state because the block may have changed together with the
			// data.
			this.state = this.world.getState(this.pos);
			// Only the server saves chunks, so the client skips marking.
			if(!this.world.client) ((AWorldServer) this.world).markChunkDirty(this.pos);
		}
	}
	
	/** Berechnet den quadrierten Abstand zur Mitte des Tile-Entity */
	public final double getDistanceSq(double x, double y, double z) {
		// The offset of 0.5 measures from the block centre. For example, pos (0,0,0) and point
		// (0.5,0.5,2.5) give 0+0+4 = 4.
		double x2 = this.pos.getX() + 0.5D - x;
		double y2 = this.pos.getY() + 0.5D - y;
		double z2 = this.pos.getZ() + 0.5D - z;
		return x2 * x2 + y2 * y2 + z2 * z2;
	}

	/** Liefert die Position in der Welt zurück */
	public final LocalPos getPos() { return this.pos; }
	/** Liefert die Position für die X-Achse mittig vom Block zurück */
	public final double getXPos() { return this.pos.getX() + 0.5D; }
	/** Liefert die Position für die Y-Achse mittig vom Block zurück */
	public final double getYPos() { return this.pos.getY() + 0.5D; }
	/** Liefert die Position für die Z-Achse mittig vom Block zurück */
	public final double getZPos() { return this.pos.getZ() + 0.5D; }

	/** Liest Tile-Entity spezifische Daten */
	public void readTags(TagObject compound) {}
	/** Schreibt Tile-Entity spezifische Daten */
	public void writeTags(TagObject compound) {}

	/** Liefert die quadrierte maximale Render-Entfernung des Objektes */
	public double getMaxRenderDistanceSquared() { return 4096.0D; }

	/** Ist dieses Objekt ungültig? */
	public final boolean isInvalid() { return this.invalid; }
	/** Markiert das Objekt als ungültig */
	public final void invalidate() { this.invalid = true; }
	/** Markiert das Objekt als gültig (standardmäßig gültig, kann für temporär ungültige Objekte benutzt werden) */
	public final boolean validate() {return this.invalid = false; }

	/** Wird verwendet für einen Zustandswechsel */
	public final void resetBlock() { this.state = null; this.block = null; }

	/** Ändert die Position des Objektes */
	public final void setPos(LocalPos posIn) { this.pos = posIn; }

	/** Liefert das Paket zur Beschreibung des Objektes, standardmäßig keines */
	public Packet getDescriptionPacket() { return null; }
}
