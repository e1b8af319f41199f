package client.renderer.block;

import client.renderer.data.BakedQuad;
import client.renderer.data.Sprite;

import java.util.List;

/**
 * A baked block state model. getFace holds six lists indexed by Side ordinal with the quads that
 * are hidden when the neighbour on that side covers them; getQuads holds the quads that are always
 * drawn. getBaseTexture is the sprite used for particles and overlays.
 */
public record BlockModel(List<BakedQuad> getQuads, List<List<BakedQuad>> getFace, Sprite getBaseTexture)
{
}
