/** Stand-in for Minecraft's ChatHud (class_338): keeps the lines added to the chat and the sent-message history, for a run or a test to read. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    public final List<class_2561> messages = new ArrayList<>();
    public final List<String> messageHistory = new ArrayList<>();
    /**
     * Unlike Minecraft, this keeps repeats and has no size cap.
     */
    public void method_1803(String message) { messageHistory.add(message); }
    public void method_1812(class_2561 message) { messages.add(message); }
}
