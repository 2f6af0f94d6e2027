// Stand-in for Fabric API's Event: a list of listeners called in order through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

public abstract class Event<T> {
    public static final Identifier DEFAULT_PHASE = Identifier.fromNamespaceAndPath("fabric", "default");

    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);

    /**
     * The phase is ignored here, so listeners always run in registration order; Fabric orders them
     * by phase.
     */
    public void register(Identifier phase, T listener) {
        register(listener);
    }

    static final class ArrayBacked<T> extends Event<T> {
        private final Class<? super T> type;
        private final Function<T[], T> invokerFactory;
        private final List<T> listeners = new ArrayList<>();

        ArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
            this.type = type;
            this.invokerFactory = invokerFactory;
            rebuild();
        }

        @Override
        public synchronized void register(T listener) {
            if (listener == null) {
                throw new NullPointerException("Tried to register a null listener");
            }
            listeners.add(listener);
            rebuild();
        }

        @SuppressWarnings("unchecked")
        private void rebuild() {
            T[] array = (T[]) java.lang.reflect.Array.newInstance(type, listeners.size());
            invoker = invokerFactory.apply(listeners.toArray(array));
        }
    }
}
