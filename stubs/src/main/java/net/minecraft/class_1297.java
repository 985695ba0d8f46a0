/** Stand-in for Minecraft's Entity (class_1297): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1297 implements class_10599 {
    public float field_6017;
    public float method_17682() { return 0.0F; }
    public class_243 method_18798() { return null; }
    public class_243 method_19538() { return null; }
    public double method_23317() { return 0.0; }
    public double method_23318() { return 0.0; }
    public double method_23321() { return 0.0; }
    public boolean method_24828() { return false; }
    public class_243 method_30950(float arg0) { return null; }
    public class_243 method_33571() { return null; }
    public float method_36454() { return 0.0F; }
    public class_1937 method_37908() { return null; }
    public class_2561 method_5476() { return null; }
    public boolean method_5624() { return false; }
    public UUID method_5667() { return null; }
    public boolean method_5715() { return false; }
    public boolean method_5765() { return false; }
    public boolean method_5767() { return false; }
    public boolean method_5799() { return false; }
    public class_238 method_5829() { return null; }
    public boolean method_5869() { return false; }
    public void method_5872(double arg0, double arg1) {}
    public boolean method_7325() { return false; }
}
