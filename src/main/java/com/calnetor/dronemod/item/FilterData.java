/*
 * Holds immutable drone filter settings: up to 16 item stacks plus three flags, with a save codec
 * and a network codec. Every instance passes through the compact constructor. This covers direct
 * construction, the with/toggle copies, and CODEC and STREAM_CODEC decoding. The constructor drops
 * empty stacks, keeps the first SLOT_COUNT non-empty ones as copies and freezes the list.
 * asGhostSlots expands that compact list to a fixed 16-entry list padded with EMPTY.
 */
package com.calnetor.dronemod.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * 无人机的过滤器数据。
 *
 * <p>字段：
 * <ul>
 *   <li>{@link #filters}：过滤物品表，最多 16 条；空 stack 会被丢弃。</li>
 *   <li>{@link #whitelist}：白名单 / 黑名单开关（默认 true）。</li>
 *   <li>{@link #matchNbt}：比较时是否要求 NBT 一致（默认 false）。</li>
 *   <li>{@link #matchDamage}：比较时是否要求损伤值一致（默认 false）。</li>
 * </ul>
 * </p>
 */
public record FilterData(
        List<ItemStack> filters,
        boolean whitelist,
        boolean matchNbt,
        boolean matchDamage) {

    /** 过滤器槽位数。 */
    public static final int SLOT_COUNT = 16;

    /**
     * Matches the CODEC field defaults: no filters, whitelist on, both match flags off.
     */
    public static final FilterData DEFAULT = new FilterData(List.of(), true, false, false);

    public FilterData {
        // 强制固化：槽数限制 + 丢掉空 stack。
        // 先拷到临时 ArrayList，再用 List.copyOf 固化为不可变列表。
        List<ItemStack> bounded = new ArrayList<>();
        for (ItemStack s : filters) {
            // Example: 20 stacks with the second empty hold 19 non-empty ones, and the first 16 of
            // those are kept. Once the list is full the loop keeps going but adds nothing.
            if (s.isEmpty() || bounded.size() >= SLOT_COUNT) continue;
            // Copying means later changes to the caller's stacks cannot alter the record.
            bounded.add(s.copy());
        }
        // The stored list is unmodifiable, so changes must go through withFilters.
        filters = List.copyOf(bounded);
    }

    /**
     * 把过滤表铺到 16 格"幽灵槽"列表：有过滤项的位置放该 stack（强制 count=1），
     * 其余空位填 {@link ItemStack#EMPTY}。
     */
    public List<ItemStack> asGhostSlots() {
        // The result always has exactly SLOT_COUNT entries, and the constructor cap gives every
        // filter a slot. Example: 3 filters fill slots 0 to 2 with count-1 copies, and slots 3 to
        // 15 get EMPTY.
        List<ItemStack> slots = new ArrayList<>(SLOT_COUNT);
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (i < filters.size()) {
                // The copy is needed because setCount would otherwise change the stack stored in
                // the record.
                ItemStack s = filters.get(i).copy();
                // 过滤槽里只记"这种物品"，count 固定为 1。
                s.setCount(1);
                slots.add(s);
            } else {
                slots.add(ItemStack.EMPTY);
            }
        }
        return slots;
    }

    /** 换掉 {@link #filters} 后返回新对象。 */
    public FilterData withFilters(List<ItemStack> newFilters) {
        // The new list goes through the constructor again, so it is trimmed and copied the same
        // way.
        return new FilterData(newFilters, whitelist, matchNbt, matchDamage);
    }

    public FilterData withWhitelist(boolean whitelist) {
        return new FilterData(filters, whitelist, matchNbt, matchDamage);
    }

    public FilterData withMatchNbt(boolean matchNbt) {
        return new FilterData(filters, whitelist, matchNbt, matchDamage);
    }

    public FilterData withMatchDamage(boolean matchDamage) {
        return new FilterData(filters, whitelist, matchNbt, matchDamage);
    }

    /**
     * The toggles return new records; the receiver is unchanged.
     */
    public FilterData toggleWhitelist() {
        return withWhitelist(!whitelist);
    }

    public FilterData toggleMatchNbt() {
        return withMatchNbt(!matchNbt);
    }

    public FilterData toggleMatchDamage() {
        return withMatchDamage(!matchDamage);
    }

    /**
     * Missing keys decode to the DEFAULT values. Decoded lists reach the constructor and get the
     * same trimming.
     */
    public static final Codec<FilterData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            ItemStack.CODEC.listOf().optionalFieldOf("filters", List.of()).forGetter(FilterData::filters),
            Codec.BOOL.optionalFieldOf("whitelist", true).forGetter(FilterData::whitelist),
            Codec.BOOL.optionalFieldOf("matchNbt", false).forGetter(FilterData::matchNbt),
            Codec.BOOL.optionalFieldOf("matchDamage", false).forGetter(FilterData::matchDamage)
    ).apply(inst, FilterData::new));

    /**
     * Wire layout is a VarInt count, that many optional stacks, then the whitelist, matchNbt and
     * matchDamage booleans; the decoder reads in the same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FilterData> STREAM_CODEC = StreamCodec.of(
            (buf, d) -> {
                ByteBufCodecs.VAR_INT.encode(buf, d.filters.size());
                for (ItemStack s : d.filters) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, s);
                ByteBufCodecs.BOOL.encode(buf, d.whitelist);
                ByteBufCodecs.BOOL.encode(buf, d.matchNbt);
                ByteBufCodecs.BOOL.encode(buf, d.matchDamage);
            },
            buf -> {
                int n = ByteBufCodecs.VAR_INT.decode(buf);
                List<ItemStack> list = new ArrayList<>();
                // All n stacks are read even past 16, so the three booleans after them stay
                // aligned. The constructor applies the cap.
                for (int i = 0; i < n; i++) {
                    ItemStack s = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                    if (!s.isEmpty()) list.add(s);
                }
                boolean wl = ByteBufCodecs.BOOL.decode(buf);
                boolean nbt = ByteBufCodecs.BOOL.decode(buf);
                boolean dmg = ByteBufCodecs.BOOL.decode(buf);
                return new FilterData(list, wl, nbt, dmg);
            });
}
