/** Stand-in for Minecraft's BlockView (class_1922): block lookup and the block raycast. */
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);

    /** Walks the blocks the segment crosses (voxel traversal) and stops at the first non-empty one. */
    default class_3965 method_17742(class_3959 context) {
        class_243 from = context.start();
        class_243 to = context.end();
        class_243 delta = to.method_1020(from);
        int x = (int) Math.floor(from.field_1352);
        int y = (int) Math.floor(from.field_1351);
        int z = (int) Math.floor(from.field_1350);
        double[] d = {delta.field_1352, delta.field_1351, delta.field_1350};
        double[] p = {from.field_1352, from.field_1351, from.field_1350};
        int[] cell = {x, y, z};
        int[] step = new int[3];
        double[] next = new double[3];
        double[] inc = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            step[axis] = d[axis] > 0 ? 1 : d[axis] < 0 ? -1 : 0;
            inc[axis] = step[axis] == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d[axis]);
            double boundary = step[axis] > 0 ? cell[axis] + 1 - p[axis] : p[axis] - cell[axis];
            next[axis] = step[axis] == 0 ? Double.MAX_VALUE : boundary * inc[axis];
        }
        double t = 0.0;
        class_2350 side = null;
        while (t <= 1.0) {
            class_2338 pos = new class_2338(cell[0], cell[1], cell[2]);
            // The start cell is skipped, and a hit lands on the cell face; the game's raycast
            // tests the start block too and hits the shape itself.
            if (side != null && !method_8320(pos).method_26220(this, pos).method_1110()) {
                return new class_3965(from.method_1019(delta.method_1021(t)), side, pos, false);
            }
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[axis];
            next[axis] += inc[axis];
            cell[axis] += step[axis];
            side = switch (axis) {
                case 0 -> step[0] > 0 ? class_2350.field_11039 : class_2350.field_11034;
                case 1 -> step[1] > 0 ? class_2350.field_11033 : class_2350.field_11036;
                default -> step[2] > 0 ? class_2350.field_11043 : class_2350.field_11035;
            };
        }
        // A miss always faces up; in the game, a miss faces back toward the start.
        return new class_3965(to, class_2350.field_11036, class_2338.ofFloored(to.field_1352, to.field_1351, to.field_1350), true);
    }
}
