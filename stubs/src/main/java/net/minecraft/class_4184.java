/** Stand-in for Minecraft's Camera (class_4184): a position and a rotation, taken from the focused entity each frame or set by a run or a test. */
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    public class_243 pos = class_243.field_1353;
    public Quaternionf rotation = new Quaternionf();
    public float yaw;
    public float pitch;

    public class_243 method_19326() { return pos; }
    public Quaternionf method_23767() { return rotation; }

    /** Puts the camera at the focused entity's eyes, looking the way it looks (first person). */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickProgress) {
        // thirdPerson, inverseView and tickProgress are ignored; Minecraft's camera interpolates
        // and backs off in third person.
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        pos = focusedEntity.method_33571();
    }

    /** Turns the camera: yaw about the vertical axis (0 looks along +z), then pitch (positive looks down). */
    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        rotation.identity().rotateY((float) Math.toRadians(180.0F - yaw)).rotateX((float) Math.toRadians(-pitch));
    }
}
