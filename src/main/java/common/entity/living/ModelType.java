/*
 * Fixed set of body models, each with a key, a display label, a collision width and height, and a
 * sneakable flag. Only HUMANOID, DWARF and HALFLING are sneakable.
 */
package common.entity.living;

import common.util.Enumeration;

public class ModelType extends Enumeration<ModelType>
{
    public static final ModelType CAMERA = new ModelType("camera", 0.1F, 0.1F, false, "Kamera");
    public static final ModelType HUMANOID = new ModelType("humanoid", 0.6F, 1.80F, true, "Humanoid");
    public static final ModelType ARACHNOID = new ModelType("arachnoid", 1.4F, 1.6F, false, "Arachnoidea");
    public static final ModelType SLIME = new ModelType("slime", 1.0F, 1.0F, false, "Schleim");
    public static final ModelType DWARF = new ModelType("dwarf", 0.58F, 1.56F, true, "Zwerg");
    public static final ModelType HALFLING = new ModelType("halfling", 0.62F, 1.40F, true, "Winzling");
    public static final ModelType SPACE_MARINE = new ModelType("spacemarine", 1.3F, 3.1F, false, "Space Marine");
    public static final ModelType DRAGON = new ModelType("dragon", 2.0F, 1.5F, false, "Drache");
    public static final ModelType MOUSE = new ModelType("mouse", 0.3F, 0.2F, false, "Maus");
    public static final ModelType COW = new ModelType("cow", 0.9F, 1.3F, false, "Kuh");
    public static final ModelType PIG = new ModelType("pig", 0.9F, 0.9F, false, "Schwein");
    public static final ModelType SHEEP = new ModelType("sheep", 0.9F, 1.3F, false, "Schaf");
    public static final ModelType CHICKEN = new ModelType("chicken", 0.4F, 0.7F, false, "Huhn");
    public static final ModelType RABBIT = new ModelType("rabbit", 0.6F, 0.7F, false, "Kaninchen");
    public static final ModelType FOX = new ModelType("fox", 0.6F, 0.8F, false, "Fuchs");
    public static final ModelType WOLF = new ModelType("wolf", 0.6F, 0.8F, false, "Wolf");
    public static final ModelType CAT = new ModelType("cat", 0.6F, 0.7F, false, "Katze");
    public static final ModelType BAT = new ModelType("bat", 0.7F, 0.9F, false, "Fledermaus");
    public static final ModelType HORSE = new ModelType("horse", 1.4F, 1.6F, false, "Pferd");
    /**
     * Static fields initialize in order, so any model declared after this line would be missing
     * from the array.
     */
    public static final ModelType[] VALUES = values(ModelType.class);

    /**
     * Width can exceed height, as with DRAGON at 2.0 by 1.5 or MOUSE at 0.3 by 0.2, so neither
     * value bounds the other; HUMANOID is 0.6 by 1.8.
     */
    public final float width;
    public final float height;
    /**
     * Set from the sneak argument; true for the three humanoid-shaped models only.
     */
    public final boolean sneakable;

    private ModelType(String name, float width, float height, boolean sneak, String display)
    {
        super(name, display);
        this.width = width;
        this.height = height;
        this.sneakable = sneak;
    }
}
