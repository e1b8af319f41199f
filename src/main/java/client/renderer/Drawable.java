package client.renderer;

import client.util.Matrix;

import common.world.LocalPos;

/**
 * Repraesentiert eine Drawable, die gezeichnet werden kann
 * und sich durch Veraenderung der ModelMatrix verschieben lasst.
 */
public abstract class Drawable extends VertexBuffer {
	
	/**
	 * @return Eine Modellmatrix, die beim Zeichnen
	 * direkt an den Shader uebergeben wird.
	 */
	public abstract Matrix getModelMatrix();
	
	/**
	 * Position der Drawable, relativ zu der sie beim Zeichnen verschoben wird.
	 */
	public abstract LocalPos getPosition();
}
