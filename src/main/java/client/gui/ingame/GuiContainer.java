/*
 * Renders an inventory screen that combines three areas: a recipe list in the left column, a grid
 * of slot buttons for the open container, its armor row and the player's items, and a browsable
 * item grid with tab buttons, a search field and a scroll bar. Mouse events flow from mouse and
 * mouserel into mouseClicked and mouseReleased. Those call handleMouseClick, which applies the
 * click locally, sends a CPacketClick and rebuilds the recipe list. For tile containers, values
 * arriving through updateProgressBar feed the header, description and bars. init must run before
 * any drawing or clicking, because it sets gm.player.openContainer, builds every button and fixes
 * the coordinates that the helpers and hit tests use. The item list, the chosen tab and the recipe
 * filter are static, so they carry over between screens.
 */
package client.gui.ingame;

import client.gui.element.ActButton;
import client.gui.element.Bar;
import client.gui.element.ButtonCallback;
import client.gui.element.DisplayLabel;
import client.gui.element.Field;
import client.gui.element.GuiList;
import client.gui.element.InventoryButton;
import client.gui.element.Label;
import client.gui.element.ListEntry;
import client.gui.element.PressType;
import client.gui.element.SelectableButton;
import client.input.Bind;
import client.input.Button;
import client.renderer.DrawBuf;
import client.renderer.Drawing;
import client.renderer.item.RenderItem;
import client.window.Draw;

import common.dimension.Dimension;
import common.enchantment.Enchantment;
import common.enchantment.EnchantmentHelper;
import common.entity.living.Attribute;
import common.entity.living.Living;
import common.init.Color;
import common.init.CraftMap;
import common.init.DimensionMap;
import common.init.Equipment;
import common.init.ItemMap;
import common.init.Textures;
import common.inventory.Container;
import common.inventory.ContainerChest;
import common.inventory.ContainerTile;
import common.inventory.IInventory;
import common.inventory.InventoryBasic;
import common.inventory.Slot;
import common.inventory.SlotCommon;
import common.item.CheatTab;
import common.item.ItemStack;
import common.item.ItemTag;
import common.item.ItemTags;
import common.item.Special;
import common.packet.CPacketAction;
import common.packet.CPacketCheat;
import common.packet.CPacketClick;
import common.tileentity.Status;
import common.util.BaseEnum;
import common.util.ExtMath;
import common.vars.Vars;
import common.world.LocalPos;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The list rows are RecipeEntry objects, rebuilt by refreshList. Everything else on the screen
 * consists of elements added in init.
 */
public class GuiContainer extends GuiList<GuiContainer.RecipeEntry> {
    /**
     * Prints at most three decimals and drops trailing zeros: 1.5 prints as "1.5", 2.0 as "2" and
     * 1.23456 as "1.235".
     */
    private static final DecimalFormat DECIMALFORMAT = new DecimalFormat("#.###");
    /**
     * Filled by setCurrentTab and read by drawSlots, clickSide, scroll and needsScrollBars.
     * Because it is static, every open GuiContainer shares one filtered list.
     */
    private static final List<ItemStack> ITEM_LIST = new ArrayList<>();
    /**
     * Static so that the last chosen tab is selected again the next time a screen runs init.
     */
    private static CheatTab selectedTab = CheatTab.ALL;
    /**
     * Static recipe filter. It is changed by the mode buttons and read by refreshList.
     */
    private static SelectionMode selectionMode = SelectionMode.CRAFTABLE;

    /**
     * Shortens a count to fit a 32-pixel slot. Negative input gives "0", 950 gives "950", 1500
     * gives "1K", 250000 gives ".2M", 5000000 gives "5M", 250000000 gives ".2B" and 2000000000
     * gives "2B+". Integer division truncates, so 1999 prints as "1K".
     */
    public static String formatAmount(int amount) {
        if (amount < 0) {
            return "0";
        } else if (amount < 1000) {
            return "" + amount;
        } else if (amount < 100000) {
            return (amount / 1000) + "K";
        } else if (amount < 1000000) {
            // Between 100000 and 999999 the value is shown as tenths of a million with a leading
            // dot, so 990000 prints as ".9M".
            return "." + (amount / 100000) + "M";
        } else if (amount < 100000000) {
            return (amount / 1000000) + "M";
        } else if (amount < 1000000000) {
            return "." + (amount / 100000000) + "B";
        } else {
            return (amount / 1000000000) + "B+";
        }
    }

    /**
     * Builds one string per tooltip line. The first line is the coloured name, which gets a yellow
     * count prefix when the stack size is not 1. Lines follow for description, tool, origin,
     * flags, enchantments, attribute modifiers, weight, category and durability. renderToolTip
     * joins the lines, and setCurrentTab searches them, so adding a line here also makes its text
     * searchable.
     */
    protected List<String> getTooltip(ItemStack stack) {
        List<String> list = new ArrayList<>();
        String s = stack.getColoredName();
        if (stack.getSize() != 1) {
            s = "" + Color.YELLOW + stack.getSize() + " \uF000" + s;
        }
        s += "\uF000";
        list.add(s);
        if (stack.getItem().getDescription() != null) {
            for (String line : stack.getItem().getDescription()) {
                list.add(Color.GRAY + line);
            }
        }
        // Items with the NAVIGATOR special show local time, world epoch and time, the dimension's
        // base names in reverse array order, and the player's block position.
        if (stack.getItem().getSpecial() == Special.NAVIGATOR) {
            list.add(Color.ORANGE + gm.getLocalTime());
            list.add(Color.ORANGE + gm.player.worldObj.formatEpoch() + " T" + gm.player.worldObj.formatTime());
            String[] dims = gm.player.worldObj.dimension.getBaseNames();
            for (int i = dims.length - 1; i >= 0; i--) {
                list.add(Color.ORANGE + dims[i]);
            }
            LocalPos pos = gm.player.getPosition();
            list.add(Color.ORANGE + String.format("%s bei %d, %d, %d", gm.player.worldObj.dimension.getDisplay() + Color.ORANGE, pos.getX(), pos.getY(), pos.getZ()));
        }
        list.addAll(stack.getItem().getTooltips());
        ItemTag tag;
        if ((tag = stack.getItem().getTag()) instanceof ItemTags.ToolInfo) {
            ItemTags.ToolInfo tool = (ItemTags.ToolInfo) tag;
            int dmg;
            // The enchantment damage bonus is shown only when the tool type has a non-negative
            // base damage. A negative base damage forces it to 0, so no line is added.
            if ((dmg = tool.type().getDamage()) >= 0) {
                dmg = EnchantmentHelper.getDamageModifier(stack);
            } else {
                dmg = 0;
            }
            if (dmg > 0) {
                list.add(Color.DARK_VIOLET + "+" + dmg + " Verzauberungsschaden");
            }
        }
        // An origin name that does not resolve to a registered dimension is shown as "???".
        if (stack.getItem().getOrigin() != null && !stack.getItem().getOrigin().isEmpty()) {
            Dimension dim = DimensionMap.getDimension(stack.getItem().getOrigin());
            list.add(Color.ORANGE + "Herkunft: " + (dim == null ? "???" : dim.getDisplay()));
        }
        if (stack.getItem().isAdminItem()) {
            list.add(Color.RED + "Admin-Gegenstand");
        }
        if (stack.getItem().isMagnetic()) {
            list.add(Color.LIGHT_GRAY + "Magnetisch");
        }
        if (stack.getItem().isFragile()) {
            list.add(Color.YELLOW + "Zerbrechlich");
        }
        if (stack.getItem().canBeDyed()) {
            list.add("Farbe: #" + Integer.toHexString(stack.getDyeColor()).toUpperCase());
        }
        // An explosive item never shows its fuel value, because the fuel branch is reached only
        // when the explosive value is 0 or less.
        if (stack.getItem().getExplosive() > 0) {
            list.add(Color.RED + "Explosiv" + Color.CRIMSON + ": " + Color.DARK_RED + stack.getItem().getExplosive() + "x");
        } else if (stack.getItem().getFuelAmount() > 0) {
            list.add(Color.ORANGE + "Brennwert" + Color.YELLOW + ": " + Color.LIGHT_YELLOW + stack.getItem().getFuelAmount());
        }
        if (stack.isItemEnchanted()) {
            for (Map.Entry<Enchantment, Integer> enc : stack.getEnchantments()) {
                list.add(enc.getKey().getFormattedName(enc.getValue()));
            }
        }
        Map<Attribute, Float> mods = stack.getAttributeModifiers();
        // putAll makes an armor modifier replace a regular modifier for the same attribute, so
        // each attribute appears at most once.
        mods.putAll(stack.getArmorModifiers(gm.player, null));
        if (!mods.isEmpty()) {
            list.add("");
            for (Map.Entry<Attribute, Float> entry : mods.entrySet()) {
                float amt = entry.getValue();
                // For stacks of several items the total comes first and the per-item value is
                // bracketed. An amount of 1.5 on a stack of 4 gives "+6 <attribute> [4x +1.5]".
                // Modifiers of exactly 0 add no line.
                if (stack.getSize() != 1) {
                    double total = (double) amt * stack.getSize();
                    if (amt > 0) {
                        list.add(Color.BLUE + String.format("+%s %s [%dx +%s]", DECIMALFORMAT.format(total), entry.getKey(), stack.getSize(), DECIMALFORMAT.format(amt)));
                    } else if (amt < 0) {
                        list.add(Color.RED + String.format("-%s %s [%dx -%s]", DECIMALFORMAT.format(total * -1), entry.getKey(), stack.getSize(), DECIMALFORMAT.format(amt * -1)));
                    }
                } else {
                    if (amt > 0) {
                        list.add(Color.BLUE + String.format("+%s %s", DECIMALFORMAT.format(amt), entry.getKey()));
                    } else if (amt < 0) {
                        list.add(Color.RED + String.format("-%s %s", DECIMALFORMAT.format(amt * -1), entry.getKey()));
                    }
                }
            }
        }
        // When the size is not 1 the total is shown with a breakdown. A stack of 3 items weighing
        // 2 each gives "Gewicht: 6 (3x 2)".
        list.add("Gewicht: " + (stack.getSize() != 1 ? (stack.getSize() * stack.getItem().getWeight()) + " (" + stack.getSize() + "x " + stack.getItem().getWeight() + ")" : stack.getItem().getWeight()));
        if (stack.getItem().getCategory() != null) {
            list.add("Kategorie: " + stack.getItem().getCategory());
        }
        if (stack.getItem().canBeDamaged()) {
            // Remaining durability is max damage minus damage, shown only once damaged. With max
            // 100 and damage 30 the line reads "Haltbarkeit: 70 / 100", and an undamaged item
            // reads "Haltbarkeit: 100".
            list.add("Haltbarkeit: " + (stack.isDamaged() ? (stack.getItem().getMaxDamage() - stack.getDamage()) + " / " : "") + stack.getItem().getMaxDamage());
        }
        if (gm.developerMode) {
            list.add(Color.GRAY + ItemMap.getName(stack.getItem()));
        }
        return list;
    }

    public ItemStack getHoverItem(Slot slot) {
        // Returns the stack on the cursor if there is one, otherwise the cheat stack, otherwise
        // null. The slot argument is not read.
        return gm.player != null && gm.player.getMouseItem() != null ? gm.player.getMouseItem() : cheatStack != null ? cheatStack : null;
    }

    public void mouse(Button btn, int x, int y, boolean ctrl, boolean shift) {
        // The list base handles the press first. The button's ordinal then becomes the numeric
        // button that mouseClicked compares against 0, 1 and 2.
        super.mouse(btn, x, y, ctrl, shift);
        mouseClicked(x, y, btn.ordinal());
    }

    public void mouserel(Button btn, int x, int y) {
        // Same ordering as mouse: the list base sees the release before the slot logic in
        // mouseReleased.
        super.mouserel(btn, x, y);
        mouseReleased(x, y, btn.ordinal());
    }

    /**
     * A deferred count-and-durability overlay. Stacks drawn during a frame queue one of these, and
     * drawOverlays renders and clears the queue afterwards.
     */
    private class Overlay {
        private final ItemStack stack;
        private final int x;
        private final int y;
        private final String alt;

        private Overlay(ItemStack stack, int x, int y, String alt) {
            this.stack = stack;
            this.x = x;
            this.y = y;
            this.alt = alt;
        }
    }

    /**
     * Filled by drawSlot and drawItemStack and emptied by drawOverlays, so its entries live for a
     * single frame.
     */
    protected final List<Overlay> drawnOverlays = new ArrayList<>();
    protected RenderItem itemRender;
    /**
     * The hoverable slot under the mouse during the last drawSlots pass. drawScreen resets it to
     * null first. dropItem, renameItem and the tooltip in drawScreen read it.
     */
    private Slot theSlot;
    /**
     * The container whose slots are laid out as buttons. It is chosen once in the constructor and
     * never replaced.
     */
    public final Container inventorySlots;
    /**
     * One button per container slot, in the same order as inventorySlots.inventorySlots. Each is
     * created in init.
     */
    private InventoryButton[] invButtons;
    /**
     * When true, the next release is swallowed. The constructor sets it, and so does a press that
     * picks up a stack, so that the release does not put the stack straight back.
     */
    private boolean ignoreMouseUp;
    /**
     * Time of the previous press. It is set to 0 after a double-click and whenever the hand is
     * empty after a release, so the next press cannot pair with an older one.
     */
    private long lastClickTime;
    private Slot lastClickSlot;
    private int lastClickButton;
    private boolean doubleClick;
    /**
     * The stack that was in the slot at the moment of a shift-press. A shift double-click moves
     * every stack that accepts it.
     */
    private ItemStack shiftClickedSlot;
    private final String display;
    private final int tier;
    private int hover_x;
    private int hover_y;
    private String tooltip;
    /**
     * Scroll position of the item grid as a fraction from 0 to 1. It is set by dragging, by the
     * wheel, and reset to 0 on each tab change.
     */
    private float currentScroll;
    private boolean isScrolling;
    /**
     * Left-button state from the previous frame, so that drawScreen starts a drag only on the
     * frame the button goes down.
     */
    private boolean wasClicking;
    /**
     * A copy of a grid item held at the cursor in cheat mode. While it is set, clicks place it
     * into slots instead of doing normal slot handling.
     */
    private ItemStack cheatStack;
    /**
     * Pixel origin of the item grid. cheatWidth and cheatHeight below count 36-pixel cells.
     */
    private int cheatX;
    private int cheatY;
    private int cheatWidth;
    private int cheatHeight;
    private Label cheatLabel;
    private Field cheatSearch;
    /**
     * The search text last applied by setCurrentTab. updateScreen compares the field to it, so
     * filtering runs only when the text changes.
     */
    private String cheatLast;
    private Label inventoryLabel;
    private SelectableButton[] modeButtons;
    private SelectableButton[] cheatButtons;
    /**
     * Origin that the label, display, bar, slot and button helpers add to their arguments. It is
     * valid only after init has run its layout.
     */
    private int controlX;
    private int controlY;
    private Label header;
    private DisplayLabel desc;
    private Bar progress;
    private Bar temperature;
    private Bar[] resources;

    /**
     * Holds only the player's slots. It is used for a crafting screen with a positive tier and no
     * container slots.
     */
    private class ContainerCraftingClient extends Container {
        public ContainerCraftingClient(Living inv) {
            addPlayerSlots(inv);
        }

        public boolean canInteractWith(Living playerIn) {
            return true;
        }

        public ItemStack transferStackInSlot(Living playerIn, int index) {
            // Returns null, so a shift-transfer in this container moves nothing on the client
            // side.
            return null;
        }
    }

    /**
     * A client copy of a tile container. It keeps eight resource channels and the temperature,
     * progress and status values pushed in through updateProgressBar, and mirrors them into the
     * header, description and bars.
     */
    private class ContainerTileClient extends ContainerTile {
        /**
         * Text templates for the eight resource bars. They start as empty strings and are filled
         * in by string updates with ids 40 to 47.
         */
        private final String[] formats = new String[8];
        private final int values[] = new int[8];
        private final int capacities[] = new int[8];
        private final int overcharges[] = new int[8];
        private final int undercharges[] = new int[8];
        private final int entropies[] = new int[8];
        private int temperature;
        private int maxTemp;
        private int progress;
        private int total;
        private Status status = Status.OFF;

        public ContainerTileClient(Living player, int inputs, IInventory tileInv) {
            super(player, tileInv, inputs);
            Arrays.fill(formats, "");
        }

        @Override
        public boolean canInteractWith(Living playerIn) {
            return true;
        }

        /**
         * Substitutes the channel's numbers into its template. For channel 2 with template
         * "%amount / %capacity", value 5 and capacity 10, the result is "5 / 10".
         */
        private String format(int id) {
            return formats[id].replace("%amount", "" + values[id]).replace("%undercharge", "" + undercharges[id]).replace("%overcharge", "" + overcharges[id]).replace("%capacity", "" + capacities[id]).replace("%entropy", "" + entropies[id]);
        }

        private void updateProgress() {
            GuiContainer.this.progress.visible = true;
            // The text stays empty until total is positive and progress is non-negative. Progress
            // 30 of 120 shows "30/120 (25.0 %)".
            GuiContainer.this.progress.setText(total > 0 && progress >= 0 ? String.format("%d/%d (%.1f %%)", progress, total, (float) progress / (float) total * 100) : "");
            GuiContainer.this.progress.setProgress(total, progress);
        }

        private void updateTemperature() {
            GuiContainer.this.temperature.visible = true;
            // Integer.MAX_VALUE for maxTemp means no limit is shown. The unused extra argument is
            // ignored by String.format. Temperature 300 with maximum 1000 reads "t: 300 °C (max.
            // 1000 °C)".
            GuiContainer.this.temperature.setText(String.format("t: %d °C" + (maxTemp == Integer.MAX_VALUE ? "" : " (max. %d °C)"), temperature, maxTemp));
            // With a maximum set, the bar runs from temperature to maxTemp. Without one, the
            // maximum equals the temperature, so the bar is full, except that OFF and BROKEN use a
            // maximum of 0.
            GuiContainer.this.temperature.setProgress(maxTemp == Integer.MAX_VALUE ? status == Status.OFF || status == Status.BROKEN ? 0 : temperature : maxTemp, temperature);
        }

        private void updateResource(int id) {
            // Any update to a channel makes its bar visible. Unused channels stay hidden from
            // addElements.
            resources[id].visible = true;
            resources[id].setText(format(id));
            resources[id].setProgress(capacities[id], values[id]);
        }

        @Override
        public void updateProgressBar(int id, int data) {
            // Ids are decoded as follows. 40 is temperature, 41 progress, 42 total, 43 status and
            // 45 maximum temperature. Ids 0 to 39 are five blocks of eight: values, capacities,
            // overcharges, undercharges and entropies, with id % 8 as the channel. Id 17, for
            // example, sets the capacity of channel 1. Other ids, including 44, change nothing
            // here.
            if (id == 40) {
                temperature = data;
                updateTemperature();
            } else if (id == 41) {
                progress = data;
                updateProgress();
            } else if (id == 42) {
                total = data;
                updateProgress();
            } else if (id == 43) {
                // The modulo wraps out-of-range data back into the enum, so data equal to the
                // number of statuses plus 1 selects the second status.
                status = Status.values()[data % Status.values().length];
                header.setText(status.color + status.name);
            } else if (id == 45) {
                maxTemp = data;
                updateTemperature();
            } else if (id / 8 == 0) {
                values[id % 8] = data;
                updateResource(id % 8);
            } else if (id / 8 == 1) {
                capacities[id % 8] = data;
                updateResource(id % 8);
            } else if (id / 8 == 2) {
                overcharges[id % 8] = data;
                updateResource(id % 8);
            } else if (id / 8 == 3) {
                undercharges[id % 8] = data;
                updateResource(id % 8);
            } else if (id / 8 == 4) {
                entropies[id % 8] = data;
                updateResource(id % 8);
            }
        }

        @Override
        public void updateProgressBar(int id, String data) {
            // Id 44 is tested first and goes to the description. As a result, only the other ids
            // from 40 to 47 set a format template through the id / 8 == 5 branch.
            if (id == 44) {
                desc.setText(data);
            } else if (id / 8 == 5) {
                formats[id % 8] = data;
                updateResource(id % 8);
            }
        }

    }

    public GuiContainer(Living player, String title, int tier, int slotCount, int inputs) {
        // The constructor chooses the container. A non-negative input count makes a tile
        // container, otherwise a positive slot count makes a chest. Otherwise a positive tier
        // makes a player-only crafting container, and with none of these the player's own
        // inventory container is used.
        this.display = title;
        this.tier = tier;
        // Makes the first release after the screen is built a no-op in mouseReleased.
        this.ignoreMouseUp = true;
        if (inputs >= 0) {
            this.inventorySlots = new ContainerTileClient(player, inputs, new InventoryBasic(slotCount));
        } else if (slotCount > 0) {
            this.inventorySlots = new ContainerChest(player, new InventoryBasic(slotCount));
        } else {
            if (tier > 0) {
                this.inventorySlots = new ContainerCraftingClient(player);
            } else {
                this.inventorySlots = player.inventoryContainer;
            }
        }
        this.invButtons = new InventoryButton[this.inventorySlots.inventorySlots.size()];
    }

    public GuiContainer(Living player) {
        // Default screen: the player's own inventory with tier 0, no extra slots and no inputs.
        this(player, "Inventar", 0, 0, -1);
    }

    /**
     * Like the other helpers below, this adds controlX and controlY, so it must be called after
     * init has set them. addElements meets this by running last in init.
     */
    public Label label(String text, int x, int y) {
        return add(new Label(controlX + x, controlY + y, 300, text, true));
    }

    public DisplayLabel display(String text, int x, int y, int w, int lines) {
        return add(new DisplayLabel(controlX + x, controlY + y, w, lines, text));
    }

    public Bar bar(int x, int y, int w, int h) {
        return add(new Bar(controlX + x, controlY + y, w, h));
    }

    public InventoryButton slot(int x, int y, int w, int h) {
        return add(new InventoryButton(controlX + x, controlY + y, w, h, null, 1, 1));
    }

    public ActButton button(int x, int y, int w, int h, ButtonCallback callback, String text) {
        return add(new ActButton(controlX + x, controlY + y, w, h, callback, text));
    }

    @Override
    public int getSlotHeight() {
        // The 76-pixel row height is also used by RecipeEntry.select to place the craft button hit
        // area.
        return 76;
    }

    @Override
    public boolean canDrawListBackground() {
        return false;
    }

    @Override
    public boolean canDrawListHover() {
        return false;
    }

    /**
     * Reloads the list with new items.
     */
    public void refreshList() {
        // The selection is restored by recipe identity, so it survives a rebuild while that recipe
        // is still in the new list.
        RecipeEntry selected = getSelected();
        elements.clear();
        resetList();
        List<CraftMap.IRecipe> list;
        switch (selectionMode) {
            case HERE:
                // Items craftable at this workstation
                list = CraftMap.getRecipeList(tier);
                break;
            case MATERIALS:
                // Items craftable with all available materials
                list = gm.player != null ? CraftMap.getMatching(gm.player, 9001) : new ArrayList<>();
                break;
            case CRAFTABLE:
                // Items craftable at this workstation with the current set of materials
                list = gm.player != null ? CraftMap.getMatching(gm.player, tier) : new ArrayList<>();
                break;
            default:
                // All recipes regardless of tier
                list = CraftMap.getRecipeList(9001);
                break;
        }
        for (CraftMap.IRecipe recipe : list) {
            elements.add(new RecipeEntry(recipe));
            if (selected != null && recipe == selected.recipe) {
                setSelected(elements.size() - 1);
            }
        }
        // Keeps the restored selection in view after the list was rebuilt.
        scrollToSelected();
    }

    public final String getTitle() {
        return display;
    }

    public enum SelectionMode implements BaseEnum<SelectionMode> {
        ALL("Alle"), HERE("Verfügbar"), MATERIALS("Vollständig"), CRAFTABLE("Herstellbar");
        public final String display;

        SelectionMode(String display) {
            this.display = display;
        }
    }

    public void init(int width, int height) {
        super.init(width, height);
        int cwidth = 450;
        int bwidth = 110;

        // The recipe list is cwidth pixels wide. The inventory panels below start at side_left,
        // which equals cwidth.
        setDimensions(0, cwidth, height, 28, height - 12);

        this.modeButtons = new SelectableButton[SelectionMode.values().length];

        for (int i = 0; i < this.modeButtons.length; i++) {
            final SelectionMode mode = SelectionMode.values()[i];
            // Centres the mode buttons inside cwidth. With 4 modes, (450 - 110*4 - 2*3) / 2 = 2,
            // so button i starts at x = 2 + i * 112.
            this.modeButtons[i] = add(new SelectableButton((cwidth - bwidth * SelectionMode.values().length - 2 * (SelectionMode.values().length - 1)) / 2 + (i) * (bwidth + 2), 2, bwidth, 0, new ButtonCallback() {
                public void use(ActButton elem, PressType action) {
                    selectionMode = mode;
                    for (SelectableButton btn : modeButtons) {
                        // Exactly one mode button stays selected: the one pressed.
                        btn.setSelected(btn == elem);
                    }
                    refreshList();
                }
            }, mode.display, selectionMode == mode));
        }
        refreshList();

        this.itemRender = gm.getRenderItem();
        this.tooltip = null;
        this.cheatStack = null;
        // handleMouseClick calls slotClick on gm.player.openContainer, so this assignment must
        // come before any click.
        gm.player.openContainer = this.inventorySlots;

        // Count the container slots on each side
        boolean invLeft = false;
        boolean invRight = false;
        int leftSlots = 0;
        int rightSlots = 0;
        // Counts only the container's own slots, which sit before the armor block. A right-side
        // slot is counted on the right. SlotCommon marks that side as a packed grid drawn as one
        // region rather than separate framed slots.
        for (int i = 0; i < this.inventorySlots.getPlayerInventoryOffset() - Equipment.ARMOR_SLOTS; i++) {
            Slot slot = this.inventorySlots.inventorySlots.get(i);
            if (slot.slotRight) {
                rightSlots++;
            } else {
                leftSlots++;
            }
            if (slot instanceof SlotCommon) {
                if (slot.slotRight) {
                    invRight = true;
                } else {
                    invLeft = true;
                }
            }
        }
        // A container with slots on only one side, and not a tile container, gets the whole width
        // for that side.
        boolean slimInv = (leftSlots == 0 || rightSlots == 0) && !(inventorySlots instanceof ContainerTileClient);
        int gap = 2;
        int border = 2;
        int frame = 16;
        int title_h = 20;
        int cheat_w = 36;
        int cheat_h = 40;
        // A tile container reserves a 382-pixel column (16 + 350 + 16) for its header and bars.
        int area = !(inventorySlots instanceof ContainerTileClient) ? 0 : frame + 350 + frame;
        int side_left = cwidth;
        int side_right = 450;
        int sides = side_left + side_right;
        // Columns of the player grid. With fbX 1920: (1920 - 16 - 2 - 2 - 900 - 16) / 32 = 30. The
        // clamp keeps at least 1 column on narrow windows.
        int item_w = (gm.fbX - frame - border - border - sides - frame) / 32;
        item_w = item_w < 1 ? 1 : item_w;
        // Rounds rows up so that item_w * item_h covers 256 cells. With 30 columns this is (256 +
        // 29) / 30 = 9 rows.
        int item_h = (256 + item_w - 1) / item_w;
        int player_w = border + item_w * 32 + border;
        // The panel height adds the title, the armor row and the grid. With 9 rows it is 20 + 2 +
        // 32 + 2 + 2 + 2 + 288 + 2 = 350.
        int player_h = title_h + border + 32 + border + gap + border + item_h * 32 + border;
        int player_x = side_left + frame;
        int player_y = gm.fbY - frame - player_h;
        int player_x2 = player_x + player_w;
        int player_y2 = player_y + player_h;
        // A packed side spends 32 pixels per column. A framed side spends 2 + 32 + 2 + 2 = 38
        // pixels including the gap. Without a slim layout, both sides share the remaining width
        // and use the same column count.
        int slots_w = slimInv
                ? (gm.fbX - frame - border - (invLeft ? border : 0) - area - sides - frame) / (invLeft ? 32 : border + 32 + border + gap)
                : (gm.fbX - frame - border - (invLeft ? border : 0) - area - border - (invRight ? border : 0) - sides - frame) / ((invLeft ? 32 : border + 32 + border + gap) + (invRight ? 32 : border + 32 + border + gap));
        slots_w = slots_w < 1 ? 1 : slots_w;
        // Ceiling division: 7 slots over 3 columns gives 3 rows, and 0 slots is raised to 1 row.
        int left_slots_h = (leftSlots + slots_w - 1) / slots_w;
        left_slots_h = left_slots_h < 1 ? 1 : left_slots_h;
        int left_w = border + slots_w * (invLeft ? 32 : border + 32 + border) + (invLeft ? 0 : (slots_w - 1) * gap) + (invLeft ? border : 0);
        int left_h = title_h + border + left_slots_h * (invLeft ? 32 : border + 32 + border) + (invLeft ? 0 : (left_slots_h - 1) * gap) + (invLeft ? border : 0);
        int left_x = side_left + frame;
        int left_y = frame;
        int left_x2 = left_x + left_w;
        int left_y2 = left_y + left_h;
        int right_slots_h = (rightSlots + slots_w - 1) / slots_w;
        right_slots_h = right_slots_h < 1 ? 1 : right_slots_h;
        int right_w = border + slots_w * (invRight ? 32 : border + 32 + border) + (invRight ? 0 : (slots_w - 1) * gap) + (invRight ? border : 0);
        int right_h = title_h + border + right_slots_h * (invRight ? 32 : border + 32 + border) + (invRight ? 0 : (right_slots_h - 1) * gap) + (invRight ? border : 0);
        // side_left cancels out of sides, so the right panel ends frame + side_right pixels from
        // the window's right edge.
        int right_x = side_left + gm.fbX - frame - sides - right_w;
        int right_y = frame;
        int right_x2 = right_x + right_w;
        int right_y2 = right_y + right_h;
        int i_left = 0;
        int i_right = 0;

        for (int j = 0; j < this.invButtons.length; j++) {
            Slot slot = this.inventorySlots.inventorySlots.get(j);
            int x;
            int y;
            int w = 1;
            int h = 1;
            // Player inventory slots fill the grid row by row. With 30 columns, index 31 lands in
            // column 1 of row 1. Each button also gets the grid's column and row counts.
            if (slot.slotNumber >= this.inventorySlots.getPlayerInventoryOffset()) {
                int k = slot.slotNumber - this.inventorySlots.getPlayerInventoryOffset();
                x = player_x + border + k % item_w * 32;
                y = player_y + title_h + border + 32 + border + gap + border + k / item_w * 32;
                w = item_w;
                h = item_h;
            } else if (slot.slotNumber >= this.inventorySlots.getPlayerInventoryOffset() - Equipment.ARMOR_SLOTS) {
                int k = slot.slotNumber - (this.inventorySlots.getPlayerInventoryOffset() - Equipment.ARMOR_SLOTS);
                x = player_x + border + k * (32 + border + gap + border);
                y = player_y + title_h + border;
            } else if (slot.slotRight) {
                int k = i_right++;
                // When the right side has fewer slots than columns they are pushed to the right
                // edge. With 6 columns and 2 slots, the indices 0 and 1 go to columns 4 and 5.
                x = right_x + border + (rightSlots < slots_w ? k + slots_w - rightSlots : k) % slots_w * (32 + (invRight ? 0 : border + gap + border));
                y = right_y + title_h + border + k / slots_w * (32 + (invRight ? 0 : border + gap + border));
                // Packed sides pass their column and row counts to every button. Framed sides keep
                // 1 by 1.
                if (invRight) {
                    w = (rightSlots < slots_w ? rightSlots : slots_w);
                    h = right_slots_h;
                }
            } else {
                int k = i_left++;
                x = left_x + border + k % slots_w * (32 + (invLeft ? 0 : border + gap + border));
                y = left_y + title_h + border + k / slots_w * (32 + (invLeft ? 0 : border + gap + border));
                if (invLeft) {
                    w = (leftSlots < slots_w ? leftSlots : slots_w);
                    h = left_slots_h;
                }
            }
            this.invButtons[j] = this.add(new InventoryButton(x, y, 32, 32, slot, w, h));
        }

        // Tile controls start one frame to the right of the left panel.
        this.controlX = left_x2 + frame;
        this.controlY = frame;

        // The item grid starts 4 pixels to the right of whichever is wider, the player panel or
        // the right panel.
        int cx = Math.max(player_x2, right_x2);
        this.cheatX = cx + 4;
        this.cheatY = 32;
        // Whole 36-pixel cells that fit after a 32-pixel margin. With fbX 1920 and cx 1400 this is
        // (1920 - 1400 - 32) / 36 = 13, and it is never below 1.
        this.cheatWidth = Math.max((gm.fbX - cx - 32) / cheat_w, 1);
        // Rows left after subtracting 40 pixels for each row of tabs (tab count divided by
        // cheatWidth, rounded up) and 92 more. The result is never below 1.
        this.cheatHeight = Math.max((gm.fbY - cheat_h * ((CheatTab.values().length + (this.cheatWidth - 1)) / this.cheatWidth) - 92) / cheat_w, 1);
        this.cheatLabel = this.add(new Label(this.cheatX + 8, 7, this.cheatWidth * cheat_w, 0, "", true));
        // The search field sits below the grid and the tab rows and allows up to 128 characters.
        this.cheatSearch = this.add(new Field(this.cheatX, this.cheatY + this.cheatHeight * cheat_w + cheat_h * ((CheatTab.values().length + (this.cheatWidth - 1)) / this.cheatWidth) + 8, this.cheatWidth * cheat_w + 20, 0, 128, null, ""));
        this.cheatLast = "";

        this.cheatButtons = new SelectableButton[CheatTab.values().length];
        for (CheatTab tab : CheatTab.values()) {
            // Tabs are placed four per row by tab.getIndex(), each a quarter of the grid width and
            // 16 pixels tall, just below the grid.
            this.cheatButtons[tab.ordinal()] = this.add(new SelectableButton(this.cheatX + this.cheatWidth * cheat_w / 4 * (tab.getIndex() % 4) + 2, this.cheatY + this.cheatHeight * cheat_w + 8 + 16 * (tab.getIndex() / 4) + 2, this.cheatWidth * cheat_w / 4, 16, new ButtonCallback() {
                public void use(ActButton elem, PressType action) {
                    // The tab cannot be changed while a stack is on the cursor.
                    if (gm.player != null && gm.player.getMouseItem() == null) {
                        for (SelectableButton btn : cheatButtons) {
                            btn.setSelected(btn == elem);
                        }
                        setCurrentTab(tab);
                    }
                }
            }, tab.getName(), tab == selectedTab) {
                public void drawHover() {
                    super.drawHover();
                    if (!tab.getTooltip().isEmpty()) {
                        GuiContainer.this.hover(tab.getTooltip(), GuiContainer.this.gm.mouseX, GuiContainer.this.gm.mouseY);
                    }
                }

                public void updateText() {
                    // Centres the label using the small font instead of the button's default text
                    // placement.
                    Drawing.Vec2i size = Drawing.getSize(text, SMALLFONT);
                    text_x = (size_x - (margin_x1 + margin_x2) - size.xpos) / 2;
                    text_y = (size_y - (margin_y1 + margin_y2) - size.ypos + 1) / 2;
                }

                protected void drawForeground(int x, int y, int mouseX, int mouseY) {
                    Drawing.drawText(text, SMALLFONT, x + text_x, y + text_y, enabled ? gm.style.text_base : Drawing.mulColor(gm.style.text_base, 0.5f));
                }
            });
        }

        // Fills ITEM_LIST for the saved tab and resets the scroll before the first frame.
        this.setCurrentTab(selectedTab);

        this.add(new Label(player_x, player_y + title_h - 2, 300, "Inventar", true));
        // Shows inventory weight against capacity. The text is set in updateScreen.
        this.inventoryLabel = this.add(new Label(player_x2 - 180, player_y + title_h - 2, 300, "", true));
        this.add(new Label(side_left + frame, 7, 300, 0, this.getTitle(), true));

        // Runs last because the helpers it calls depend on controlX and controlY set above.
        this.addElements();
    }

    public void hover(String text, int x, int y) {
        // Only the last call in a frame takes effect, because drawOverlays draws and then clears
        // the tooltip.
        this.tooltip = text;
        this.hover_x = x + 16;
        this.hover_y = y + 16;
    }

    public void addElements() {
        // Only tile containers get the header, description and bars. The nine bars stay hidden
        // until ContainerTileClient receives data for them.
        if (inventorySlots instanceof ContainerTileClient) {
            this.header = this.label("", 16, 32);
            this.desc = this.display("", 16, 36, 320, 4);
            this.temperature = this.bar(14, 120, 324, 18);
            this.progress = this.bar(14, 140, 324, 18);
            this.resources = new Bar[8];
            for (int i = 0; i < 8; i++) {
                this.resources[i] = this.bar(14, 160 + i * 20, 324, 18);
                this.resources[i].visible = false;
            }
            this.progress.visible = false;
            this.temperature.visible = false;
        }
    }

    protected void drawSlots(int mx, int my) {
        for (int l = 0; l < this.invButtons.length; ++l) {
            InventoryButton slot = this.invButtons[l];

            this.drawSlot(slot);

            // Later buttons overwrite earlier ones, so if hit areas overlap, the last matching
            // slot becomes theSlot.
            if (this.isMouseOverSlot(slot, mx, my) && slot.getSlot().canHover()) {
                this.theSlot = slot.getSlot();
            }
        }

        // Rows that cannot be shown. For 100 items in 10 columns with 6 visible rows, size is 4
        // and a scroll of 0.5 gives off = (int)(2 + 0.5) = 2, so rows 2 to 7 are drawn. A list
        // shorter than the grid gives a negative size, and off is clamped to 0.
        int size = (ITEM_LIST.size() + (this.cheatWidth - 1)) / this.cheatWidth - this.cheatHeight;
        int off = (int) ((double) (this.currentScroll * (float) size) + 0.5D);
        if (off < 0) {
            off = 0;
        }

        for (int y = 0; y < this.cheatHeight; y++) {
            for (int x = 0; x < this.cheatWidth; x++) {
                int pos = x + (y + off) * this.cheatWidth;
                // Cells past the end of the list stay empty.
                if (pos >= 0 && pos < ITEM_LIST.size()) {
                    this.itemRender.zLevel = 100.0F;
                    Draw.enableDepth();
                    this.itemRender.renderInGui(ITEM_LIST.get(pos), this.cheatX + 36 * x + 2, this.cheatY + y * 36 + 2);
                    this.itemRender.zLevel = 0.0F;
                    if (this.isPointInRegion(this.cheatX + 36 * x + 2, this.cheatY + y * 36 + 2, 32, 32, gm.mouseX, gm.mouseY)) {
                        this.renderToolTip(ITEM_LIST.get(pos), mx, my);
                    }
                }
            }
        }
    }

    public void drawOverlays() {
        // Runs after all item models are drawn, so counts and bars appear over them. The queue is
        // cleared for the next frame.
        for (Overlay overlay : drawnOverlays) {
            renderOverlay(overlay.stack, overlay.x, overlay.y, overlay.alt);
        }
        drawnOverlays.clear();
        if (this.tooltip != null) {
            int width = Drawing.getBoxWidth(this.tooltip, FONT);
            // If the box would cross the right edge it flips to the left of the cursor.
            // Subtracting 32 makes up for the 16-pixel offset added in hover.
            Drawing.drawTextbox(this.tooltip, FONT, this.hover_x + width > gm.fbX ? this.hover_x - width - 32 : this.hover_x, this.hover_y, 0xaf000000);
        }
        this.tooltip = null;
    }

    public void drawScreen(int mouseX, int mouseY) {
        if (gm == null) {
            return;
        }

        // The scroll track is a 16-pixel column 4 pixels to the right of the grid, as tall as the
        // visible rows.
        boolean leftDown = Button.MOUSE_LEFT.isDown();
        int k = this.cheatX + this.cheatWidth * 36 + 4;
        int l = this.cheatY;
        int i1 = k + 16;
        int j1 = l + this.cheatHeight * 36;

        // A drag starts only on the frame the button goes down inside the track, and only when the
        // list overflows the grid.
        if (!this.wasClicking && leftDown && gm.mouseX >= k && gm.mouseY >= l && gm.mouseX < i1 && gm.mouseY < j1) {
            this.isScrolling = this.needsScrollBars();
        }

        if (!leftDown) {
            this.isScrolling = false;
        }

        this.wasClicking = leftDown;

        if (this.isScrolling) {
            // Keeps the 30-pixel thumb centred on the cursor. On a 216-pixel track with the mouse
            // 123 pixels down, (123 - 15) / (216 - 30) is about 0.58.
            this.currentScroll = (gm.mouseY - l - 15.0f) / (j1 - l - 30.0f);
            this.currentScroll = ExtMath.clampf(this.currentScroll, 0.0F, 1.0F);
        }

        Draw.disableDepth();
        // Cleared so that drawSlots sets it only if a slot is hovered this frame.
        this.theSlot = null;
        int i2 = 240;
        int j2 = 240;

        this.drawSlots(mouseX, mouseY);
        ItemStack stack = gm.player.getMouseItem();
        // A cursor stack takes precedence over a cheat stack.
        stack = stack == null ? cheatStack : stack;

        if (stack != null) {
            String s1 = null;

            if (stack == this.cheatStack) {
                // The cheat stack is labelled with a green plus and its formatted size instead of
                // the plain count.
                s1 = Color.DARK_GREEN + "+" + Color.GREEN + formatAmount(stack.getSize());
            }

            this.drawItemStack(stack, mouseX - 16, mouseY - 16, s1);
        }

        if (gm.player.getMouseItem() == null && this.cheatStack == null && stack != null) {
            this.renderToolTip(stack, mouseX, mouseY);
        } else if (gm.player.getMouseItem() == null && this.cheatStack == null && this.theSlot != null && this.theSlot.getHasStack()) {
            this.renderToolTip(this.theSlot.getStack(), mouseX, mouseY);
        }

        Draw.enableDepth();
    }

    private void drawItemStack(ItemStack stack, int x, int y, String altText) {
        DrawBuf.push();
        // The raised depth and z level of 200, against 100 for slots, draw the cursor stack in
        // front of the slot items.
        DrawBuf.translate(0.0F, 0.0F, 32.0F);
        this.itemRender.zLevel = 200.0F;
        this.itemRender.renderInGui(stack, x, y);
        drawnOverlays.add(new Overlay(stack, x, y, altText));
        this.itemRender.zLevel = 0.0F;
        DrawBuf.pop();
    }

    protected void renderToolTip(ItemStack stack, int x, int y) {
        List<String> list = this.getTooltip(stack);
        StringBuilder sb = new StringBuilder();
        // The first line keeps its own colour. Every following line starts on a new line in light
        // gray.
        for (int i = 0; i < list.size(); ++i) {
            if (i != 0) {
                sb.append("\n" + Color.LIGHT_GRAY + list.get(i));
            } else {
                sb.append(list.get(i));
            }
        }
        hover(sb.toString(), x, y);
    }

    public void draw() {
        super.draw();

        // The thumb moves along the track minus its own 30 pixels, so a scroll of 1 puts it flush
        // with the bottom.
        if (this.needsScrollBars()) {
            int k = this.cheatX + this.cheatWidth * 36 + 4;
            int l = this.cheatY;
            int m = l + this.cheatHeight * 36;
            Drawing.drawRect(k, l, 16, this.cheatHeight * 36, 0xff000000);
            Drawing.drawGradient(k, l + (int) ((m - l - 30) * this.currentScroll), 16, 30, gm.style.fill_top, gm.style.fill_btm, gm.style.brdr_top, gm.style.brdr_btm);
        }

        // The base overlay is drawn from here, and only while the window is active, because
        // drawOverlay below is overridden to do nothing.
        if (Bind.isWindowActive()) {
            super.drawOverlay();
        }
    }

    public void drawOverlay() {
    }

    public void drawPost() {
        // Slots, the cheat grid and the cursor stack are drawn after the main draw pass, so they
        // appear over the list and widgets.
        drawScreen(gm.mouseX, gm.mouseY);
    }

    private void drawSlot(InventoryButton btn) {
        int x = btn.getX();
        int y = btn.getY();
        ItemStack stack = btn.getSlot().getStack();
        boolean flag = false;
        ItemStack stack1 = gm.player.getMouseItem();
        String s = null;

        this.itemRender.zLevel = 100.0F;
        Draw.enableDepth();
        this.itemRender.renderInGui(stack, x, y);
        // The null text makes renderOverlay show the stack's own count.
        drawnOverlays.add(new Overlay(stack, x, y, s));
        this.itemRender.zLevel = 0.0F;
    }

    private Slot getSlotAtPosition(int x, int y) {
        // Returns the first button in slot order whose hit area contains the point, or null when
        // none does.
        for (int i = 0; i < this.invButtons.length; ++i) {
            InventoryButton btn = this.invButtons[i];

            if (this.isMouseOverSlot(btn, x, y)) {
                return btn.getSlot();
            }
        }

        return null;
    }

    private void mouseClicked(int mouseX, int mouseY, int mouseButton) {
        if (gm == null) {
            return;
        }

        // While a cheat stack is held, left and right clicks on a slot that allows it send a
        // CPacketCheat. Its flag is true only for a left click with more than one item. A right
        // click or Ctrl keeps the stack for more placements, and any other click drops it.
        if (this.cheatStack != null) {
            Slot slot = this.getSlotAtPosition(mouseX, mouseY);
            if ((mouseButton == 0 || mouseButton == 1) && slot != null && gm.player != null) {
                if (slot.canCheatItem()) {
                    gm.getNetHandler().addToSendQueue(new CPacketCheat(this.cheatStack.getItem(), slot.slotNumber, mouseButton == 0 && this.cheatStack.getSize() > 1));
                }
            }
            if (mouseButton != 1 && !gm.ctrl()) {
                this.cheatStack = null;
            }
        } else if (mouseButton != 0 && mouseButton != 1 && mouseButton != 2 || !this.clickSide(gm.mouseX, gm.mouseY, false, gm.shift() || mouseButton == 1, gm.ctrl() || mouseButton == 2)) {
            Slot slot = this.getSlotAtPosition(mouseX, mouseY);
            long curTime = System.currentTimeMillis();

            // A double-click needs the same slot, the same button and a gap shorter than
            // gm.dclickDelay.
            this.doubleClick = this.lastClickSlot == slot && curTime - this.lastClickTime < gm.dclickDelay && this.lastClickButton == mouseButton;
            this.ignoreMouseUp = false;
            if (mouseButton == 0 || mouseButton == 1) {
                // A press acts only when the hand is empty. A held stack is put down on release
                // instead.
                if (slot != null && gm.player.getMouseItem() == null) {
                    boolean shiftDown = gm.shift();
                    int clickType = 0;
                    if (shiftDown) {
                        this.shiftClickedSlot = slot != null && slot.getHasStack() ? slot.getStack() : null;
                        clickType = 1;
                    }
                    this.handleMouseClick(slot, slot.slotNumber, mouseButton, clickType);
                    // Set after the pickup so that this button's release does not place the stack
                    // straight back.
                    this.ignoreMouseUp = true;
                }
            }

            this.lastClickSlot = slot;
            this.lastClickTime = curTime;
            this.lastClickButton = mouseButton;
        }
    }

    private void mouseReleased(int mouseX, int mouseY, int mouseButton) {
        if (gm == null || this.cheatStack != null) {
            return;
        }

        Slot slot = this.getSlotAtPosition(mouseX, mouseY);

        // A left double-click on a slot that allows merging gathers stacks. With Shift, every slot
        // in the same inventory that holds a stack accepting shiftClickedSlot is shift-clicked
        // (type 1). Without Shift, click type 6 is sent for the slot.
        if (this.doubleClick && slot != null && mouseButton == 0 && this.inventorySlots.canMergeSlot(null, slot)) {
            if (gm.shift()) {
                if (slot != null && slot.inventory != null && this.shiftClickedSlot != null) {
                    for (Slot slot2 : this.inventorySlots.inventorySlots) {
                        if (slot2 != null && slot2.canTakeStack(gm.player) && slot2.getHasStack() && slot2.inventory == slot.inventory && Container.canAddItemToSlot(slot2, this.shiftClickedSlot)) {
                            this.handleMouseClick(slot2, slot2.slotNumber, mouseButton, 1);
                        }
                    }
                }
            } else {
                this.handleMouseClick(slot, slot.slotNumber, mouseButton, 6);
            }

            this.doubleClick = false;
            // Resetting the time stops a third click from counting as another double-click.
            this.lastClickTime = 0L;
        } else {
            // Swallows the one release that follows a pickup, or the first release after
            // construction.
            if (this.ignoreMouseUp) {
                this.ignoreMouseUp = false;
                return;
            }

            if (gm.player.getMouseItem() != null) {
                boolean shiftDown = gm.shift();

                if (shiftDown) {
                    this.shiftClickedSlot = slot != null && slot.getHasStack() ? slot.getStack() : null;
                }

                // A held stack is put down on release. Over no slot, the id is -1.
                this.handleMouseClick(slot, slot != null ? slot.slotNumber : -1, mouseButton, shiftDown ? 1 : 0);
            }
        }

        // With the hand empty, the next press starts a fresh click sequence.
        if (gm.player.getMouseItem() == null) {
            this.lastClickTime = 0L;
        }

    }

    /**
     * Returns true if the mouse is over the given slot button.
     */
    private boolean isMouseOverSlot(InventoryButton btn, int mouseX, int mouseY) {
        // The hit area is the 32-pixel square 2 pixels inside the button's corner, with the
        // one-pixel margin added by isPointInRegion.
        return this.isPointInRegion(btn.getX() + 2, btn.getY() + 2, 32, 32, mouseX, mouseY);
    }

    /**
     * Test if the 2D point is in a rectangle, with a margin of one pixel. Args : rectX,
     * rectY, rectWidth, rectHeight, pointX, pointY
     */
    protected boolean isPointInRegion(int left, int top, int right, int bottom, int pointX, int pointY) {
        // The third and fourth arguments are used as width and height. For left 10 and width 32, x
        // from 9 up to 42 counts as inside.
        if (pointX >= left - 1 && pointX < left + right + 1 && pointY >= top - 1 && pointY < top + bottom + 1) {
            return true;
        }
        return false;
    }

    /**
     * The slot's own number takes precedence over slotId. slotId is used only when the slot is
     * null.
     */
    protected void handleMouseClick(Slot slotIn, int slotId, int clickedButton, int clickType) {
        if (slotIn != null) {
            slotId = slotIn.slotNumber;
        }

        // The transaction id is taken before slotClick applies the click locally. The packet then
        // carries that id and the resulting stack. The recipe list is rebuilt because the
        // materials may have changed.
        short id = gm.player.openContainer.getNextTransactionID();
        ItemStack stack = gm.player.openContainer.slotClick(slotId, clickedButton, clickType, gm.player);
        gm.getNetHandler().addToSendQueue(new CPacketClick(this.inventorySlots.windowId, slotId, clickedButton, clickType, stack, id));
        refreshList();
    }

    public void dropItem() {
        // Over the item grid this sends a cheat drop. Otherwise the hovered slot's stack is
        // dropped with click type 4, and Ctrl turns it into button 1.
        if (!this.clickSide(gm.mouseX, gm.mouseY, true, gm.shift(), gm.ctrl())) {
            if (gm == null || gm.player == null || this.theSlot == null || !this.theSlot.getHasStack()) {
                return;
            }
            this.handleMouseClick(this.theSlot, this.theSlot.slotNumber, gm.ctrl() ? 1 : 0, 4);
        }
    }

    public void renameItem() {
        // Renaming needs a hovered slot that holds a stack and allows editing.
        if (gm == null || gm.player == null || this.theSlot == null || !this.theSlot.canEditItem() || !this.theSlot.getHasStack()) {
            return;
        }
        gm.show(new GuiRename(this.theSlot.slotNumber, this.theSlot.getStack(), this));
    }

    public void onGuiClosed() {
        if (gm != null && gm.player != null) {
            // Clears the cursor stack on the client side when the screen closes.
            gm.player.setMouseItem(null);
        }
    }

    public void updateScreen() {
        // A dead player closes the screen instead of updating it.
        if (gm != null && gm.player != null && (!gm.player.isEntityAlive() || gm.player.dead)) {
            gm.show(null);
        } else {
            // Filtering runs only when the search text differs from the last applied text.
            if (!this.cheatSearch.getText().equals(this.cheatLast)) {
                this.cheatLast = this.cheatSearch.getText();
                this.setCurrentTab(selectedTab);
            }
            if (gm != null && gm.player != null) {
                // The weight turns red only when Vars.itemWeight is on and the weight exceeds
                // capacity. "% 5d" pads each number to five characters.
                this.inventoryLabel.setText((Vars.itemWeight && gm.player.getInventoryWeight() > gm.player.getInventoryCapacity() ? Color.RED : Color.NEON) + String.format("% 5d / % 5d", gm.player.getInventoryWeight(), gm.player.getInventoryCapacity()));
            }
        }
    }

    public static void renderOverlay(ItemStack stack, int x, int y, String text) {
        renderOverlay(stack, x, y, text, 0, 0);
    }

    /**
     * The durability bar is 28 pixels long. With max 100 and damage 25, size = round(28 - 7) = 21
     * and color = round(255 - 63.75) = 191. The bar shrinks and its green part fades as damage
     * grows.
     */
    public static void renderOverlay(ItemStack stack, int x, int y, String text, int bar, int barMax) {
        if (stack != null) {
            if (stack.isDamaged()) {
                int max = stack.getItem().getMaxDamage();
                int amount = stack.getDamage();
                int size = (int) Math.round(28.0 - ((double) amount * 28.0 / (double) max));
                int color = (int) Math.round(255.0 - ((double) amount * 255.0 / (double) max));
                draw(x + 1, y + 27, 30, 4, 0, 0, 0);
                // The darker back strip is two pixels longer than the fill but capped at 28
                // pixels.
                draw(x + 2, y + 28, (size > 26 ? 28 : size + 2), 2, (255 - color) / 4, color / 8, 64 + (255 - color) / 8);
                draw(x + 2, y + 28, size, 2, (255 - color) / 2, color / 2, 128 + (255 - color) / 4);
            }
            // The optional top bar shrinks from the left and fills from the right, showing how far
            // bar is from barMax.
            if (bar > 0) {
                int max = barMax;
                int amount = bar;
                int size = (int) Math.round(28.0 - ((double) amount * 28.0 / (double) max));
                int color = (int) Math.round(255.0 - ((double) amount * 255.0 / (double) max));
                draw(x + 1, y + 3, 30, 4, 0, 0, 0);
                draw(x + 2, y + 4, 28 - 2, 2, (255 - color) / 8, (255 - color) / 16, color / 4);
                draw(x + 2 + 28 - size, y + 4, size, 2, (255 - color) / 2, (255 - color) / 4, color);
            }
            // Text is drawn when a label is given or the size is not 1. The count turns red when
            // the stack is empty.
            if (stack.getSize() != 1 || text != null) {
                String s = (text == null ? formatAmount(stack.getSize()) : text);
                if (text == null && stack.isEmpty()) {
                    s = Color.RED + formatAmount(stack.getSize());
                }
                Drawing.drawTextRight(s, SMALLFONT, x + 32, y + 32 + 1 - SMALLFONT.getHeight(), -1);
            }
        }
    }

    private static void draw(int x, int y, int width, int height, int red, int green, int blue) {
        // Packs the components into an opaque colour, so each must stay within 0 to 255 to avoid
        // spilling into a neighbour.
        Drawing.drawRect(x, y, width, height, 0xFF000000 | red << 16 | green << 8 | blue);
    }

    public void drawMainBackground() {
        super.drawMainBackground();
        // Tiles the inventory background over the framebuffer, then darkens it with a gradient.
        Drawing.drawTexturedRect(-1, Textures.background_inv, 128, 128, 0, 0, 0, 0, this.gm.fbX, this.gm.fbY);
        Drawing.drawGradient(0, 0, this.gm.fbX, this.gm.fbY, 0x20000000, 0xff000000);
    }

    protected class RecipeEntry implements ListEntry {
        private final CraftMap.IRecipe recipe;

        protected RecipeEntry(CraftMap.IRecipe recipe) {
            this.recipe = recipe;
        }

        /**
         * Produces the same first line as getTooltip, without the trailing marker character.
         */
        private static String getDescription(ItemStack stack) {
            String s = stack.getColoredName();
            if (stack.getSize() != 1) {
                s = "" + Color.YELLOW + stack.getSize() + " \uF000" + s;
            }
            return s;
        }

        private void renderStack(ItemStack stack, int x, int y, int mouseX, int mouseY) {
            Draw.enableDepth();
            DrawBuf.push();
            GuiContainer.this.itemRender.zLevel = 100.0F;
            GuiContainer.this.itemRender.renderInGui(stack, x, y);
            GuiContainer.this.itemRender.zLevel = 0.0F;
            // Tooltip hits are tested in screen coordinates, so draw adds the entry origin to the
            // mouse position.
            if (isPointInRegion(x, y, 32, 32, mouseX, mouseY)) {
                renderToolTip(stack, mouseX, mouseY);
            }
            DrawBuf.pop();
            Draw.disableDepth();
            // The count overlay is drawn directly after depth is disabled, not through the
            // deferred queue.
            renderOverlay(stack, x, y, null);
        }

        public void draw(int x, int y, int width, int height, int mouseX, int mouseY, boolean hovered) {
            // Availability means the recipe matches the player's materials at this screen's tier.
            // It picks the row background and enables the craft button.
            boolean available = gm.player != null && CraftMap.isMatching(gm.player, tier, recipe);
            InventoryButton.drawButton(available ? Textures.background_wood : Textures.background_dark, x - 2, y - 2, width + 4, height + 4);
            int ny = 0;
            int nx = 8;

            // Ingredients are listed from the left edge going right, products from the right edge
            // going left, with 40 pixels between icons and one small-font line per text.
            for (ItemStack stack : recipe.getRequiredItems()) {
                Drawing.drawText(getDescription(stack), SMALLFONT, x + 3, y + ny, -1);
                renderStack(stack, x + nx, y + height - 40, x + mouseX, y + mouseY);
                ny += SMALLFONT.getHeight();
                nx += 40;
            }

            ny = 0;
            nx = width - 40;

            for (ItemStack stack : recipe.getCraftedItems()) {
                Drawing.drawTextRight(getDescription(stack), SMALLFONT, x + width - 3, y + ny, -1);
                renderStack(stack, x + nx, y + height - 40, x + mouseX, y + mouseY);
                ny += SMALLFONT.getHeight();
                nx -= 40;
            }

            // The level is green when the tier suffices and the recipe is available, and dark
            // green when the tier suffices but materials are missing. It is red when the tier is
            // too low but the materials match at tier 9001, and dark red otherwise.
            Drawing.drawTextCentered("Level " + recipe.getTier(), SMALLFONT, x + width / 2, y,
                    tier >= recipe.getTier() ? available ? 0xFF00FF00 : 0xFF007F00 :
                            available || CraftMap.isMatching(gm.player, 9001, recipe) ? 0xFFFF0000 : 0xFF7F0000);

            if (available) {
                InventoryButton.drawButton(Textures.background_rock, x + (width - 90) / 2, y + height - 24, 90, 20);
                Drawing.drawTextCentered("Herstellen", SMALLFONT, x + width / 2, y + height - 24 + (20 - SMALLFONT.getHeight()) / 2, 0xFFFFFFFF);
                // mouseX and mouseY are relative to the entry here, so the 90 by 20 craft button
                // area is tested in the same terms as in select.
                if (mouseX >= (width - 90) / 2 && mouseX < (width - 90) / 2 + 90 && mouseY >= height - 24 && mouseY < height - 24 + 20) {
                    Drawing.drawRect(x + (width - 90) / 2, y + height - 24, 90, 20, 0xA0909090);
                }
            }
        }

        public void select(boolean dclick, int x, int y) {
            // Rebuilds the row size from the list width and slot height, so the hit area matches
            // the button drawn in draw.
            int width = GuiContainer.this.width - SCROLLBAR_WIDTH - 4;
            int height = GuiContainer.this.getSlotHeight() - 4;

            // A double-click anywhere in the row, or a click on the craft button, sends a
            // CRAFT_ITEM action with the recipe id.
            if (dclick || (x >= (width - 90) / 2 && x < (width - 90) / 2 + 90 && y >= height - 24 && y < height - 24 + 20)) {
                if (GuiContainer.this.gm.player != null && GuiContainer.this.gm.getNetHandler() != null) {
                    GuiContainer.this.gm.getNetHandler().addToSendQueue(new CPacketAction(CPacketAction.Action.CRAFT_ITEM, this.recipe.getId()));
                }
            }
        }
    }

    public void scroll(int scr_x, int scr_y, int x, int y, boolean ctrl, boolean shift) {
        // Wheel input over the grid and its scroll track moves the grid. Everywhere else it goes
        // to the recipe list.
        if (this.isPointInRegion(this.cheatX, this.cheatY, 36 * this.cheatWidth + 4 + 16, 36 * this.cheatHeight, x, y)) {
            if (scr_y != 0) {
                if (this.needsScrollBars()) {
                    // The step is 1 / len per notch. With 100 items in 10 columns, len is 5 and
                    // each notch moves the scroll by 0.2.
                    int len = ITEM_LIST.size() / this.cheatWidth - 5;
                    this.currentScroll = (float) (this.currentScroll - (double) scr_y / (double) len);
                    this.currentScroll = ExtMath.clampf(this.currentScroll, 0.0F, 1.0F);
                }
            }
        } else {
            super.scroll(scr_x, scr_y, x, y, ctrl, shift);
        }

    }

    private boolean needsScrollBars() {
        // True only when there are more items than visible cells.
        if (ITEM_LIST.size() > this.cheatWidth * this.cheatHeight) {
            return true;
        } else {
            return false;
        }
    }

    public void updateTabName() {
        // The label depends on cheat mode, so updateTabName runs on each tab change to keep it in
        // step.
        this.cheatLabel.setText((gm.itemCheat ? "Schummeln" : "Stöbern") + ": " + selectedTab.getName());
    }

    private void setCurrentTab(CheatTab tab) {
        // Refills ITEM_LIST from the tab's filter and then applies the search text.
        selectedTab = tab;
        ITEM_LIST.clear();
        tab.filter(ITEM_LIST);
        // A search keeps an item when any tooltip line, with colour codes stripped, contains the
        // text ignoring case. Setting stack to null marks the item to keep. Without a player, the
        // search is skipped.
        if (!this.cheatLast.isBlank() && this.gm.player != null) {
            for (Iterator<ItemStack> iter = ITEM_LIST.iterator(); iter.hasNext();) {
                ItemStack stack = iter.next();
                for (String line : this.getTooltip(stack)) {
                    if (Color.stripCodes(line).toLowerCase().contains(this.cheatLast.toLowerCase())) {
                        stack = null;
                        break;
                    }
                }
                if (stack != null) {
                    iter.remove();
                }
            }
        }
        // The filtered list can be shorter, so the scroll is reset to the top.
        this.currentScroll = 0.0F;
        this.updateTabName();
    }

    /**
     * Uses the menu sidebar, returns true if a stack was selected.
     */
    private boolean clickSide(int mouseX, int mouseY, boolean drop, boolean instant, boolean full) {
        // Acts only in cheat mode, over the grid cells, with an empty hand and no cheat stack
        // held. Any other case returns false.
        if (gm.itemCheat && this.isPointInRegion(this.cheatX, this.cheatY, 36 * this.cheatWidth, 36 * this.cheatHeight, mouseX, mouseY) && gm.player != null && gm.player.getMouseItem() == null) {
            if (this.cheatStack == null) {
                // Uses the same row offset as drawSlots, so the clicked cell maps to the item
                // drawn there.
                int size = (ITEM_LIST.size() + (this.cheatWidth - 1)) / this.cheatWidth - this.cheatHeight;
                int off = (int) ((double) (this.currentScroll * (float) size) + 0.5D);
                if (off < 0) {
                    off = 0;
                }
                int x = (mouseX - this.cheatX) / 36;
                int y = (mouseY - this.cheatY) / 36;
                int idx = x + (y + off) * this.cheatWidth;
                if (idx >= 0 && idx < ITEM_LIST.size()) {
                    // A plain click puts a copy on the cursor, 100 items when full and 1
                    // otherwise. A drop or instant click sends a CPacketCheat at once, with slot
                    // value -100 for a drop and -1 otherwise.
                    if (!drop && !instant) {
                        this.cheatStack = ITEM_LIST.get(idx).copy(full ? 100 : 1);
                    } else {
                        gm.getNetHandler().addToSendQueue(new CPacketCheat(ITEM_LIST.get(idx).getItem(), drop ? -100 : -1, full));
                    }
                    return true;
                }
            }
        }
        return false;
    }

}
