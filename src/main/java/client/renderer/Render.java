package client.renderer;

import common.entity.Entity;

/**
 * Ein Renderer für eine bestimmte Entity
 */
public interface Render<T extends Entity> {
	
	/**
	 * x, y and z are the render position passed by the caller.
	 */
	void doRender(T entity, double x, double y, double z, float partialTicks, int light);
}
