/*
 * Holds a remote item's binding state: a mode, a bounded list of input positions, one output
 * position with a set flag, and a zone built from two marked corners. Two codecs serialize it:
 * CODEC stores named fields and folds the older single-input fields into the list, while
 * STREAM_CODEC writes a fixed field order whose read side must mirror the write side. Every
 * with/toggle/mark helper returns a new record and leaves the receiver unchanged. markZone and
 * zoneNextIsA share zonePending, so corners are recorded in pairs across two calls.
 */
package com.calnetor.dronemod.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.AABB;

/**
 * 绑定数据：模式 + 多个输入节点 + 一个输出节点 + 区域锚点。
 *
 * <p>字段语义：
 * <ul>
 *   <li>{@link #inputs} —— 输入节点列表，上限 {@link #MAX_INPUTS}。</li>
 *   <li>{@link #outputPos} + {@link #outputSet} —— 单个输出节点坐标及是否被绑定。</li>
 *   <li>{@link #zoneA}/{@link #zoneB} —— 区域锚点，先记入 {@link #zonePending}，第二次标记时成对写入。</li>
 * </ul>
 */
public record RemoteData(
        Mode mode,
        List<BlockPos> inputs,
        BlockPos outputPos,
        boolean outputSet,
        Optional<BlockPos> zoneA,
        Optional<BlockPos> zoneB,
        Optional<BlockPos> zonePending
) {

    /** 输入节点数上限。 */
    public static final int MAX_INPUTS = 16;

    /**
     * Mode is stored by enum name rather than ordinal, so reordering Mode does not change saved
     * data. The nine fields map in order onto the parameters of fromCodec.
     */
    public static final Codec<RemoteData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.STRING.optionalFieldOf("mode", Mode.INPUT.name()).forGetter(d -> d.mode.name()),
                    BlockPos.CODEC.listOf().optionalFieldOf("inputs", List.of()).forGetter(RemoteData::inputs),
                    // 向后兼容旧的单输入字段（读到时合并进列表，写出时不再写入）
                    BlockPos.CODEC.optionalFieldOf("input_pos").forGetter(d -> Optional.empty()),
                    Codec.BOOL.optionalFieldOf("input_set", false).forGetter(d -> false),
                    BlockPos.CODEC.optionalFieldOf("output_pos", BlockPos.ZERO).forGetter(RemoteData::outputPos),
                    Codec.BOOL.optionalFieldOf("output_set", false).forGetter(RemoteData::outputSet),
                    BlockPos.CODEC.optionalFieldOf("zone_a").forGetter(RemoteData::zoneA),
                    BlockPos.CODEC.optionalFieldOf("zone_b").forGetter(RemoteData::zoneB),
                    BlockPos.CODEC.optionalFieldOf("zone_pending").forGetter(RemoteData::zonePending)
            ).apply(instance, RemoteData::fromCodec)
    );

    /**
     * The wire format has no field tags, so the write and read lambdas must handle the same fields
     * in the same order.
     */
    public static final StreamCodec<ByteBuf, RemoteData> STREAM_CODEC = StreamCodec.of(
            (buf, data) -> {
                // Mode travels as its ordinal, so both sides need the same enum order; an
                // out-of-range value reads back as INPUT through byOrdinal.
                ByteBufCodecs.VAR_INT.encode(buf, data.mode.ordinal());
                // The size goes first so the reader knows how many positions follow.
                ByteBufCodecs.VAR_INT.encode(buf, data.inputs.size());
                for (BlockPos p : data.inputs) BlockPos.STREAM_CODEC.encode(buf, p);
                BlockPos.STREAM_CODEC.encode(buf, data.outputPos);
                ByteBufCodecs.BOOL.encode(buf, data.outputSet);
                encodeOptional(buf, data.zoneA);
                encodeOptional(buf, data.zoneB);
                encodeOptional(buf, data.zonePending);
            },
            buf -> {
                Mode mode = Mode.byOrdinal(ByteBufCodecs.VAR_INT.decode(buf));
                int count = ByteBufCodecs.VAR_INT.decode(buf);
                // Only the initial capacity is clamped to 0..MAX_INPUTS, so a negative count gives
                // capacity 0; the loop below still reads count positions.
                List<BlockPos> inputs = new ArrayList<>(Math.max(0, Math.min(count, MAX_INPUTS)));
                for (int i = 0; i < count; i++) inputs.add(BlockPos.STREAM_CODEC.decode(buf));
                BlockPos output = BlockPos.STREAM_CODEC.decode(buf);
                boolean outputSet = ByteBufCodecs.BOOL.decode(buf);
                Optional<BlockPos> zoneA = decodeOptional(buf);
                Optional<BlockPos> zoneB = decodeOptional(buf);
                Optional<BlockPos> zonePending = decodeOptional(buf);
                return new RemoteData(mode, inputs, output, outputSet, zoneA, zoneB, zonePending);
            }
    );

    /**
     * An unbound remote: INPUT mode, no inputs, output at the origin and marked unset, and no zone
     * corners.
     */
    public static final RemoteData DEFAULT = new RemoteData(
            Mode.INPUT,
            List.of(),
            BlockPos.ZERO,
            false,
            Optional.empty(),
            Optional.empty(),
            Optional.empty()
    );

    // 列表统一保存为不可变副本
    public RemoteData {
        // List.copyOf throws on a null list or a null element and makes the list immutable, so
        // later changes must build a new list.
        inputs = List.copyOf(inputs);
    }

    /** 兼容构造：单输入历史版本数据合并进列表。 */
    private static RemoteData fromCodec(String mode, List<BlockPos> inputs, Optional<BlockPos> legacyInput,
                                        Boolean legacyInputSet, BlockPos outputPos, Boolean outputSet,
                                        Optional<BlockPos> zoneA, Optional<BlockPos> zoneB, Optional<BlockPos> zonePending) {
        // The legacy position is added only when its flag is true, it is present, and it is not
        // already listed. For example, inputs [A] with input_pos A and input_set true stay [A].
        List<BlockPos> merged = new ArrayList<>(inputs);
        if (Boolean.TRUE.equals(legacyInputSet) && legacyInput.isPresent() && !merged.contains(legacyInput.get())) {
            merged.add(legacyInput.get());
        }
        Mode m;
        try {
            // 兼容旧的 "ZONE" 模式字符串：直接映射到 MULTI_INPUT；未知值回退到 INPUT。
            m = "ZONE".equals(mode) ? Mode.MULTI_INPUT : Mode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            // Covers any string that matches no constant and is not "ZONE", such as a misspelled
            // or removed mode name.
            m = Mode.INPUT;
        }
        return new RemoteData(m, merged, outputPos, Boolean.TRUE.equals(outputSet), zoneA, zoneB, zonePending);
    }

    /**
     * Writes a presence flag, then the position only when present; decodeOptional reads the flag
     * first to decide whether a position follows.
     */
    private static void encodeOptional(ByteBuf buf, Optional<BlockPos> pos) {
        ByteBufCodecs.BOOL.encode(buf, pos.isPresent());
        pos.ifPresent(p -> BlockPos.STREAM_CODEC.encode(buf, p));
    }

    private static Optional<BlockPos> decodeOptional(ByteBuf buf) {
        return ByteBufCodecs.BOOL.decode(buf) ? Optional.of(BlockPos.STREAM_CODEC.decode(buf)) : Optional.empty();
    }

    /**
     * Derived from the list rather than stored. Outputs need a separate outputSet flag because
     * their default position, ZERO, is also a real coordinate.
     */
    public boolean inputSet() {
        return !inputs.isEmpty();
    }

    /** 兼容字段：返回列表首元素（或 ZERO 占位）。 */
    public BlockPos inputPos() {
        return inputs.isEmpty() ? BlockPos.ZERO : inputs.get(0);
    }

    public boolean zoneSet() {
        return zoneA.isPresent() && zoneB.isPresent();
    }

    /**
     * The box covers both corner blocks in full: the minimum corner is inclusive and 1.0 is added
     * to each maximum. For example, corners (5,64,2) and (3,60,7) give (3,60,2) to (6,65,8).
     */
    public Optional<AABB> zoneBox() {
        if (!zoneSet()) return Optional.empty();
        BlockPos a = zoneA.get();
        BlockPos b = zoneB.get();
        return Optional.of(new AABB(
                Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()) + 1.0, Math.max(a.getY(), b.getY()) + 1.0, Math.max(a.getZ(), b.getZ()) + 1.0
        ));
    }

    // ---- 写入辅助方法 ----

    public RemoteData withMode(Mode newMode) {
        return new RemoteData(newMode, inputs, outputPos, outputSet, zoneA, zoneB, zonePending);
    }

    public RemoteData cycleMode() {
        // The mode cycles INPUT → OUTPUT → MULTI_INPUT → INPUT.
        return withMode(mode.next());
    }

    /**
     * 切换某个候选位置是否在输入列表里。已存在 → 移除；不存在 → 追加（上限 {@link #MAX_INPUTS}）。
     */
    public RemoteData toggleInput(BlockPos pos) {
        List<BlockPos> next = new ArrayList<>(inputs);
        // remove returns true and drops the first match when pos is already listed. Otherwise pos
        // is appended, unless the list already holds MAX_INPUTS entries; in that case the same
        // instance is returned unchanged.
        if (!next.remove(pos)) {
            if (next.size() >= MAX_INPUTS) return this;
            next.add(pos);
        }
        return new RemoteData(mode, next, outputPos, outputSet, zoneA, zoneB, zonePending);
    }

    /** 判定某个位置当前是否已经是输入。 */
    public boolean hasInput(BlockPos pos) {
        return inputs.contains(pos);
    }

    public RemoteData withOutput(BlockPos pos) {
        // This always sets outputSet to true; no helper here clears it.
        return new RemoteData(mode, inputs, pos, true, zoneA, zoneB, zonePending);
    }

    public RemoteData markZone(BlockPos pos) {
        // The first mark only stores pos as pending, and any existing zoneA/zoneB stay in place.
        // The second mark turns the pending position into zoneA and pos into zoneB, then clears
        // pending.
        if (zonePending.isEmpty()) return new RemoteData(mode, inputs, outputPos, outputSet, zoneA, zoneB, Optional.of(pos));
        return new RemoteData(mode, inputs, outputPos, outputSet, zonePending, Optional.of(pos), Optional.empty());
    }

    public boolean zoneNextIsA() {
        // True when the next markZone call will start a new pair.
        return zonePending.isEmpty();
    }

    public enum Mode {
        INPUT,
        OUTPUT,
        MULTI_INPUT;

        public Mode next() {
            return values()[(ordinal() + 1) % values().length];
        }

        /** 越界的序号回退到 INPUT。 */
        public static Mode byOrdinal(int i) {
            // Fallback for ordinals from the stream that are negative or too large.
            return (i < 0 || i >= values().length) ? INPUT : values()[i];
        }
    }
}
