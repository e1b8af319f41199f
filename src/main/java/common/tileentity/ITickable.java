package common.tileentity;

/** Ein Tile-Entity-Objekt kann jeden Tick aktualisiert werden */
public interface ITickable {
    /**
     * Called once per tick on tile entities that implement this interface.
     */
    void update();
}
