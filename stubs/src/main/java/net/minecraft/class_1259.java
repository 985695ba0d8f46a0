/** Stand-in for Minecraft's BossBar (class_1259): a titled bar. */
package net.minecraft;

public class class_1259 {
    public class_2561 name;

    public class_2561 method_5414() { return name; }
}
