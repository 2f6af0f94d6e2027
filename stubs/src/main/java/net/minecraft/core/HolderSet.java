// Stand-in for Minecraft's HolderSet: a fixed list of holders, or a named tag read live from its registry.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();

    Optional<TagKey<T>> unwrapKey();

    default Stream<Holder<T>> stream() {
        return contents().stream();
    }

    default int size() {
        return contents().size();
    }

    default Holder<T> get(int index) {
        return contents().get(index);
    }

    default boolean contains(Holder<T> holder) {
        // Any set here, named ones included, matches the same holder or a holder whose value is
        // the same object; Minecraft's named sets instead ask the holder whether it is in their
        // tag.
        for (Holder<T> h : contents()) {
            if (h == holder || h.value() == holder.value()) {
                return true;
            }
        }
        return false;
    }

    default Optional<Holder<T>> getRandomElement(RandomSource random) {
        List<Holder<T>> list = contents();
        return list.isEmpty() ? Optional.empty() : Optional.of(list.get(random.nextInt(list.size())));
    }

    @Override
    default Iterator<Holder<T>> iterator() {
        return contents().iterator();
    }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    static <E, T> HolderSet<T> direct(Function<E, Holder<T>> holderGetter, java.util.Collection<E> values) {
        return new Direct<>(values.stream().map(holderGetter).toList());
    }

    static <T> HolderSet<T> empty() {
        return new Direct<>(List.of());
    }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        private final List<Holder.Reference<T>> members;

        Named(TagKey<T> key, List<Holder.Reference<T>> members) {
            this.key = key;
            this.members = members;
        }

        public TagKey<T> key() {
            return key;
        }

        @Override
        public List<Holder<T>> contents() {
            return List.copyOf(members);
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "NamedSet(" + key + ")" + members;
        }
    }
}
