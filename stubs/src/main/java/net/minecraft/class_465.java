/** Stand-in for Minecraft's HandledScreen (class_465): only the members the mod calls. */
package net.minecraft;

public class class_465 extends class_437 {
    public class_465(class_2561 title) {
        super(title);
    }

    public class_1735 field_2787;
    public class_1703 field_2797;
    /**
     * Empty here; Minecraft's sends the click through the interaction manager.
     */
    public void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {}
    public boolean method_2387(class_1735 slot, double mouseX, double mouseY) { return false; }
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
}
