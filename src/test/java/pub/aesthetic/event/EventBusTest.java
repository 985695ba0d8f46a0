/*
 * Pins down how EventBus dispatches. The constructor flag picks whether higher or lower priorities
 * run first. A cancelled event reaches no later subscriber. A subscription made during a dispatch
 * takes effect only from the next publish.
 */
package pub.aesthetic.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.input.KeyInputEvent;

class EventBusTest {

    @Test
    void inputChannelsRunTheHighestPriorityFirstAndDrawingChannelsLast() {
        List<String> order = new ArrayList<>();
        // With true, the higher priority runs first: 1,000,000 before 0. The subscriber given no
        // priority runs after both.
        EventBus<KeyInputEvent> input = new EventBus<>(true);
        input.subscribe(e -> order.add("hud"), 0);
        input.subscribe(e -> order.add("menu"), 1_000_000);
        input.subscribe(e -> order.add("default"));
        input.publish(new KeyInputEvent(1L, GLFW.GLFW_KEY_A, 0, GLFW.GLFW_PRESS, 0));
        assertEquals(List.of("menu", "hud", "default"), order);

        order.clear();
        // With false the order is reversed: -1,000,000 runs first and 1,000,000 last, whatever
        // order they were subscribed in.
        EventBus<String> drawing = new EventBus<>(false);
        drawing.subscribe(e -> order.add("menu"), 1_000_000);
        drawing.subscribe(e -> order.add("hud"), 0);
        drawing.subscribe(e -> order.add("capture"), -1_000_000);
        drawing.publish("frame");
        assertEquals(List.of("capture", "hud", "menu"), order);
    }

    @Test
    void aCancelledEventReportsItAndReachesNoLaterSubscriber() {
        List<String> seen = new ArrayList<>();
        // This is the shared KEY_INPUT bus, so both subscriptions are closed right after
        // publishing to keep them away from later code.
        EventBus<KeyInputEvent> bus = Events.KEY_INPUT;
        EventBus.EventSubscription first = bus.subscribe(e -> { seen.add("menu"); e.cancel(); }, 1_000_000);
        EventBus.EventSubscription second = bus.subscribe(e -> seen.add("bind"));
        KeyInputEvent event = new KeyInputEvent(1L, GLFW.GLFW_KEY_RIGHT_SHIFT, 0, GLFW.GLFW_PRESS, 0);
        bus.publish(event);
        first.close();
        second.close();
        assertTrue(event.isCancelled());
        assertEquals(List.of("menu"), seen);
    }

    @Test
    void aSubscriberAddedDuringADispatchRunsFromTheNextPublish() {
        EventBus<String> bus = new EventBus<>(true);
        List<String> seen = new ArrayList<>();
        // The inner subscriber is added while the outer one handles "a", so it misses "a". The
        // outer check on "a" keeps "b" from adding a second one.
        bus.subscribe(e -> { if (e.equals("a")) { bus.subscribe(x -> seen.add("added:" + x)); } }, 2);
        bus.publish("a");
        bus.publish("b");
        assertEquals(List.of("added:b"), seen);
        assertTrue(bus.hasSubscribers());
        assertFalse(new EventBus<String>(true).hasSubscribers());
    }
}
