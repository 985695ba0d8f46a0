/** Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the player list, and what the client sent, as there is no server. */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    public final Map<UUID, class_640> playerList = new HashMap<>();
    public final List<String> sentChat = new ArrayList<>();
    public final List<String> sentCommands = new ArrayList<>();

    public class_640 method_2871(UUID uuid) { return playerList.get(uuid); }
    /**
     * Both only record; Minecraft's send them to the server.
     */
    public void method_45729(String message) { sentChat.add(message); }
    public void method_45730(String command) { sentCommands.add(command); }
}
