/*
 * Exercises four misc modules through the client hooks they attach to: mouse click sounds, the
 * leave-command guard during PvP, freelook's separate camera rotation, and auto GG on match-end
 * titles. Each test starts a session, turns the module on and always restores it in a finally
 * block. The modules are shared through Modules.get, so restoring them keeps one test's settings
 * from reaching another. The assertions read what the fake client recorded, such as played sounds,
 * sent commands, sent chat and the open screen.
 */
package pub.aesthetic.module.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.launch.StartExample;
import net.minecraft.class_1113;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_3419;
import net.minecraft.class_345;
import net.minecraft.class_410;
import net.minecraft.class_5321;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

import pub.aesthetic.module.Module;
import pub.aesthetic.module.Modules;
import pub.aesthetic.module.setting.Setting;

class MiscHooksTest {

    @Test
    void mouseSoundsPlaysOneRandomKeyClickPerAmplifyLayerAtTheCappedVolume() throws Exception {
        class_310 client = start().client();
        MouseSoundsModule module = Modules.get(MouseSoundsModule.class);
        set(module, "Volume", 0.8);
        set(module, "Amplify", 2.0);
        // These two sound categories give the player and master volumes used in the capped-volume
        // check below.
        client.field_1690.soundVolumes.put(class_3419.field_15248, 0.5F);
        client.field_1690.soundVolumes.put(class_3419.field_15250, 0.3F);
        List<class_1113> played = client.soundManager.played;
        try {
            // While the module is disabled, a mouse sound call plays nothing.
            module.playMouseSound();
            assertTrue(played.isEmpty());
            module.setEnabled(true);
            module.playMouseSound();
            // With Amplify at 2.0 the module plays the click twice, one sound per layer.
            assertEquals(2, played.size());
            // The key index is random, so the check only requires a two-digit index from 01 to 40.
            assertTrue(played.get(0).getId().toString().matches("creamykeys:keyboards\\.cherrymx_blue_abs_2\\.key_(0[1-9]|[1-3]\\d|40)"), played.get(0).getId().toString());
            // 0.8 volume times 0.5 players is 0.4, capped by the 0.3 master volume.
            assertEquals(0.3F, played.get(1).getVolume());
        } finally {
            restore(module);
        }
    }

    @Test
    void safeLeaveAsksBeforeATypedLeaveCommandOnlyInPvp() throws Exception {
        StartExample run = start();
        class_310 client = run.client();
        SafeLeaveModule module = Modules.get(SafeLeaveModule.class);
        List<String> sent = client.networkHandler.sentCommands;
        Map<UUID, class_345> bars = client.field_1705.field_2030.field_2060;
        module.setEnabled(true);
        try {
            // With no PvP boss bar present, a leave command is sent straight away.
            run.run("/hub");
            assertEquals(List.of("hub"), sent);
            // A boss bar whose text shows the PvP countdown is what puts the client into PvP as
            // far as the module is concerned.
            bars.put(UUID.randomUUID(), new class_345(class_2561.method_43470("PvP-режим: 25 сек")));
            // "/Lobby 2" is held back, even with a capital letter, while "/tpa Steve" is not a
            // leave command and goes straight through.
            run.run("/Lobby 2");
            run.run("/tpa Steve");
            assertEquals(List.of("hub", "tpa Steve"), sent);
            // The held command waits behind a confirm screen.
            assertInstanceOf(class_410.class, client.field_1755);
            ((class_410) client.field_1755).answer(true);
            // Confirming sends the held command after the ones already sent, and then closes the
            // screen.
            assertEquals(List.of("hub", "tpa Steve", "Lobby 2"), sent);
            assertNull(client.field_1755);
        } finally {
            bars.clear();
            restore(module);
        }
    }

    @Test
    void freelookTurnsItsOwnCameraRotationWhileThePlayerLookStays() throws Exception {
        StartExample run = start();
        run.run("yaw 30");
        FreelookModule module = Modules.get(FreelookModule.class);
        module.setEnabled(true);
        try {
            // The yaw moves from 30 to 45, which is 15 for the 100 input. The pitch ends at 90
            // rather than following the 700 input at that same rate.
            module.updateFreelookRotation(100.0, 700.0);
            assertEquals(45.0F, module.getCameraYaw());
            assertEquals(90.0F, module.getCameraPitch());
        } finally {
            restore(module);
        }
    }

    @Test
    void autoGGSendsGgOnceWhenATitleEndsAMatch() throws Exception {
        class_310 client = start().client();
        AutoGGModule module = Modules.get(AutoGGModule.class);
        module.setEnabled(true);
        List<String> chat = client.networkHandler.sentChat;
        class_329 hud = client.field_1705;
        try {
            // "Round 2" is not a match end, so nothing is sent for it.
            hud.method_34004(class_2561.method_43470("Round 2"));
            hud.method_34004(class_2561.method_43470("VICTORY!"));
            // A second victory title in the same world sends nothing more, so only one "gg" is
            // sent.
            hud.method_34004(class_2561.method_43470("Victory!"));
            assertEquals(List.of("gg"), chat);
            // Swapping in a new world lets a later match end send "gg" again; the next title
            // carries a formatting code before its text.
            client.field_1687 = new class_638(new class_5321<>(class_2960.method_60655("minecraft", "overworld")));
            hud.method_34004(class_2561.method_43470("§6ПОБЕДА"));
            assertEquals(List.of("gg", "gg"), chat);
        } finally {
            restore(module);
        }
    }

    private static StartExample start() throws Exception {
        StartExample run = new StartExample();
        run.start();
        return run;
    }

    @SuppressWarnings("unchecked")
    private static <T> void set(Module module, String setting, T value) {
        ((Setting<T>) module.getSetting(setting)).setValue(value);
    }

    /**
     * Disables the module and resets every setting. The module instance is shared across tests, so
     * without this the values set here would carry over.
     */
    private static void restore(Module module) {
        module.setEnabled(false);
        module.getSettings().forEach(Setting::reset);
    }
}
