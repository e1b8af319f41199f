/*
 * Decodes the registry packet the client receives and rebuilds from it the block, part, species,
 * item, recipe, sound and model tables, in the exact field order the sender wrote them. The public
 * deserialize method reads sections in sequence, using the private read helpers for each record
 * kind. Records that name other entries by id are first held in unresolved form, then linked once
 * every referenced registry is filled. Blocks go through per-type deserializers in MAPPING, and
 * item tags through the indexed list DESERIALIZERS, both filled by the static initializer.
 * Textures, models, sounds and instrument banks are finally handed to the client in one call.
 */
package client.init;

import client.Client;
import client.tileentity.ClientDisplay;
import client.tileentity.ClientItemPipe;
import client.tileentity.ClientSign;
import client.world.ChunkDebug;

import common.block.Block;
import common.block.BlockFireBase;
import common.block.BlockLiquidBase;
import common.block.BlockStairsBase;
import common.block.Directional;
import common.block.DisplayType;
import common.block.IBlockRail;
import common.block.IBlockSlab;
import common.block.IBlockSnow;
import common.block.IBlockStaticLiquid;
import common.block.ITileEntityProvider;
import common.block.Material;
import common.block.Rotatable;
import common.effect.Effect;
import common.effect.StatusEffect;
import common.enchantment.Enchantment;
import common.entity.living.Alignment;
import common.entity.living.Attribute;
import common.entity.living.CharacterInfo;
import common.entity.living.CharacterStat;
import common.entity.living.LivingInfo;
import common.entity.living.ModelType;
import common.entity.living.Part;
import common.entity.living.PartCategory;
import common.entity.living.PartInfo;
import common.entity.living.PartSlot;
import common.entity.living.Species;
import common.entity.living.SpeciesFlag;
import common.entity.living.SpeciesStat;
import common.entity.living.StatInfo;
import common.init.ArmorMap;
import common.init.BlockMap;
import common.init.Color;
import common.init.CraftMap;
import common.init.Equipment;
import common.init.ItemMap;
import common.init.PartMap;
import common.init.RaceMap;
import common.init.SoundMap;
import common.item.CheatTab;
import common.item.Item;
import common.item.ItemAction;
import common.item.ItemCategory;
import common.item.ItemStack;
import common.item.ItemTag;
import common.item.ItemTags;
import common.item.Special;
import common.item.ToolMaterial;
import common.item.WieldType;
import common.model.BlockFaceUV;
import common.model.BlockPart;
import common.model.BlockPartFace;
import common.model.BlockPartRotation;
import common.model.GuiPosition;
import common.model.Model;
import common.model.ModelRotation;
import common.model.RenderMaterial;
import common.model.TextureAnimation;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;
import common.network.PacketBuffer;
import common.packet.RPacketRegistry;
import common.properties.Property;
import common.properties.PropertyBool;
import common.properties.PropertyEnum;
import common.properties.PropertyInteger;
import common.properties.PropertyType;
import common.sound.Instrument;
import common.sound.Operator;
import common.tileentity.TileEntity;
import common.tileentity.TileType;
import common.util.Enumeration;
import common.util.Pair;
import common.util.Vec3f;
import common.world.Axis;
import common.world.BoundingBox;
import common.world.IBlockArea;
import common.world.IRenderCache;
import common.world.IWorld;
import common.world.LocalPos;
import common.world.Side;
import common.world.State;
import common.world.World;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class RegistryDeserializer {
    /**
     * Maps each tile type to the code that builds its Block from the stream; readBlock looks the
     * type up here, so a type with no entry makes get return null and the following deserialize
     * call fail.
     */
    private static final Map<TileType, BlockDeserializer> MAPPING = new EnumMap<>(TileType.class);
    /**
     * Item tag readers indexed by wire id minus one, in registration order. Each reader consumes
     * its fields from the buffer at once but returns a Supplier, so building the tag can wait
     * until the registries it needs exist.
     */
    private static final List<Function<PacketBuffer, Supplier<ItemTag>>> DESERIALIZERS = new ArrayList<>();

    static {
        // Wire id 1; key and bow tags (ids 1 and 2) carry no extra bytes.
        registerTag(buf -> () -> new ItemTags.KeyInfo());
        registerTag(buf -> () -> new ItemTags.BowInfo());
        // Wire id 3: reads velocity, damage, explosion strength and a flames flag, in that order.
        registerTag(buf -> {
            final float velocity = buf.readFloat();
            final int damage = buf.readInt();
            final float explosion = buf.readFloat();
            final boolean flames = buf.readBoolean();
            return () -> new ItemTags.GunInfo(velocity, damage, explosion, flames);
        });
        // Wire id 4: one enchantment and its level.
        registerTag(buf -> {
            final Enchantment ench = buf.readEnumValue(Enchantment.VALUES);
            final int level = buf.readVarInt();
            return () -> new ItemTags.EnchantmentInfo(ench, level);
        });
        // Wire id 5: the effect type may be null, and a negative amplifier marks a tag with no
        // status effect.
        registerTag(buf -> {
            final Effect type = buf.readEnumOrNull(Effect.VALUES);
            final int amp = buf.readVarInt();
            int duration = 0;
            // Duration is only present on the wire when the amplifier is zero or more; for amp -1
            // the next bytes already belong to the following field.
            if(amp >= 0)
                duration = buf.readVarInt();
            StatusEffect effect = amp >= 0 ? new StatusEffect(type, duration, amp) : null;
            return () -> new ItemTags.PotionInfo(type, effect);
        });
        // Wire id 6: a full tool material followed by the equipment type.
        registerTag(buf -> {
            final ToolMaterial material = readToolMaterial(buf);
            final Equipment type = buf.readEnumValue(Equipment.VALUES);
            return () -> new ItemTags.ToolInfo(material, type);
        });
        // Wire id 7: same as the tool layout plus an armor texture name of up to 128 characters.
        registerTag(buf -> {
            final ToolMaterial material = readToolMaterial(buf);
            final Equipment type = buf.readEnumValue(Equipment.VALUES);
            final String texture = buf.readString(128);
            return () -> new ItemTags.ArmorInfo(material, type, texture);
        });
        // Wire id 8: only the species name is read here.
        registerTag(buf -> {
            final String id = buf.readString(128);
            // The species lookup runs when the supplier is called, which deserialize does after
            // RaceMap has been filled; calling it earlier would find no species.
            return () -> {
                Species species = RaceMap.byName(id);
                if(species == null)
                    throw new DecoderException("Spezies " + id + " existiert nicht");
                return new ItemTags.CreatureInfo(species);
            };
        });
        // Wire id 9: species name followed by a full character record whose parts are resolved
        // only when the supplier runs.
        registerTag(buf -> {
            final String id = buf.readString(128);
            final UnresolvedCharacterInfo info = readCharacterInfo(buf);
            return () -> {
                Species species = RaceMap.byName(id);
                if(species == null)
                    throw new DecoderException("Spezies " + id + " existiert nicht");
                return new ItemTags.CharInfo(resolveCharacterInfo(info, species));
            };
        });

        // Deserializers for types that need extra data read it right after the property list,
        // before readBlock continues with the state section.
        register(TileType.NORMAL, (buf, mat, props) -> new Block(mat, props));
        // A static liquid reads the name of its flowing counterpart; the link is made later by
        // resolve once all blocks are mapped.
        register(TileType.LIQUID_STATIC, (buf, mat, props) -> new BlockStaticLiquidClient(mat, buf.readString(128)));
        register(TileType.LIQUID_DYNAMIC, (buf, mat, props) -> new BlockLiquidClient(mat));
        register(TileType.FIRE, (buf, mat, props) -> new BlockFireClient(mat, props));
        register(TileType.STAIRS, (buf, mat, props) -> new BlockStairsClient(mat, props));
        register(TileType.SLAB, (buf, mat, props) -> new BlockSlabClient(mat, props));
        register(TileType.SNOW, (buf, mat, props) -> new BlockSnowClient(mat, props));
        register(TileType.RAIL, (buf, mat, props) -> new BlockRailClient(mat, props));
        // The standing flag is captured and passed to every sign tile entity this block creates.
        register(TileType.SIGN, (buf, mat, props) -> {
            final boolean standing = buf.readBoolean();
            return new BlockTile(mat, props) {
                public TileEntity createNewTileEntity() {
                    return new ClientSign(standing);
                }
            };
        });
        // Item pipes read no extra data.
        register(TileType.ITEM_PIPE, (buf, mat, props) -> new BlockTile(mat, props) {
            public TileEntity createNewTileEntity() {
                return new ClientItemPipe();
            }
        });
        // Displays read a density value that each created display tile entity receives.
        register(TileType.DISPLAY, (buf, mat, props) -> {
            final int density = buf.readVarInt();
            return new BlockTile(mat, props) {
                public TileEntity createNewTileEntity() {
                    return new ClientDisplay(density);
                }
            };
        });
    }

    /**
     * A later registration for the same type replaces the earlier one.
     */
    private static void register(TileType type, BlockDeserializer func) {
        MAPPING.put(type, func);
    }

    /**
     * The position in the list fixes the wire id: the first registered reader answers to id 1.
     */
    private static <T extends ItemTag> void registerTag(Function<PacketBuffer, Supplier<ItemTag>> deserializer) {
        DESERIALIZERS.add(deserializer);
    }

    /**
     * Reads one block property: name, type, then type-specific data; the returned object becomes
     * part of the block's property array.
     */
    private static Property deserializeProperty(PacketBuffer buf) {
        // The name is always read to keep the stream aligned, even for types that return a shared
        // constant below and ignore it.
        final String name = buf.readString(128);
        final PropertyType type = buf.readEnumValue(PropertyType.values());
        // INT reads its inclusive-looking min and max as two varints and passes them straight to
        // PropertyInteger.create.
        switch(type) {
        case INT:
            final int min = buf.readVarInt();
            final int max = buf.readVarInt();
            return PropertyInteger.create(name, min, max);
        // These four types carry no data beyond name and type and map to fixed shared properties.
        case ROTATABLE:
            return Rotatable.FACING;
        case DIRECTIONAL:
            return Directional.FACING;
        case SNOW_LAYERS:
            return IBlockSnow.LAYERS;
        case RAIL_DIRECTION:
            return IBlockRail.SHAPE;
        case GENERIC:
            // GENERIC lists up to 256 value names; a larger count is rejected before the array is
            // allocated.
            int num = buf.readVarInt();
            if(num > 256)
                throw new DecoderException("Zu viele Werte vorhanden (" + num + " > 256)");
            // Each value gets its position in the list as ordinal, so names sent as a, b, c get
            // ordinals 0, 1, 2.
            EnumProperty[] values = new EnumProperty[num];
            for(int z = 0; z < num; ++z)
                values[z] = new EnumProperty(z, buf.readString(128));
            return PropertyEnum.create(name, EnumProperty.class, values);
        // BOOLEAN and any other type fall out of the switch to a plain boolean property with no
        // extra bytes.
        case BOOLEAN:
        default:
        }
        return PropertyBool.create(name);
    }

    /**
     * Reads one block: type, material, properties, type-specific data, default state, per-state
     * bounds and collisions, then flags and assorted settings, in that wire order.
     */
    private static Block readBlock(PacketBuffer buf) {
        // Enum values arrive as indexes into the given values array through readEnumValue.
        final TileType type = buf.readEnumValue(TileType.values());
        final Material mat = buf.readEnumValue(Material.values());
        // At most 256 properties per block.
        int num = buf.readVarInt();
        if(num > 256)
            throw new DecoderException("Zu viele Eigenschaften vorhanden (" + num + " > 256)");
        Property[] properties = new Property[num];
        for(int z = 0; z < num; ++z)
            properties[z] = deserializeProperty(buf);
        // The block must be built before the state section because the states to read bounds for
        // come from the block's own property set.
        Block block = MAPPING.get(type).deserialize(buf, mat, properties);

        // Temporary lookup from full state id to state, used only to find the default state.
        Map<String, State> stateMap = new HashMap<>();
        for(State state : block.getValidStates())
            stateMap.put(state.getFullId(), state);

        // State
        final String defState = buf.readString(512);
        // The default state is sent as its full id string and must match one of the block's valid
        // states.
        final State def = stateMap.get(defState);
        if(def == null)
            throw new DecoderException("Blockzustand " + defState + " existiert nicht");
        block.setDefaultState(def);
        List<BoundingBox> bbs = new ArrayList<>();
        // Bounds for every state are read in the order getValidStates returns them, so sender and
        // receiver must enumerate states identically or every later field is misread.
        for(State state : block.getValidStates()) {
            state.minX = buf.readFloat();
            state.minY = buf.readFloat();
            state.minZ = buf.readFloat();

            state.maxX = buf.readFloat();
            state.maxY = buf.readFloat();
            state.maxZ = buf.readFloat();

            // A true flag means one explicit collision box follows; false clears it with null.
            if(buf.readBoolean()) {
                double minX = buf.readFloat();
                double minY = buf.readFloat();
                double minZ = buf.readFloat();

                double maxX = buf.readFloat();
                double maxY = buf.readFloat();
                double maxZ = buf.readFloat();
                state.setCollision(new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ));
            } else
                state.setCollision(null);

            // Then a list of up to 256 further boxes, stored through setCollisions; the floats
            // widen to double for BoundingBox.
            num = buf.readVarInt();
            if(num > 256)
                throw new DecoderException("Zu viele Kollisionsboxen vorhanden (" + num + " > 256)");
            BoundingBox[] bbArray = new BoundingBox[num];

            for(int z = 0; z < num; ++z) {
                double minX = buf.readFloat();
                double minY = buf.readFloat();
                double minZ = buf.readFloat();

                double maxX = buf.readFloat();
                double maxY = buf.readFloat();
                double maxZ = buf.readFloat();

                bbArray[z] = new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
            }
            state.setCollisions(bbArray);
        }
        // The block-wide bounds copy those of the default state.
        block.setBlockBounds((float) def.minX, (float) def.minY, (float) def.minZ,
                             (float) def.maxX, (float) def.maxY, (float) def.maxZ);
        stateMap.clear();

        // Miscellaneous
        num = buf.readVarInt();
        // Up to 256 animated textures; each is named, followed by either an animation enum (flag
        // true) or a plain varint (flag false), and addAnimated receives whichever was read.
        if(num > 256)
            throw new DecoderException("Zu viele Animationen vorhanden (" + num + " > 256)");
        for(int z = 0; z < num; ++z) {
            String tex = buf.readString(128);
            Object anim;
            if(buf.readBoolean()) {
                anim = buf.readEnumValue(TextureAnimation.values());
            } else {
                anim = buf.readVarInt();
            }
            block.addAnimated(tex, anim);
        }
        // Flag byte: bit 0 clear selects a non-full block, where bit 1 picks transparent over
        // no-cube; bit 2 marks xray visibility, bit 3 a ladder.
        byte flags = buf.readByte();
        // For example 0x02 gives setTransparent, 0x00 gives setNoCube, and 0x01 or 0x03 call
        // neither.
        if((flags & 0x01) == 0x00) {
            if((flags & 0x02) == 0x00)
                block.setNoCube();
            else
                block.setTransparent();
        }
        if((flags & 0x04) != 0x00)
            block.setXrayVisible();
        if((flags & 0x08) != 0x00)
            block.setLadder();
        block.setLight(buf.readInt());

        // The mining tool may be null; a levelled tool is followed by a varint level, other tools
        // by nothing.
        Equipment tool = buf.readEnumOrNull(Equipment.VALUES);
        if(tool != null && tool.isLevelled())
            block.setMiningTool(tool, buf.readVarInt());
        else if(tool != null)
            block.setMiningTool(tool);

        // Only the first flammability value comes from the stream; the second argument is always
        // 1.
        block.setFlammable(buf.readVarInt(), 1);

        block.setSlipperiness(buf.readFloat());
        block.setMotionFactor(buf.readFloat());
        block.setBounceFactor(buf.readFloat());

        block.setStickyness(buf.readFloat());
        block.setDisplay(buf.readString(512));

        // An empty info string leaves the block's info unset.
        String info = buf.readString(512);
        if(!info.isEmpty())
            block.setInfo(info);

        block.setSound(buf.readString(128));

        block.setRenderMaterial(buf.readEnumValue(RenderMaterial.VALUES));

        block.setItemPosition(buf.readEnumValue(GuiPosition.values()));

        // The display type may be null, and only a non-null type is followed by its int value.
        DisplayType display = buf.readEnumOrNull(DisplayType.values());
        if(display != null)
            block.setDisplayType(display, buf.readInt());
        return block;
    }

    /**
     * Reads a tag id and returns the matching reader's supplier, or null when the id is 0 or
     * beyond the list; no further bytes are read then.
     */
    private static Supplier<ItemTag> readTag(PacketBuffer buf) {
        final int id = buf.readVarInt();
        // Ids are one-based, so with nine readers only 1 to 9 produce a tag.
        if(id <= 0 || id > DESERIALIZERS.size())
            return null;
        return DESERIALIZERS.get(id-1).apply(buf);
    }

    /**
     * Reads stack data without its item; the item field stays null until item(StackInfo) builds a
     * real stack from it.
     */
    private static ItemStack readItemStack(PacketBuffer buf) {
        // The varint read here is the stack size later taken by getSize.
        ItemStack stack = new ItemStack(null, buf.readVarInt());
        stack.setRawColor(buf.readVarInt());
        stack.setRawDamage(buf.readVarInt());
        stack.setStackDisplayName(buf.readString(32));
        final int num = buf.readVarInt();
        // Enchantment levels are sent as shorts, unlike the varint used in the enchantment tag.
        for(int z = 0; z < num; ++z) {
            final Enchantment ench = buf.readEnumValue(Enchantment.VALUES);
            stack.addEnchantment(ench, buf.readShort());
        }
        return stack;
    }

    /**
     * Turns a recipe stack record into a stack of the registered item, so it must run after
     * ItemMap has been filled.
     */
    private static ItemStack item(RPacketRegistry.StackInfo info) {
        Item item = ItemMap.byName(info.id());
        if(item == null)
            throw new DecoderException("Gegenstand " + info.id() + " existiert nicht");
        // The new stack gets the recorded size, then copyData takes over the remaining data read
        // from the wire.
        ItemStack stack = new ItemStack(item, info.data().getSize());
        stack.copyData(info.data());
        return stack;
    }

    /**
     * Converts a whole list, keeping order, and fails on the first unknown item id.
     */
    private static ItemStack[] item(RPacketRegistry.StackInfo[] infos) {
        ItemStack[] data = new ItemStack[infos.length];
        for(int z = 0; z < data.length; ++z)
            data[z] = item(infos[z]);
        return data;
    }

    /**
     * A stack on the wire is the item id followed by the stack data.
     */
    private static RPacketRegistry.StackInfo readStack(PacketBuffer buf) {
        String id = buf.readString(128);
        return new RPacketRegistry.StackInfo(id, readItemStack(buf));
    }

    /**
     * At most 256 stacks per list.
     */
    private static RPacketRegistry.StackInfo[] readStacks(PacketBuffer buf) {
        final int num = buf.readVarInt();
        if(num > 256)
            throw new DecoderException("Gegenstandsliste zu groß (" + num + " > 256)");
        RPacketRegistry.StackInfo[] infos = new RPacketRegistry.StackInfo[num];
        for(int z = 0; z < num; ++z)
            infos[z] = readStack(buf);
        return infos;
    }

    /**
     * Reads one item definition field by field into a new Item; references to blocks and container
     * items arrive separately in deserialize.
     */
    private static Item readItem(PacketBuffer buf) {
        Item item = new Item();
        // Attributes
        final int num = buf.readVarInt();
        // Attribute modifiers are written into the item's own modifier map rather than a copy
        // built here.
        Map<Attribute, Float> attributes = item.getModifiers();
        for(int z = 0; z < num; ++z) {
            final Attribute attr = buf.readEnumValue(Attribute.values());
            final float mod = buf.readFloat();
            attributes.put(attr, mod);
        }
        item.setWeight(buf.readVarInt());
        final String name = buf.readString(512);
        // A zero line count uses the single-argument setDisplay, so the description is only passed
        // when at least one line exists.
        int lines = buf.readVarInt();
        if(lines > 0) {
            final String[] desc = new String[lines];
            for(int l = 0; l < lines; ++l)
                desc[l] = buf.readString(512);
            item.setDisplay(name, desc);
        } else
            item.setDisplay(name);
        item.setTab(buf.readEnumOrNull(CheatTab.values()));
        item.setColor(buf.readEnumOrNull(Color.VALUES));
        item.setRadiation(buf.readFloat());
        item.setDefaultColor(buf.readInt());
        item.setMaxDamage(buf.readInt());
        item.setFuelAmount(buf.readInt());
        item.setExplosiveRaw(buf.readVarInt());
        item.setEnchantability(buf.readVarInt());
        // Flag byte bits: 0 magnetic, 1 fragile, 2 admin item, 3 builtin model.
        byte flags = buf.readByte();
        if((flags & 0x01) != 0x00)
            item.setMagnetic();
        if((flags & 0x02) != 0x00)
            item.setFragile();
        if((flags & 0x04) != 0x00)
            item.setAdminItem();
        if((flags & 0x08) != 0x00)
            item.setBuiltinModel();
        item.setItemPosition(buf.readEnumValue(ItemAction.values()));
        item.setWieldType(buf.readEnumOrNull(WieldType.values()));
        item.setCategory(buf.readEnumOrNull(ItemCategory.values()));
        item.setSpecial(buf.readEnumOrNull(Special.values()));
        // Textures are only set when at least one name is sent.
        lines = buf.readVarInt();
        if(lines > 0) {
            final String[] tex = new String[lines];
            for(int l = 0; l < lines; ++l)
                tex[l] = buf.readString(128);
            item.setTextures(tex);
        }
        // Texture colors are always set, as an empty array when the count is zero.
        lines = buf.readVarInt();
        final int[] colors = new int[lines];
        for(int l = 0; l < lines; ++l)
            colors[l] = buf.readInt();
        item.setTextureColors(colors);
        lines = buf.readVarInt();
        // Tooltip lines are appended to the item's existing tooltip list.
        List<String> tooltips = item.getTooltips();
        for(int l = 0; l < lines; ++l)
            tooltips.add(buf.readString(512));
        item.setOrigin(buf.readString(128));
        return item;
    }

    /**
     * Reads stats, display name, parts, alignment and height; parts stay unresolved because
     * PartMap is not yet filled when this runs.
     */
    private static UnresolvedLivingInfo readLivingInfo(PacketBuffer buf) {
        int num = buf.readVarInt();
        Map<CharacterStat, StatInfo> stats = new HashMap<>(num);
        for(int z = 0; z < num; ++z) {
            final CharacterStat stat = buf.readEnumValue(CharacterStat.values());
            final int base = buf.readInt();
            final int add = buf.readInt();
            stats.put(stat, new StatInfo(stat, base, add));
        }
        final String display = buf.readString(512);
        num = buf.readVarInt();
        List<UnresolvedPartInfo> parts = new ArrayList<>(num);
        for(int z = 0; z < num; ++z)
            parts.add(readPartInfo(buf));
        Alignment align = buf.readEnumOrNull(Alignment.values());
        int height = buf.readVarInt();
        // The LivingInfo built here has null parts and only carries the scalar fields until
        // resolveLivingInfo rebuilds it.
        return new UnresolvedLivingInfo(new LivingInfo(1, null, display, null, align, height, stats), parts);
    }

    /**
     * Builds the final LivingInfo by resolving every part id through PartMap and copying the
     * remaining fields from the placeholder.
     */
    private static LivingInfo resolveLivingInfo(UnresolvedLivingInfo unresolved) {
        List<PartInfo> parts = new ArrayList<>(unresolved.unresolved().size());
        for(UnresolvedPartInfo part : unresolved.unresolved())
            parts.add(resolvePartInfo(part));
        LivingInfo info = unresolved.info();
        return new LivingInfo(1, null, info.display, parts, info.align, info.height, info.stats);
    }

    /**
     * Reads DNA strings and two colors, then the living data; species and living info are left
     * null until resolved.
     */
    private static UnresolvedCharacterInfo readCharacterInfo(PacketBuffer buf) {
        final String dna = buf.readString(512);
        final String dnaDisplay = buf.readString(512);
        final int color = buf.readInt();
        final int color2 = buf.readInt();
        UnresolvedLivingInfo data = readLivingInfo(buf);
        return new UnresolvedCharacterInfo(new CharacterInfo(dna, dnaDisplay, null, null, color, color2), data);
    }

    /**
     * Completes a character record with the given species and resolved living data, copying the
     * other fields unchanged.
     */
    private static CharacterInfo resolveCharacterInfo(UnresolvedCharacterInfo unresolved, Species species) {
        LivingInfo data = resolveLivingInfo(unresolved.unresolved());
        CharacterInfo info = unresolved.info();
        return new CharacterInfo(info.dna, info.dnaDisplay, species, data, info.color, info.color2);
    }

    /**
     * Reads a part reference: id, three position varints, up to four colors, then up to 512 random
     * color sets.
     */
    private static UnresolvedPartInfo readPartInfo(PacketBuffer buf) {
        final String id = buf.readString(128);
        final int xPos = buf.readVarInt();
        final int yPos = buf.readVarInt();
        final int zPos = buf.readVarInt();
        // The color count fixes the length of every random color set that follows.
        int num = buf.readVarInt();
        if(num > 4)
            throw new DecoderException("Zu viele Farben definiert (" + num + " > 4)");
        int[] colors = new int[num];
        for(int z = 0; z < num; ++z)
            colors[z] = buf.readInt();
        num = buf.readVarInt();
        if(num > 512)
            throw new DecoderException("Zu viele Zufallsfarben definiert (" + num + " > 512)");
        List<int[]> randomColors;
        // Each random set holds exactly as many ints as there are base colors, so with 3 colors
        // and 2 sets six ints are read; a count of zero yields null instead of an empty list.
        if(num > 0) {
            randomColors = new ArrayList<>(num);
            for(int z = 0; z < num; ++z) {
                int[] rcolor = new int[colors.length];
                for(int n = 0; n < colors.length; ++n)
                    rcolor[n] = buf.readInt();
                randomColors.add(rcolor);
            }
        } else
            randomColors = null;
        return new UnresolvedPartInfo(id, colors, xPos, yPos, zPos, randomColors);
    }

    /**
     * Looks up the part by id and copies position, colors and random colors into a new PartInfo.
     */
    private static PartInfo resolvePartInfo(UnresolvedPartInfo unresolved) {
        Part part = PartMap.byName(unresolved.id());
        if(part == null)
            throw new DecoderException("Teil " + unresolved.id() + " existiert nicht");
        PartInfo info = new PartInfo(part);
        info.xPos = unresolved.xPos();
        info.yPos = unresolved.yPos();
        info.zPos = unresolved.zPos();
        // The number of sent colors must equal the color array length of the looked-up part.
        if(unresolved.colors().length != info.colors.length)
            throw new DecoderException("Falsche Anzahl an Farben (" +
                    unresolved.colors().length + " != " + info.colors.length + ")");
        System.arraycopy(unresolved.colors(), 0, info.colors, 0, info.colors.length);
        // The random color list is shared with the unresolved record, not copied.
        info.randomColors = unresolved.randomColors();
        return info;
    }

    /**
     * Reads a species: base information, flags, species stats, character stats, part lists,
     * equipment slots, model type, DNA records and character records, in that order.
     */
    private static UnresolvedSpecies readSpecies(PacketBuffer buf) {
        // Read base information
        final String origin = buf.readString(128);
        final String display = buf.readString(512);
        final int color = buf.readInt();
        Species species = new Species(origin, display, color);

        int num = buf.readVarInt();
        for(int z = 0; z < num; ++z)
            species.flags.add(buf.readEnumValue(SpeciesFlag.values()));

        num = buf.readVarInt();
        for(int z = 0; z < num; ++z) {
            final SpeciesStat stat = buf.readEnumValue(SpeciesStat.values());
            final int value = buf.readInt();
            species.stats.put(stat, value);
        }

        num = buf.readVarInt();
        for(int z = 0; z < num; ++z) {
            final CharacterStat stat = buf.readEnumValue(CharacterStat.values());
            final int base = buf.readInt();
            final int add = buf.readInt();
            species.charStats.put(stat, new StatInfo(stat, base, add));
        }

        // Each inner part list is capped at 512 entries.
        num = buf.readVarInt();
        List<List<UnresolvedPartInfo>> parts = new ArrayList<>(num);
        for(int z = 0; z < num; ++z) {
            int sub = buf.readVarInt();
            if(sub > 512)
                throw new DecoderException("Zu viele Teile definiert (" + sub + " > 512)");
            List<UnresolvedPartInfo> list = new ArrayList<>(sub);
            for(int n = 0; n < sub; ++n)
                list.add(readPartInfo(buf));
            parts.add(list);
        }

        num = buf.readVarInt();
        for(int z = 0; z < num; ++z)
            species.slots.add(buf.readEnumValue(Equipment.VALUES));

        species.model = buf.readEnumValue(ModelType.VALUES);

        // DNA and character records are kept unresolved because both refer to parts.
        num = buf.readVarInt();
        List<UnresolvedCharacterInfo> dna = new ArrayList<>(num);
        for(int z = 0; z < num; ++z)
            dna.add(readCharacterInfo(buf));
        num = buf.readVarInt();
        List<UnresolvedLivingInfo> chars = new ArrayList<>(num);
        for(int z = 0; z < num; ++z)
            chars.add(readLivingInfo(buf));
        return new UnresolvedSpecies(species, parts, dna, chars);
    }

    /**
     * Finishes a species read earlier; it needs PartMap filled, and fills the part, DNA and
     * character lists in order.
     */
    private static Species resolveSpecies(UnresolvedSpecies unresolved) {
        // Resolve all remaining fields
        Species species = unresolved.species();
        for(List<UnresolvedPartInfo> parts : unresolved.parts()) {
            List<PartInfo> list = new ArrayList<>(parts.size());
            for(UnresolvedPartInfo part : parts)
                list.add(resolvePartInfo(part));
            species.parts.add(list);
        }
        // Every DNA record is tied back to the species being resolved.
        for(UnresolvedCharacterInfo dna : unresolved.dna())
            species.dna.add(resolveCharacterInfo(dna, species));
        for(UnresolvedLivingInfo chars : unresolved.chars())
            species.chars.add(resolveLivingInfo(chars));
        return species;
    }

    /**
     * Reads a tool material; the wire order is level, damage, radiation, magnetism,
     * enchantability, four damage reductions, armor enchantability, durability, armor durability,
     * magnetic flag and color.
     */
    private static ToolMaterial readToolMaterial(PacketBuffer buf) {
        final int level = buf.readInt();
        final int damage = buf.readInt();
        final float rad = buf.readFloat();
        final float mag = buf.readFloat();
        final int ench = buf.readInt();
        final int num = buf.readVarInt();
        // Exactly four damage reduction values are required.
        if(num != 4)
            throw new DecoderException("Falsche Anzahl Schadensreduktionen definiert (" + num + " != 4)");
        int[] dmg = new int[num];
        for(int z = 0; z < num; ++z)
            dmg[z] = buf.readInt();
        final int armorEnch = buf.readInt();
        final int durability = buf.readInt();
        final int armorDurability = buf.readInt();
        final boolean magnetic = buf.readBoolean();
        final int color = buf.readInt();
        // The constructor takes the values in a different order than the wire, so each must be
        // passed to its own position.
        ToolMaterial material = new ToolMaterial(level, rad, mag, durability, 0, damage, ench, armorDurability,
                                                 armorEnch, dmg[0], dmg[1], dmg[2], dmg[3]);
        material.setDyeable(color);
        if(magnetic)
            material.setMagnetic();
        return material;
    }

    /**
     * Reads a body part: texture, name, six signed-byte bounds, color count, an alpha bit mask and
     * one option byte.
     */
    private static Part readPart(PacketBuffer buf) {
        String texture = buf.readString(256);
        String name = buf.readString(512);
        // Bounds are read as signed bytes, so each lies between -128 and 127.
        int minX = buf.readByte();
        int minY = buf.readByte();
        int minZ = buf.readByte();
        int maxX = buf.readByte();
        int maxY = buf.readByte();
        int maxZ = buf.readByte();
        // At most four colors per part.
        int colors = buf.readByte();
        if(colors > 4)
            throw new DecoderException("Zu viele Farben definiert (" + colors + " > 4)");
        // Bit z of the alpha byte marks color z; alpha 0x05 with three colors gives the mask true,
        // false, true.
        byte alpha = buf.readByte();
        boolean[] alphaMask = new boolean[colors];
        for(int z = 0; z < colors; ++z)
            alphaMask[z] = (alpha & (1 << z)) != 0;
        // The option byte is unsigned: 0xFF means no option, 0xFE true, 0xFD false, and any other
        // value stays an Integer from 0 to 252.
        int option = buf.readUnsignedByte();
        Object options = switch(option) {
            case 0xFF -> null;
            case 0xFE -> true;
            case 0xFD -> false;
            default -> option;
        };
        return new Part(texture, name, minX, minY, minZ, maxX, maxY, maxZ, alphaMask, options);
    }

    /**
     * Reads a model: name, rotation, uv lock flag, then up to 256 cuboid elements, each with
     * optional rotation and up to six faces.
     */
    private static Model readModel(PacketBuffer buf) {
        Model model = new Model(buf.readString(128));
        model.rotate(buf.readEnumValue(ModelRotation.values()));
        // Only a true flag calls uvLock.
        if(buf.readBoolean())
            model.uvLock();
        final int num = buf.readVarInt();
        if(num > 256)
            throw new DecoderException("Zu viele Elemente definiert (" + num + " > 256)");
        List<BlockPart> elems = model.getElements();
        for(int z = 0; z < num; ++z) {
            float minX = buf.readFloat();
            float minY = buf.readFloat();
            float minZ = buf.readFloat();
            float maxX = buf.readFloat();
            float maxY = buf.readFloat();
            float maxZ = buf.readFloat();
            // Element flag bits: 0 shade, 1 a rotation follows, 2 passed as the last rotation
            // argument.
            byte flags = buf.readByte();
            boolean shade = (flags & 0x01) != 0;
            BlockPartRotation rot;
            if((flags & 0x02) != 0) {
                // The rotation origin is scaled by 16, so an origin of 0.5 becomes 8.
                float originX = buf.readFloat() * 16;
                float originY = buf.readFloat() * 16;
                float originZ = buf.readFloat() * 16;
                Axis axis = buf.readEnumValue(Axis.values());
                float angle = buf.readFloat();
                rot = new BlockPartRotation(originX, originY, originZ, axis, angle, (flags & 0x04) != 0);
            } else
                rot = null;

            // At most six faces, one per side.
            int sides = buf.readByte();
            if(sides > 6)
                throw new DecoderException("Zu viele Seiten definiert (" + sides + " > 6)");
            Map<Side, BlockPartFace> faces = new EnumMap<>(Side.class);
            for(int n = 0; n < sides; ++n) {
                Side side = buf.readEnumValue(Side.values());
                // A side sent twice is rejected rather than overwriting the earlier face.
                if(faces.containsKey(side))
                    throw new DecoderException("Seite " + side + " mehrfach definiert");
                String texture = buf.readString(128);
                // The cull side may be null; after it come a short texture rotation and four uv
                // floats.
                Side cull = buf.readEnumOrNull(Side.values());
                int rotation = buf.readShort();
                float[] uvs = new float[4];
                for(int s = 0; s < 4; ++s)
                    uvs[s] = buf.readFloat();
                faces.put(side, new BlockPartFace(cull, texture, new BlockFaceUV(uvs, rotation)));
            }
            elems.add(new BlockPart(new Vec3f(minX, minY, minZ), new Vec3f(maxX, maxY, maxZ), faces, rot, shade));
        }
        return model;
    }

    /**
     * Reads one instrument bank of exactly 256 instruments, each with up to four operators.
     */
    private static Instrument[] readBank(PacketBuffer buf) {
        Instrument[] bank = new Instrument[256];
        for(int z = 0; z < 256; ++z) {
            Instrument instr = bank[z];
            int feedback1 = buf.readUnsignedByte();
            int feedback2 = buf.readUnsignedByte();
            int algo = buf.readUnsignedByte();
            boolean fixed = buf.readBoolean();
            int percnum = buf.readUnsignedByte();
            // Operator count, like most fields here, is an unsigned byte.
            int num = buf.readUnsignedByte();
            if(num > 4)
                throw new DecoderException("Zu viele Operatoren (" + num + " > 4)");
            Operator[] ops = new Operator[num];
            for(int n = 0; n < num; ++n) {
                int mult = buf.readUnsignedByte();
                int level = buf.readUnsignedByte();
                int waveform = buf.readUnsignedByte();
                int attack = buf.readUnsignedByte();
                int decay = buf.readUnsignedByte();
                int sustain = buf.readUnsignedByte();
                int release = buf.readUnsignedByte();
                // Operator flag bits: 0 tremolo, 1 vibrato, 2 sustaining, 3 ksr.
                byte flags = buf.readByte();
                boolean tremolo = (flags & 0x01) != 0;
                boolean vibrato = (flags & 0x02) != 0;
                boolean sustaining = (flags & 0x04) != 0;
                boolean ksr = (flags & 0x08) != 0;
                int ksl = buf.readUnsignedByte();
                int offset = buf.readShort();
                int detune = buf.readShort();
                ops[n] = new Operator(mult, level, waveform, attack, decay, sustain, release,
                                      tremolo, vibrato, sustaining, ksr, ksl, offset, detune);
            }
            bank[z] = new Instrument(feedback1, feedback2, algo, ops);
            // The percussion number is read for every instrument but only applied when the fixed
            // flag is set.
            if(fixed)
                bank[z].setFixed(percnum);
        }
        return bank;
    }

    /**
     * Species with its part lists, DNA and character records still held as ids.
     */
    private record UnresolvedSpecies(Species species, List<List<UnresolvedPartInfo>> parts,
                                     List<UnresolvedCharacterInfo> dna, List<UnresolvedLivingInfo> chars) { }
    /**
     * A race as read: its id, optional base race name, whether it is itself a base, and the
     * unresolved species.
     */
    private record UnresolvedRaceInfo(String id, String base, boolean isBase, UnresolvedSpecies unresolved) { }
    /**
     * A part reference whose id is looked up in PartMap during resolution.
     */
    private record UnresolvedPartInfo(String id, int[] colors, int xPos, int yPos, int zPos,
                                      List<int[]> randomColors) { }
    /**
     * Placeholder living info plus the part references still to resolve.
     */
    private record UnresolvedLivingInfo(LivingInfo info, List<UnresolvedPartInfo> unresolved) { }
    /**
     * Placeholder character info plus its unresolved living data.
     */
    private record UnresolvedCharacterInfo(CharacterInfo info, UnresolvedLivingInfo unresolved) { }

    /**
     * Builds a block of one tile type from the material and properties, reading any extra
     * type-specific bytes from the buffer.
     */
    private interface BlockDeserializer {
        Block deserialize(PacketBuffer buf, Material mat, Property[] props);
    }

    /**
     * Blocks that need a second pass after every block is in BlockMap; deserialize calls resolve
     * once on each.
     */
    private interface IResolvable {
        void resolve();
    }

    /**
     * Enumeration value for generic properties, using the sent name both as its name and its
     * display name.
     */
    private static class EnumProperty extends Enumeration<EnumProperty> {
        protected EnumProperty(int ordinal, String name) {
            super(ordinal, name, name);
        }

        /**
         * Returns the sent name unchanged.
         */
        public String toString() {
            return name;
        }
    }

    /**
     * Base for the anonymous sign, pipe and display blocks, which supply createNewTileEntity
     * themselves.
     */
    private static abstract class BlockTile extends Block implements ITileEntityProvider {
        public BlockTile(Material material, Property[] properties) {
            super(material, properties);
        }
    }

    /**
     * Still liquid that refers to its flowing form by name until resolve replaces the name with
     * the block.
     */
    private static class BlockStaticLiquidClient extends BlockLiquidClient implements IBlockStaticLiquid, IResolvable {
        private String block;
        private BlockLiquidClient dynamicBlock;

        public BlockStaticLiquidClient(Material material, String block) {
            super(material);
            this.block = block;
        }

        /**
         * Returns null until resolve has run.
         */
        public BlockLiquidClient getFlowingBlock() {
            return dynamicBlock;
        }

        /**
         * Finds the named block, which must be a flowing liquid and not another still liquid; on
         * success the name is dropped and the block kept.
         */
        public void resolve() {
            // Resolve dynamic liquid block
            Block block = BlockMap.byName(this.block);
            if(block == null)
                throw new DecoderException("Block " + this.block + " existiert nicht");
            // Excluding BlockStaticLiquidClient matters because it extends BlockLiquidClient and
            // would otherwise pass the instanceof test.
            if(block instanceof BlockLiquidClient liquid && !(block instanceof BlockStaticLiquidClient)) {
                this.block = null;
                dynamicBlock = liquid;
            } else
                throw new DecoderException("Block " + this.block + " ist keine fließende Flüssigkeit");
        }
    }

    /**
     * Stairs that work out their corner shape on the client from neighboring stairs.
     */
    private static class BlockStairsClient extends BlockStairsBase {
        public BlockStairsClient(Material material, Property[] extra) {
            super(material, extra);
        }

        /**
         * Looks at the neighbor in front of the facing direction; returns 0 for straight, 1 or 2
         * for the two outer corners, with the top half swapping them.
         */
        private int getOuterShape(IBlockArea blockAccess, LocalPos pos) {
            State state = blockAccess.getState(pos);
            Side facing = state.getValue(FACING);
            StairHalf half = state.getValue(HALF);
            boolean top = half == StairHalf.TOP;
            // Example: facing east, bottom half, with a bottom-half stair to the east facing north
            // and no same stair to the south (as isSameStair judges it), the result is 2, which
            // getState maps to OUTER_LEFT.
            if (facing == Side.EAST) {
                State neighborState = blockAccess.getState(pos.east());
                Block neighborBlock = neighborState.getBlock();
                if (isBlockStairs(neighborBlock) && half == neighborState.getValue(HALF)) {
                    Side neighborFacing = neighborState.getValue(FACING);
                    if (neighborFacing == Side.NORTH && !isSameStair(blockAccess, pos.south(), state))
                        return top ? 1 : 2;
                    if (neighborFacing == Side.SOUTH && !isSameStair(blockAccess, pos.north(), state))
                        return top ? 2 : 1;
                }
            } else if (facing == Side.WEST) {
                State neighborState = blockAccess.getState(pos.west());
                Block neighborBlock = neighborState.getBlock();
                if (isBlockStairs(neighborBlock) && half == neighborState.getValue(HALF)) {
                    Side neighborFacing = neighborState.getValue(FACING);
                    if (neighborFacing == Side.NORTH && !isSameStair(blockAccess, pos.south(), state))
                        return top ? 2 : 1;
                    if (neighborFacing == Side.SOUTH && !isSameStair(blockAccess, pos.north(), state))
                        return top ? 1 : 2;
                }
            } else if (facing == Side.SOUTH) {
                State neighborState = blockAccess.getState(pos.south());
                Block neighborBlock = neighborState.getBlock();
                if (isBlockStairs(neighborBlock) && half == neighborState.getValue(HALF)) {
                    Side neighborFacing = neighborState.getValue(FACING);
                    if (neighborFacing == Side.WEST && !isSameStair(blockAccess, pos.east(), state))
                        return top ? 2 : 1;
                    if (neighborFacing == Side.EAST && !isSameStair(blockAccess, pos.west(), state))
                        return top ? 1 : 2;
                }
            } else if (facing == Side.NORTH) {
                State neighborState = blockAccess.getState(pos.north());
                Block neighborBlock = neighborState.getBlock();
                if (isBlockStairs(neighborBlock) && half == neighborState.getValue(HALF)) {
                    Side neighborFacing = neighborState.getValue(FACING);
                    if (neighborFacing == Side.WEST && !isSameStair(blockAccess, pos.east(), state))
                        return top ? 1 : 2;
                    if (neighborFacing == Side.EAST && !isSameStair(blockAccess, pos.west(), state))
                        return top ? 2 : 1;
                }
            }
            return 0;
        }

        /**
         * Same scheme as the outer shape but checks the neighbor behind the stair, and the side
         * positions tested for the same stair are swapped.
         */
        private int getInnerShape(IBlockArea blockAccess, LocalPos pos) {
            State state = blockAccess.getState(pos);
            Side facing = state.getValue(FACING);
            StairHalf half = state.getValue(HALF);
            boolean top = half == StairHalf.TOP;
            // Example: facing east, top half, with a top-half stair to the west facing north and
            // no same stair to the north, the result is 1, which getState maps to INNER_RIGHT.
            if (facing == Side.EAST) {
                State neighborState = blockAccess.getState(pos.west());
                Block neighborBlock = neighborState.getBlock();
                if (isBlockStairs(neighborBlock) && half == neighborState.getValue(HALF)) {
                    Side neighborFacing = neighborState.getValue(FACING);
                    if (neighborFacing == Side.NORTH && !isSameStair(blockAccess, pos.north(), state))
                        return top ? 1 : 2;
                    if (neighborFacing == Side.SOUTH && !isSameStair(blockAccess, pos.south(), state))
                        return top ? 2 : 1;
                }
            } else if (facing == Side.WEST) {
                State neighborState = blockAccess.getState(pos.east());
                Block neighborBlock = neighborState.getBlock();
                if (isBlockStairs(neighborBlock) && half == neighborState.getValue(HALF)) {
                    Side neighborFacing = neighborState.getValue(FACING);
                    if (neighborFacing == Side.NORTH && !isSameStair(blockAccess, pos.north(), state))
                        return top ? 2 : 1;
                    if (neighborFacing == Side.SOUTH && !isSameStair(blockAccess, pos.south(), state))
                        return top ? 1 : 2;
                }
            } else if (facing == Side.SOUTH) {
                State neighborState = blockAccess.getState(pos.north());
                Block neighborBlock = neighborState.getBlock();
                if (isBlockStairs(neighborBlock) && half == neighborState.getValue(HALF)) {
                    Side neighborFacing = neighborState.getValue(FACING);
                    if (neighborFacing == Side.WEST && !isSameStair(blockAccess, pos.west(), state))
                        return top ? 2 : 1;
                    if (neighborFacing == Side.EAST && !isSameStair(blockAccess, pos.east(), state))
                        return top ? 1 : 2;
                }
            } else if (facing == Side.NORTH) {
                State neighborState = blockAccess.getState(pos.south());
                Block neighborBlock = neighborState.getBlock();
                if (isBlockStairs(neighborBlock) && half == neighborState.getValue(HALF)) {
                    Side neighborFacing = neighborState.getValue(FACING);
                    if (neighborFacing == Side.WEST && !isSameStair(blockAccess, pos.west(), state))
                        return top ? 1 : 2;
                    if (neighborFacing == Side.EAST && !isSameStair(blockAccess, pos.east(), state))
                        return top ? 2 : 1;
                }
            }
            return 0;
        }

        /**
         * Replaces the shape property from the neighbor checks; the value of setBaseBlockBounds
         * decides between the inner and the outer check.
         */
        public State getState(State state, IWorld worldIn, LocalPos pos) {
            // A true result uses the inner shapes, false the outer ones; 0 always maps to
            // STRAIGHT.
            if (setBaseBlockBounds(worldIn, pos)) {
                switch (getInnerShape(worldIn, pos)) {
                case 0:
                    state = state.withProperty(SHAPE, StairShape.STRAIGHT);
                    break;

                case 1:
                    state = state.withProperty(SHAPE, StairShape.INNER_RIGHT);
                    break;

                case 2:
                    state = state.withProperty(SHAPE, StairShape.INNER_LEFT);
                }
            } else {
                switch (getOuterShape(worldIn, pos)) {
                case 0:
                    state = state.withProperty(SHAPE, StairShape.STRAIGHT);
                    break;

                case 1:
                    state = state.withProperty(SHAPE, StairShape.OUTER_RIGHT);
                    break;

                case 2:
                    state = state.withProperty(SHAPE, StairShape.OUTER_LEFT);
                }
            }
            return state;
        }
    }

    /**
     * Snow layer block whose layer property is added to the sent properties by union.
     */
    private static class BlockSnowClient extends Block implements IBlockSnow {
        public BlockSnowClient(Material material, Property[] extra) {
            super(material, union(extra, IBlockSnow.LAYERS));
        }
    }

    /**
     * Slab block whose facing property is added to the sent properties.
     */
    private static class BlockSlabClient extends Block implements IBlockSlab {
        public BlockSlabClient(Material material, Property[] extra) {
            super(material, union(extra, IBlockSlab.FACING));
        }
    }

    /**
     * Rail block whose shape property is added to the sent properties.
     */
    private static class BlockRailClient extends Block implements IBlockRail {
        public BlockRailClient(Material material, Property[] extra) {
            super(material, union(extra, IBlockRail.SHAPE));
        }
    }

    /**
     * Flowing liquid, also the parent of the still liquid.
     */
    private static class BlockLiquidClient extends BlockLiquidBase {
        public static final List<Pair<BlockStaticLiquidClient, BlockLiquidClient>> LIQUIDS = new ArrayList<>();

        public BlockLiquidClient(Material material) {
            super(material);
        }

        /**
         * Hides a face when the block at pos is a liquid with the same cold-liquid setting as this
         * one; otherwise the top face is always drawn and other sides defer to the base class.
         */
        @Override
        public boolean canRender(IRenderCache worldIn, LocalPos pos, Side side) {
            Block block = worldIn.getState(pos).getBlock();
            Material material = block.getMaterial();
            return material.isLiquid() && material.isColdLiquid() == this.material.isColdLiquid() ? false :
                   (side == Side.UP ? true : super.canRender(worldIn, pos, side));
        }
    }

    /**
     * Fire whose appearance is computed from the surrounding blocks on the client.
     */
    private static class BlockFireClient extends BlockFireBase {
        public BlockFireClient(Material material, Property[] extra) {
            super(material, extra);
        }

        /**
         * Without a solid or flammable block below, the state gets one flag per flammable
         * horizontal neighbor plus upper, flip and alt; otherwise the default state is returned.
         */
        @Override
        public State getState(State state, IWorld worldIn, LocalPos pos) {
            int x = pos.getX();
            int y = pos.getY();
            int z = pos.getZ();

            if (!World.isSolidSurface(worldIn.getState(pos.down())) && !BlockFireBase.canCatchFire(worldIn, pos.down())) {
                // Alt follows the parity of x+y+z; at (3,4,5) the sum is 12, so alt is false.
                boolean alt = (x + y + z & 1) == 1;
                // Flip uses the parity of the halved coordinates; at (3,4,5) that is 1+2+2=5, so
                // flip is true. Integer division truncates toward zero, so -1 halves to 0.
                boolean flip = (x / 2 + y / 2 + z / 2 & 1) == 1;
                int upper = 0;
                // Upper stays 0 unless the block above can catch fire, then it is 1 when alt is
                // set and 2 otherwise.
                if (BlockFireBase.canCatchFire(worldIn, pos.up()))
                    upper = alt ? 1 : 2;

                return state.withProperty(NORTH, BlockFireBase.canCatchFire(worldIn, pos.north()))
                        .withProperty(EAST, BlockFireBase.canCatchFire(worldIn, pos.east()))
                        .withProperty(SOUTH, BlockFireBase.canCatchFire(worldIn, pos.south()))
                        .withProperty(WEST, BlockFireBase.canCatchFire(worldIn, pos.west())).withProperty(UPPER, upper)
                        .withProperty(FLIP, flip).withProperty(ALT, alt);
            } else
                return getState();
        }
    }

    /**
     * Reads the whole registry payload in one pass and replaces the client registries; each
     * section must be read in the sender's order because none carries a length.
     */
    public static void deserialize(byte[] payload, Client gm) {
        // The wrapped buffer reads the payload array directly; it is released at the end of the
        // method.
        final ByteBuf buffer = Unpooled.wrappedBuffer(payload);
        final PacketBuffer buf = new PacketBuffer(buffer);
        int num;

        // Read blocks
        BlockMap.clear();
        // After the clear, air is mapped first under a fixed name, then each sent block with its
        // name.
        num = buf.readVarInt();
        BlockMap.map("air", BlockMap.air);
        for(int z = 0; z < num; ++z) {
            final String name = buf.readString(128);
            final Block block = readBlock(buf);
            BlockMap.map(name, block);
        }
        // Liquid links need the complete BlockMap, so they are resolved only after every block is
        // mapped.
        for(Block block : BlockMap.blocks()) {
            if(block instanceof IResolvable unresolved)
                unresolved.resolve();
        }

        // Read dummy block for state information
        final String dummyBlockId = buf.readString(128);
        final Block dummyBlock = BlockMap.byName(dummyBlockId);
        if (dummyBlock == null)
            throw new DecoderException("Block " + dummyBlockId + " existiert nicht");
        // The dummy block named by the sender is passed to registerStates before anything else
        // uses block states.
        BlockMap.registerStates(dummyBlock);

        // Read part categories
        num = buf.readVarInt();
        // Part categories and parts are only read here and registered after races and items have
        // also been read.
        RPacketRegistry.PartCategoryInfo[] partCategories = new RPacketRegistry.PartCategoryInfo[num];
        for(int z = 0; z < num; ++z) {
            final String id = buf.readString(128);
            final PartSlot slot = buf.readEnumValue(PartSlot.VALUES);
            final String name = buf.readString(128);
            partCategories[z] = new RPacketRegistry.PartCategoryInfo(id, slot, name);
        }

        // Read parts
        num = buf.readVarInt();
        RPacketRegistry.PartsInfo[] parts = new RPacketRegistry.PartsInfo[num];
        for(int z = 0; z < num; ++z) {
            final String id = buf.readString(128);
            final Part part = readPart(buf);
            final PartSlot slot = buf.readEnumValue(PartSlot.VALUES);
            final String category = buf.readString(128);
            // An empty category name means the part has no category.
            parts[z] = new RPacketRegistry.PartsInfo(id, part, slot, category.isEmpty() ? null : category);
        }

        // Read races
        num = buf.readVarInt();
        // Races are kept unresolved because their parts refer to PartMap, which is still cleared
        // and filled later.
        UnresolvedRaceInfo[] unresolvedRaces = new UnresolvedRaceInfo[num];
        for(int z = 0; z < num; ++z) {
            final String id = buf.readString(128);
            UnresolvedSpecies race = readSpecies(buf);
            final String base = buf.readString(128);
            final boolean isBase = buf.readBoolean();
            // An empty base name becomes null, meaning no base race.
            unresolvedRaces[z] = new UnresolvedRaceInfo(id, base.isEmpty() ? null : base, isBase, race);
        }

        // Read items
        num = buf.readVarInt();
        // Each item keeps its id plus the optional container item and block names, which are
        // looked up after all items are read.
        Pair<String, RPacketRegistry.ItemInfo>[] items = new Pair[num];
        Supplier<ItemTag>[] tags = new Supplier[num];
        for(int z = 0; z < num; ++z) {
            final String id = buf.readString(128);
            final Item item = readItem(buf);
            // The tag reader consumes its bytes now but the tag itself is built later, so tags may
            // name species registered further down.
            tags[z] = readTag(buf);
            final String container = buf.readString(128);
            final String block = buf.readString(128);
            items[z] = new Pair<>(id, new RPacketRegistry.ItemInfo(item, container.isEmpty() ? null : container,
                                                                   block.isEmpty() ? null : block));
        }

        // Read recipes
        num = buf.readVarInt();
        // Each recipe is a tier with input and output stack lists, still holding item ids.
        RPacketRegistry.Recipe[] recipes = new RPacketRegistry.Recipe[num];
        for(int z = 0; z < num; ++z) {
            final int tier = buf.readVarInt();
            RPacketRegistry.StackInfo[] inputs = readStacks(buf);
            RPacketRegistry.StackInfo[] outputs = readStacks(buf);
            recipes[z] = new RPacketRegistry.Recipe(tier, inputs, outputs);
        }

        // Register parts
        PartMap.clear();
        // Categories are mapped before parts so a part can find its category by name.
        for(RPacketRegistry.PartCategoryInfo category : partCategories)
            PartMap.map(category.slot(), category.id(), category.name());
        for(RPacketRegistry.PartsInfo part : parts) {
            PartMap.map(part.slot(), part.id(), part.part());
            // A part with a category is mapped a second time under that category.
            if(part.category() != null) {
                PartCategory category = PartMap.categoryByName(part.category());
                if(category == null)
                    throw new DecoderException("Kategorie " + part.category() + " existiert nicht");
                // The category's slot must match the part's slot; a mismatch throws
                // IllegalArgumentException rather than DecoderException.
                if(PartMap.getSlot(category) != part.slot())
                    throw new IllegalArgumentException("Teil " + part.id() + " hat eine ungültige Kategorie");
                PartMap.map(category, part.part());
            }
        }

        // Register races
        RaceMap.clear();
        // Every species is resolved first, which needs PartMap filled above.
        Pair[] races = new Pair[unresolvedRaces.length];
        for(int z = 0; z < races.length; ++z) {
            final UnresolvedRaceInfo unresolved = unresolvedRaces[z];
            Species race = resolveSpecies(unresolved.unresolved());
            races[z] = new Pair<>(unresolved.id(), new RPacketRegistry.RaceInfo(race, unresolved.base(),
                                                                                unresolved.isBase()));
        }
        // All races are mapped before any base link is made, so a subtype may come before its base
        // in the list.
        for(Pair<String, RPacketRegistry.RaceInfo> race : races) {
            if(race.second().isBase())
                RaceMap.mapBase(race.first(), race.second().species());
            else
                RaceMap.map(race.first(), race.second().species());
        }
        for(Pair<String, RPacketRegistry.RaceInfo> race : races) {
            if(race.second().base() != null) {
                // Base races are found with byBaseName, so only races mapped with mapBase can
                // serve as a base.
                Species base = RaceMap.byBaseName(race.second().base());
                if(base == null)
                    throw new DecoderException("Spezies " + race.second().base() + " existiert nicht");
                base.subTypes.add(race.second().species());
                race.second().species().base = base;
            }
        }

        // Register items
        ItemMap.clear();
        // Armor tags are collected anew in ArmorMap while tags are set below.
        ArmorMap.clear();
        // First pass links blocks and maps every item, so the container pass can find items that
        // appear later in the list.
        for(Pair<String, RPacketRegistry.ItemInfo> item : items) {
            if(item.second().block() != null) {
                Block block = BlockMap.byName(item.second().block());
                if(block == null)
                    throw new DecoderException("Block " + item.second().block() + " existiert nicht");
                item.second().item().setBlock(block);
            }
            ItemMap.map(item.first(), item.second().item());
        }
        // Second pass sets container items once all ids are mapped.
        for(Pair<String, RPacketRegistry.ItemInfo> item : items) {
            if(item.second().container() != null) {
                Item container = ItemMap.byName(item.second().container());
                if(container == null)
                    throw new DecoderException("Gegenstand " + item.second().container() + " existiert nicht");
                item.second().item().setContainerItem(container);
            }
        }
        // Third pass builds the tags; by now RaceMap and ItemMap are filled for the suppliers that
        // look things up.
        for(int z = 0; z < items.length; ++z) {
            if(tags[z] != null) {
                ItemTag tag = tags[z].get();
                items[z].second().item().setTag(tag);
                if(tag instanceof ItemTags.ArmorInfo armor)
                    ArmorMap.map(armor);
            }
        }

        // Register recipes
        CraftMap.clear();
        // Recipes turn their item ids into stacks here, which needs the item registration above.
        for(RPacketRegistry.Recipe recipe : recipes)
            CraftMap.map(recipe.tier(), item(recipe.inputs()), item(recipe.outputs()));

        // Read textures
        num = buf.readVarInt();
        RPacketRegistry.TextureInfo[] textures = new RPacketRegistry.TextureInfo[num];
        for(int z = 0; z < num; ++z) {
            String id = buf.readString(256);
            int width = buf.readInt();
            int height = buf.readInt();
            // Each pixel is a four-byte int, so a texture needing more bytes than the whole
            // payload is rejected before allocation; long arithmetic keeps 50000x50000 from
            // overflowing. A 64x64 texture needs 16384 bytes.
            if(width < 0 || height < 0 || (long)width * (long)height * 4L > (long)payload.length)
                throw new DecoderException("Textur " + id + " hat eine ungültige Größe (" + width + "x" + height + ")");
            // Pixels are read row after row as width times height ints.
            int[] data = new int[width * height];
            for(int n = 0; n < data.length; ++n)
                data[n] = buf.readInt();
            textures[z] = new RPacketRegistry.TextureInfo(id, width, height, data);
        }

        // Read state models
        Map<String, State> stateMap = new HashMap<>();
        // State models are addressed as block name, a hash sign and the state's full id.
        for(Block block : BlockMap.blocks()) {
            for(State state : block.getValidStates())
                stateMap.put(BlockMap.getName(block) + "#" + state.getFullId(), state);
        }
        num = buf.readVarInt();
        // Identity maps key by the exact state and item objects rather than equals.
        Map<State, Model> resolvedStateModels = new IdentityHashMap<>(num);
        for(int z = 0; z < num; ++z) {
            final String id = buf.readString(512);
            State state = stateMap.get(id);
            if(state == null)
                throw new DecoderException("Blockzustand " + id + " existiert nicht");
            Model model = readModel(buf);
            resolvedStateModels.put(state, model);
        }

        // Read item models
        num = buf.readVarInt();
        // Item models reuse the model already read for a block state, so every item listed here
        // must have a block.
        Map<Item, Model> resolvedtemModels = new IdentityHashMap<>(num);
        for(int z = 0; z < num; ++z) {
            final String id = buf.readString(128);
            Item item = ItemMap.byName(id);
            if(item == null)
                throw new DecoderException("Gegenstand " + id + " existiert nicht");
            // An item without a block has no state to borrow a model from and is rejected.
            Block block = item.getBlock();
            if(block == null)
                throw new DecoderException("Gegenstand " + id + " besitzt keinen Block");
            // The sent string is only the state id; the item's block name is prefixed to match the
            // keys built above.
            final String sid = BlockMap.getName(block) + "#" + buf.readString(512);
            State state = stateMap.get(sid);
            if(state == null)
                throw new DecoderException("Blockzustand " + sid + " existiert nicht");
            // The state must have received a model in the previous section.
            Model mdl = resolvedStateModels.get(state);
            if(mdl == null)
                throw new DecoderException("Modell für " + sid + " existiert nicht");
            resolvedtemModels.put(item, mdl);
        }
        // The lookup by name is only needed for model reading and is cleared afterwards.
        stateMap.clear();

        // Read sounds
        SoundMap.clear();
        // Every sound id is mapped, but only ids sent with non-empty data are passed on to the
        // client.
        num = buf.readVarInt();
        List<Pair<String, byte[]>> sounds = new ArrayList<>();
        for(int z = 0; z < num; ++z) {
            final String id = buf.readString(128);
            SoundMap.map(id);
            byte[] data = buf.readByteArray();
            if(data.length > 0)
                sounds.add(new Pair<>(id, data));
        }

        // Read instrument banks
        num = buf.readVarInt();
        // Each bank always holds 256 instruments.
        Instrument[][] banks = new Instrument[num][];
        for(int z = 0; z < num; ++z)
            banks[z] = readBank(buf);

        // Load stuff into client
        ChunkDebug.updateStates();
        // Debug chunk states are updated after the new block states exist, then textures, models,
        // sounds and banks are handed to the client.
        gm.loadServerTextures(textures, resolvedStateModels, resolvedtemModels, sounds, banks);

        // Release buffer
        buffer.release();
    }
}
