// Stand-in for DataFixerUpper RecordCodecBuilder: a record codec built from named fields and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;

/**
 * Builds record codecs that write a record as a compound tag with one entry per field and decode
 * by passing the field values to the constructor in group order. Unlike DataFixerUpper, which
 * offers groups of one to sixteen fields and returns decode errors as a DataResult, only four- and
 * nine-field groups exist here, and a failed decode throws.
 */
public final class RecordCodecBuilder<O, F> {
    private final List<Field<O, ?>> fields;
    private final Function<Object[], O> constructor;

    private RecordCodecBuilder(List<Field<O, ?>> fields, Function<Object[], O> constructor) {
        this.fields = fields;
        this.constructor = constructor;
    }

    private record Field<O, F>(MapCodec<F> codec, Function<O, F> getter) {
        void write(O value, CompoundTag tag) { codec.encode(getter.apply(value), tag); }
    }

    public static <O, F> RecordCodecBuilder<O, F> field(MapCodec<F> codec, Function<O, F> getter) {
        return new RecordCodecBuilder<>(List.of(new Field<>(codec, getter)), null);
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return Codec.of(value -> {
            CompoundTag tag = new CompoundTag();
            for (Field<O, ?> f : record.fields) f.write(value, tag);
            return tag;
        }, tag -> {
            Object[] args = new Object[record.fields.size()];
            for (int i = 0; i < args.length; i++) args[i] = record.fields.get(i).codec().decode((CompoundTag) tag);
            return record.constructor.apply(args);
        });
    }

    public interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    public interface Function9<A, B, C, D, E, F, G, H, I, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i);
    }

    public static final class Instance<O> {
        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(fields(a, b, c, d));
        }

        public <A, B, C, D, E, F, G, H, I> P9<O, A, B, C, D, E, F, G, H, I> group(RecordCodecBuilder<O, A> a,
                RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g,
                RecordCodecBuilder<O, H> h, RecordCodecBuilder<O, I> i) {
            return new P9<>(fields(a, b, c, d, e, f, g, h, i));
        }

        @SafeVarargs
        private static <O> List<Field<O, ?>> fields(RecordCodecBuilder<O, ?>... builders) {
            java.util.ArrayList<Field<O, ?>> all = new java.util.ArrayList<>();
            for (RecordCodecBuilder<O, ?> b : builders) all.addAll(b.fields);
            return all;
        }
    }

    public record P4<O, A, B, C, D>(List<Field<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<A, B, C, D, O> f) {
            return new RecordCodecBuilder<>(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
        }
    }

    public record P9<O, A, B, C, D, E, F, G, H, I>(List<Field<O, ?>> fields) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function9<A, B, C, D, E, F, G, H, I, O> f) {
            return new RecordCodecBuilder<>(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3],
                    (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8]));
        }
    }
}
