/*
 * A weighted random choice, its weight passed to RngItem, describing one living variant: tags,
 * per-stat info, display name, body parts, alignment, height and starting items. The sets, maps,
 * list and item array are kept as given, not copied, so later changes by the caller show through.
 */
package common.entity.living;

import common.item.ItemStack;
import common.rng.RngItem;
import common.util.Enumerable;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class LivingInfo extends RngItem {
    public final Set<Enumerable<?>> tags;
    public final Map<CharacterStat, StatInfo> stats;
    public final String display;
    public final List<PartInfo> parts;
    public final Alignment align;
    public final int height;
    public final ItemStack[] items;

    public LivingInfo(int weight, Set<Enumerable<?>> tags, String display, List<PartInfo> parts, Alignment align, int height, Map<CharacterStat, StatInfo> stats, ItemStack... items) {
        super(weight);
        this.tags = tags;
        this.display = display;
        this.parts = parts;
        this.align = align;
        this.height = height;
        this.stats = stats;
        this.items = items;
    }
}
