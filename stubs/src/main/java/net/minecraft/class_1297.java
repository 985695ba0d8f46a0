/** Stand-in for Minecraft's Entity (class_1297): position, motion, look and flags as plain fields that a run or a test sets. */
package net.minecraft;

import java.util.UUID;

public class class_1297 implements class_10599 {
    public double field_6017;
    public class_1937 world;
    public UUID uuid = UUID.randomUUID();
    public class_2561 name = class_2561.method_43470("Entity");
    public double x;
    public double y;
    public double z;
    public double prevX;
    public double prevY;
    public double prevZ;
    public class_243 velocity = class_243.field_1353;
    public float yaw;
    public float pitch;
    public float width = 0.6F;
    public float height = 1.8F;
    public float eyeHeight = 1.62F;
    public boolean onGround;
    public boolean sprinting;
    public boolean sneaking;
    public boolean riding;
    public boolean invisible;
    public boolean touchingWater;
    public boolean submergedInWater;
    public boolean spectator;
    public boolean glowing;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    /** Moves the entity, keeping the old place as the previous tick's. */
    public void setPosition(double x, double y, double z) {
        // The game's Entity.setPosition leaves the previous-tick coordinates alone; this one
        // copies the old place into them, so method_30950 interpolates from it.
        this.prevX = this.x;
        this.prevY = this.y;
        this.prevZ = this.z;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_1937 method_37908() { return world; }
    public UUID method_5667() { return uuid; }
    public class_2561 method_5476() { return name; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_243 method_18798() { return velocity; }
    public class_243 method_33571() { return new class_243(x, y + eyeHeight, z); }
    public float method_17682() { return height; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public boolean method_24828() { return onGround; }
    public boolean method_5624() { return sprinting; }
    public boolean method_5715() { return sneaking; }
    public boolean method_5765() { return riding; }
    public boolean method_5767() { return invisible; }
    public boolean method_5799() { return touchingWater; }
    public boolean method_5869() { return submergedInWater; }
    public boolean method_7325() { return spectator; }

    public class_243 method_30950(float delta) {
        return new class_243(class_3532.method_16436(delta, prevX, x), class_3532.method_16436(delta, prevY, y), class_3532.method_16436(delta, prevZ, z));
    }

    public class_238 method_5829() {
        double half = width / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + height, z + half);
    }

    /** Turns the look by the mouse movement (0.15 degrees per unit, pitch clamped to ±90). */
    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        // Only yaw and pitch turn; the game's Entity also shifts its previous-tick yaw and pitch
        // by the same amounts and tells the vehicle.
        yaw += (float) cursorDeltaX * 0.15F;
        pitch = class_3532.method_15363(pitch + (float) cursorDeltaY * 0.15F, -90.0F, 90.0F);
    }
}
