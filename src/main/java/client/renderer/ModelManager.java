package client.renderer;

import client.renderer.block.BlockModel;
import client.renderer.block.FaceBakery;
import client.renderer.data.BakedQuad;
import client.renderer.data.LayeredTexture;
import client.renderer.data.Sprite;
import client.renderer.data.TextureMap;
import client.renderer.item.ItemModel;
import client.renderer.item.ModelGenerator;

import common.block.Block;
import common.block.IBlockStaticLiquid;
import common.init.BlockMap;
import common.init.ItemMap;
import common.item.Item;
import common.log.Log;
import common.model.BlockPart;
import common.model.BlockPartFace;
import common.model.GuiPosition;
import common.model.Model;
import common.model.ModelRotation;
import common.model.RenderMaterial;
import common.world.Side;
import common.world.State;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backs block state models and item models against one shared texture atlas. Both maps compare
 * keys by identity.
 */
public class ModelManager {
    
    private final Map<State, BlockModel> states = new IdentityHashMap<>();
    private final Map<Item, ItemModel> items = new IdentityHashMap<>();
    
    /**
     * Erstellt ein einfaches ItemModel, das die uebergebene Textur verwendet und eckig ist.
     */
    private static ItemModel makeItemModel(Item item, String name, boolean sprite) {
        // Generated textures get the "generated/" prefix, so they stay apart from atlas textures
        // of the same name.
        String texture = "generated/" + name;
        // Wenn die Textur bereits geladen ist, muss sie zunaechst geloescht werden
        TextureManager.deleteTexture(texture);
        // Die Namen der Texturlayer des Items oder eine Liste mit dem einem Eintrag: dem Item-Namen
        String[] layers;
        // A sprite always uses only the name as its single layer. Otherwise a null texture list
        // from the item falls back to the same.
        if(sprite) {
        	layers = new String[] {name};
        } else {
        	layers = item.getTextures();
        	layers = layers == null ? new String[] {name} : layers;
        }
        LayeredTexture tex = new LayeredTexture(item, layers);
        // Textur laden
        TextureManager.loadTexture(texture, tex);
        // Teile aus den Texturdaten erzeugen
        List<BlockPart> parts = ModelGenerator.compileParts(0, texture, tex.data, tex.width, tex.height);
        List<BakedQuad> quads = new ArrayList<>();
        // One list per Side, indexed by ordinal. Faces with a cull side land in the list for that
        // side.
        List<List<BakedQuad>> faces = new ArrayList<>(6);
        for(Side face : Side.values()) {
            faces.add(new ArrayList<BakedQuad>());
        }
        for(BlockPart part : parts) {
        	// Alle Seiten des Teils hinzufuegen
        	for(Side side : part.mapFaces.keySet()) {
        		BlockPartFace face = part.mapFaces.get(side);
        		// Wenn die Seite nicht gegen andere Seiten gecullt werden soll, einfach zur Quadliste hinzufuegen
        		if(face.cull == null) {
        			quads.add(FaceBakery.makeBakedQuad(part.positionFrom, part.positionTo, face, null, side, ModelRotation.X0_Y0, part.partRotation, false, part.shade, RenderMaterial.NO_DIFFUSE_ALL));
        		} else {
        			// The cull side goes through the identity rotation X0_Y0, as in bakeModel, so
        			// both paths fill the side lists the same way.
        			faces.get(FaceBakery.rotateFace(ModelRotation.X0_Y0, face.cull).ordinal()).add(FaceBakery.makeBakedQuad(part.positionFrom, part.positionTo, face, null, side, ModelRotation.X0_Y0, part.partRotation, false, part.shade, RenderMaterial.NO_DIFFUSE_ALL));
        		}
        	}
        }
        
        return new ItemModel(quads, faces, texture, GuiPosition.NORMAL);
    }
    
    /**
     * Holt das Item-Modell zum uebergebenen Item. Fuer Block-Gegenstaende wird das Modell aus dem
     * angegebenen Cache gebacken, sonst wird ein Modell aus der Textur des Items erzeugt.
     */
    private static final ItemModel getItemModel(Item item, Map<String, Sprite> mapping, Map<Item, Model> itemCache) {
        if(item.hasBuiltinModel()) {
            // Built-in models get no quads, faces or texture; all three are null.
            return new ItemModel(null, null, null, GuiPosition.NORMAL);
        }
        Block block = item.getBlock();
        if(block != null) {
            Model mdl = itemCache.get(item);
            if(mdl == null) {
            	Log.RENDER.warn("Modell f\u00fcr Block-Gegenstand %s ist nicht vorhanden", ItemMap.getName(item));
                // A missing model is replaced by a placeholder model instead of failing.
                mdl = new Model("#missing#").add().all();
            }
            BlockModel model = ModelManager.bakeModel(mapping, mdl, RenderMaterial.NO_DIFFUSE_ALL);
            return new ItemModel(model.getQuads(), model.getFace(), null, block.getItemPosition());
        }
        // Standard-Modell mit der Textur des Items
        return makeItemModel(item, ItemMap.getName(item), false);
    }
    
    /**
     * Nimmt ein normales Model, und uebersetzt es basierend auf der Map der Texturen. Hierbei werden die Strings
     * in reale Textur-Objekte ueberfuehrt
     */
    private static BlockModel bakeModel(Map<String, Sprite> mapping, Model model, RenderMaterial mat) {
    	// The primary texture is required; without it the whole setup aborts with a
    	// RuntimeException.
    	Sprite particle = mapping.get(model.getPrimary());
        if(particle == null) {
        	throw new RuntimeException("Fehlende Textur " + model.getPrimary());
        }
        
        List<BakedQuad> quads = new ArrayList<>();
        List<List<BakedQuad>> faces = new ArrayList<>(6);
        for(Side face : Side.values()) {
        	faces.add(new ArrayList<BakedQuad>());
        }
        
        for(BlockPart blockpart : model.getElements()) {
            for(Side enumfacing : blockpart.mapFaces.keySet()) {
                BlockPartFace blockpartface = blockpart.mapFaces.get(enumfacing);
                Sprite sprite = mapping.get(blockpartface.texture);
                if(sprite == null) {
                	throw new RuntimeException("Fehlende Textur " + blockpartface.texture);
                }
                
                // Seite optimieren oder direkt speichern
                if(blockpartface.cull == null) {
                	quads.add(FaceBakery.makeBakedQuad(blockpart.positionFrom, blockpart.positionTo, blockpartface, sprite, enumfacing, model.getRotation(), blockpart.partRotation, model.isUvLocked(), blockpart.shade, mat));
                } else {
	                // The cull side is rotated with the model, so face culling stays right for
	                // rotated block states.
	                Side cullSide = FaceBakery.rotateFace(model.getRotation(), blockpartface.cull);
	                faces.get(cullSide.ordinal()).add(FaceBakery.makeBakedQuad(blockpart.positionFrom, blockpart.positionTo, blockpartface, sprite, enumfacing, model.getRotation(), blockpart.partRotation, model.isUvLocked(), blockpart.shade, mat));
                }
            }
        }
        
        return new BlockModel(quads, faces, particle);
    }
    
    /**
     * Laedt die Modelle aller Blockzustaende und Items, sammelt ihre Texturen
     * und backt die Modelle mit den gestitchten Texturen.
     */
    public void setup(TextureMap texMap, Map<State, Model> stateCache, Map<Item, Model> itemCache) {
    	// Old models are dropped first, so a failing setup leaves the maps empty or partly filled,
    	// never mixed with old entries.
    	states.clear();
        items.clear();
    	Set<String> textures = new HashSet<>();
        Map<State, Model> models = new IdentityHashMap<>();
        // Blockmodelle zu einer neuen Map hinzufuegen und alle Texturen sammeln
        for(Block block : BlockMap.blocks()) {
        	if(block.getMaterial().isLiquid()) {
        		// Only static liquids add their flow and still textures. Liquids get no baked
        		// state model.
        		if(block instanceof IBlockStaticLiquid) {
        			String name = BlockMap.getName(block);
        			textures.add(name + "_flow");
        			textures.add(name + "_still");
        		}
        	} else if(block != BlockMap.air) {
        		BlockMap.getName(block);
        		for(State state : block.getValidStates()) {
        			Model model = stateCache.get(state);
        			if(model == null) {
        				Log.RENDER.warn("Modell f\u00fcr Block %s ist nicht vorhanden", BlockMap.getName(state));
        				model = new Model("#missing#").add().all();
        			}
        			
        			for(BlockPart blockpart : model.getElements()) {
        				for(BlockPartFace blockpartface : blockpart.mapFaces.values()) {
        					textures.add(blockpartface.texture);
        				}
        			}
        			// The primary texture is added as well, because bakeModel asks the mapping for
        			// it even if no face uses it.
        			textures.add(model.getPrimary());
        			
        			models.put(state, model);
        		}
        	}
        }
        // Texturen der Block-Gegenstaende ebenfalls sammeln
        for(Item item : ItemMap.items()) {
        	if(!item.hasBuiltinModel() && item.getBlock() != null) {
        		Model model = itemCache.get(item);
        		if(model == null) {
        			model = new Model("#missing#").add().all();
        		}
        		for(BlockPart blockpart : model.getElements()) {
        			for(BlockPartFace blockpartface : blockpart.mapFaces.values()) {
        				textures.add(blockpartface.texture);
        			}
        		}
        		textures.add(model.getPrimary());
        	}
        }
        // Alle Texturen auf einmal stitchen
        Map<String, Sprite> mapping = texMap.stitch(textures);
        for(Map.Entry<State, Model> entry : models.entrySet()) {
        	states.put(entry.getKey(), bakeModel(mapping, entry.getValue(), entry.getKey().getBlock().getRenderMaterial()));
        }
        // Temporaere Map speicher freigeben
        models.clear();
        
        // Items
        for(Item item : ItemMap.items()) {
        	// Items are baked after the atlas exists, because block items need the same mapping.
        	items.put(item, getItemModel(item, mapping, itemCache));
        }
    }
    
    /**
     * Loescht alle vorhandenen Modelle aus der Map.
     */
    public void clear() {
        this.states.clear();
        this.items.clear();
    }
    
    /**
     * @return Das Modell zum angegebenen Block. Kann {@code null} sein
     */
    public BlockModel getModel(State state) {
        return this.states.get(state);
    }
    
    /**
     * @return Das Modell zum angegebenen Item. Kann {@code null} sein.
     */
    public ItemModel getModel(Item item) {
        return this.items.get(item);
    }
}
