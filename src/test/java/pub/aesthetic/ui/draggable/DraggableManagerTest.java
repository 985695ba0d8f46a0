package pub.aesthetic.ui.draggable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1041;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class DraggableManagerTest {

    @Test
    void positionsSurviveARoundTripThroughNormalisedPositionsIntoAnotherViewport() {
        DraggableManager manager = DraggableManager.getInstance();
        new class_310(new class_1041(800, 600));
        manager.loadNormalizedPositions(Map.of());
        DraggableManager.DragSession panel = manager.beginDrag("panel", 350, 275, 100, 50);
        manager.endDrag(panel);
        DraggableManager.DragSession offScreen = manager.beginDrag("off", 5000, -20, 100, 50);
        manager.endDrag(offScreen);
        assertEquals(List.of(350f, 275f, 700f, 0f), List.of(panel.positionX(), panel.positionY(), offScreen.positionX(), offScreen.positionY()));
        Map<String, DraggableManager.NormalizedPosition> saved = manager.snapshotNormalizedPositions();
        assertEquals(new DraggableManager.NormalizedPosition(0.5f, 0.5f), saved.get("panel"));

        new class_310(new class_1041(1600, 900));
        manager.loadNormalizedPositions(saved);
        DraggableManager.DragSession moved = manager.beginDrag("panel", 12, 12, 100, 50);
        assertEquals(List.of(750f, 425f), List.of(moved.positionX(), moved.positionY()));
    }
}
