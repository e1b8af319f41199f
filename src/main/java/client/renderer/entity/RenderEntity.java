/*
 * Draws nothing: doRender is empty, so entities assigned this renderer stay invisible.
 */
package client.renderer.entity;

import client.renderer.Render;

import common.entity.Entity;

public class RenderEntity implements Render<Entity> {
	@Override
	public void doRender(Entity entity, double x, double y,
			double z, float partialTicks, int light) {}
}
