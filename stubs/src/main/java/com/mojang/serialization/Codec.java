// Stand-in for DataFixerUpper Codec: turns a value into an NBT tag and back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Unlike DataFixerUpper, whose codecs work over any DynamicOps and report failure as a DataResult,
 * these codecs handle only NBT tags: encode returns a tag directly, and decoding a tag of the
 * wrong kind throws from the casts.
 */
public interface Codec<A> {
    Codec<String> STRING = of(StringTag::valueOf, tag -> ((StringTag) tag).getAsString());
    Codec<Boolean> BOOL = of(b -> ByteTag.valueOf((byte) (b ? 1 : 0)), tag -> ((NumericTag) tag).getAsByte() != 0);
    Codec<Integer> INT = of(IntTag::valueOf, tag -> ((NumericTag) tag).getAsInt());

    Tag encode(A value);

    /** Throws when the tag does not hold a value of this codec's shape. */
    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) { return encoder.apply(value); }

            @Override
            public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            ListTag list = new ListTag();
            for (A v : values) list.add(encode(v));
            return list;
        }, tag -> {
            List<A> values = new ArrayList<>();
            for (Tag t : (ListTag) tag) values.add(decode(t));
            return List.copyOf(values);
        });
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of(name, this, Optional::ofNullable, o -> o.orElse(null));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of(name, this, v -> v == null ? defaultValue : v,
                v -> java.util.Objects.equals(v, defaultValue) ? null : v);
    }
}
