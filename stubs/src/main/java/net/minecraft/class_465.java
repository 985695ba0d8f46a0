/** Stand-in for Minecraft's HandledScreen (class_465): only the members the mod calls. */
package net.minecraft;

public class class_465 extends class_437 {
    public class_465(class_2561 title) {
        super(title);
    }

    public class_1735 field_2787;
    public class_1703 field_2797;
    public void method_2383(class_1735 arg0, int arg1, int arg2, class_1713 arg3) {}
    public boolean method_2387(class_1735 arg0, double arg1, double arg2) { return false; }
    public boolean method_25403(double arg0, double arg1, int arg2, double arg3, double arg4) { return false; }
    public boolean method_25404(int arg0, int arg1, int arg2) { return false; }
}
