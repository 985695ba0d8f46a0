/** Stand-in for Minecraft's InGameOverlayRenderer (class_4603): only the members the mod calls. */
package net.minecraft;

public class class_4603 {
    /**
     * Both draw nothing, unlike Minecraft's overlays.
     */
    public static void method_23069(class_310 client, class_4587 matrices, class_4597 vertexConsumers) {}
    public static void method_23070(class_4587 matrices, class_4597 vertexConsumers) {}
}
