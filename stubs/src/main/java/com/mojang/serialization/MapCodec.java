// Stand-in for DataFixerUpper MapCodec: one named field of a compound tag.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public final class MapCodec<A> {
    private final String name;
    private final Function<CompoundTag, A> reader;
    private final java.util.function.BiConsumer<A, CompoundTag> writer;

    private MapCodec(String name, Function<CompoundTag, A> reader, java.util.function.BiConsumer<A, CompoundTag> writer) {
        this.name = name;
        this.reader = reader;
        this.writer = writer;
    }

    /** A field read with {@code inner}; {@code fromRaw} gets null when the key is missing, {@code toRaw} null to skip it. */
    static <A, R> MapCodec<A> of(String name, Codec<R> inner, Function<R, A> fromRaw, Function<A, R> toRaw) {
        return new MapCodec<>(name, tag -> {
            Tag t = tag.get(name);
            return fromRaw.apply(t == null ? null : inner.decode(t));
        }, (value, tag) -> {
            R raw = toRaw.apply(value);
            if (raw != null) tag.put(name, inner.encode(raw));
        });
    }

    public A decode(CompoundTag tag) { return reader.apply(tag); }

    public void encode(A value, CompoundTag tag) { writer.accept(value, tag); }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.field(this, getter);
    }
}
