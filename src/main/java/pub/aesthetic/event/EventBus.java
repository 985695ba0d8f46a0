/*
 * Holds a subscriber list that is rebuilt under a lock on every change. publish reads it without
 * locking. Each change copies the list, adds or removes one entry, re-sorts and publishes an
 * immutable copy through a volatile field. An in-flight publish keeps iterating its old list. The
 * per-subscriber active flag stops removed handlers from being called.
 */
package pub.aesthetic.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One channel of events. Subscribers run by priority; equal priorities run in subscription order.
 * Input channels run the highest priority first, so the menu (1_000_000) sees input before everything
 * else; drawing channels run the lowest first, so what has the highest priority is drawn on top.
 * Subscribing or unsubscribing during a dispatch takes effect from the next publish, except that an
 * unsubscribed handler is not called again.
 */
@Environment(EnvType.CLIENT)
public final class EventBus<E> {
    private final boolean highestFirst;
    private final Object lock = new Object();
    /**
     * Always an immutable list, replaced as a whole. publish reads it once and never needs the
     * lock.
     */
    private volatile List<Subscriber<E>> subscribers = List.of();
    /**
     * Guarded by lock. Gives each subscription a rising number that breaks ties between equal
     * priorities.
     */
    private long nextOrder;

    public EventBus(boolean highestFirst) {
        this.highestFirst = highestFirst;
    }

    public EventSubscription subscribe(Consumer<E> handler) {
        return subscribe(handler, 0);
    }

    public EventSubscription subscribe(Consumer<E> handler, int priority) {
        Objects.requireNonNull(handler, "handler");
        synchronized (lock) {
            Subscriber<E> subscriber = new Subscriber<>(handler, priority, nextOrder++);
            List<Subscriber<E>> updated = new ArrayList<>(subscribers);
            updated.add(subscriber);
            Comparator<Subscriber<E>> byPriority = Comparator.comparingInt(Subscriber::priority);
            // Example with highestFirst: priority 0 (order 0), then 1_000_000 (order 1), then 0
            // (order 2) sorts as 1_000_000, 0 (order 0), 0 (order 2). Without highestFirst the 0s
            // come first and 1_000_000 runs last.
            updated.sort((highestFirst ? byPriority.reversed() : byPriority).thenComparingLong(Subscriber::order));
            subscribers = List.copyOf(updated);
            // The handle captures this exact Subscriber object, so it removes only its own
            // subscription.
            return new EventSubscription(() -> remove(subscriber));
        }
    }

    public void publish(E event) {
        // The snapshot is taken once; subscriptions added during this loop wait for the next
        // publish.
        for (Subscriber<E> subscriber : subscribers) {
            // Checked before every handler, including the first, so an event cancelled before
            // publish reaches nobody.
            if (event instanceof CancellableEvent cancellable && cancellable.isCancelled()) {
                return;
            }
            // A handler removed during this dispatch is still in the snapshot but is skipped here.
            if (subscriber.active) {
                subscriber.handler.accept(event);
            }
        }
    }

    public boolean hasSubscribers() {
        return !subscribers.isEmpty();
    }

    private void remove(Subscriber<E> subscriber) {
        synchronized (lock) {
            // Cleared before the list is rebuilt, so a publish running on the old list stops
            // calling it at once.
            subscriber.active = false;
            List<Subscriber<E>> updated = new ArrayList<>(subscribers);
            // Subscriber does not override equals, so removal is by identity and cannot hit a
            // different subscription with the same handler and priority.
            updated.remove(subscriber);
            subscribers = List.copyOf(updated);
        }
    }

    private static final class Subscriber<E> {
        private final Consumer<E> handler;
        private final int priority;
        private final long order;
        private volatile boolean active = true;

        private Subscriber(Consumer<E> handler, int priority, long order) {
            this.handler = handler;
            this.priority = priority;
            this.order = order;
        }

        private int priority() {
            return priority;
        }

        private long order() {
            return order;
        }
    }

    /**
     * A handle on one subscription; unsubscribing twice does nothing the second time.
     */
    @Environment(EnvType.CLIENT)
    public static final class EventSubscription implements AutoCloseable {
        /**
         * Set to null after the first run, which makes later calls no-ops.
         */
        private Runnable remover;

        private EventSubscription(Runnable remover) {
            this.remover = remover;
        }

        /**
         * Synchronized, so two threads unsubscribing together still run the remover only once.
         */
        public synchronized void unsubscribe() {
            if (remover != null) {
                remover.run();
                remover = null;
            }
        }

        @Override
        public void close() {
            unsubscribe();
        }
    }
}
