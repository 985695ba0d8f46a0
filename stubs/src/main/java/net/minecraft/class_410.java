/** Stand-in for Minecraft's ConfirmScreen (class_410): a yes/no question; a run answers it through {@link #answer}. */
package net.minecraft;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

public class class_410 extends class_437 {
    private final BooleanConsumer callback;

    /**
     * Message and button texts are ignored; Minecraft's screen shows them.
     */
    public class_410(BooleanConsumer callback, class_2561 title, class_2561 message, class_2561 yesText, class_2561 noText) {
        super(title);
        this.callback = callback;
    }

    /** What pressing the yes or no button does. */
    public void answer(boolean confirmed) {
        callback.accept(confirmed);
    }
}
