package common.block;

/**
 * Abweichende Behandlung der Darstellung eines Blocks, siehe {@link Block#setDisplayHandler}.
 */
public interface DisplayHandler {
}
