/** Stand-in for Minecraft's Random (class_5819), an interface, on java.util.Random. */
package net.minecraft;

import java.util.Random;

public interface class_5819 {
    /** Random.create: a random source seeded from the clock. */
    static class_5819 method_43047() {
        return method_43049(System.nanoTime());
    }

    /** Random.create(seed) */
    static class_5819 method_43049(long seed) {
        Random random = new Random(seed);
        return new class_5819() {
            @Override
            public int method_43048(int bound) { return random.nextInt(bound); }

            @Override
            public double method_43058() { return random.nextDouble(); }
        };
    }

    int method_43048(int bound);

    double method_43058();
}
