/*
 * Makes leave commands ask for confirmation while any boss bar title contains a PvP keyword.
 * shouldPromptForCommand combines the enabled state, a bypass flag, a scan of the boss bars and a
 * check of the command's first word against a short list. A caller that gets true can call
 * showConfirmation. Its accept path runs the action through executeWithoutGuard, so checks made
 * during that action return false instead of prompting again. executeCommand sends text as a
 * command or a chat message and then closes the screen.
 */
package pub.aesthetic.module.misc;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_337;
import net.minecraft.class_345;
import net.minecraft.class_410;
import net.minecraft.class_437;

import pub.aesthetic.mixin.BossBarHudAccessor;
import pub.aesthetic.mixin.InGameHudAccessor;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;

/**
 * Requires confirmation before executing leave commands when a PvP bossbar is visible.
 */
@Environment(EnvType.CLIENT)
public final class SafeLeaveModule extends pub.aesthetic.module.Module {
    /**
     * Each entry is tested as a substring of the lowercased boss bar title, and one hit on any bar
     * is enough to count as PvP.
     */
    private static final String[] PVP_KEYWORDS = new String[]{
        "pvp",
        "пвп",
        "пвпе",
        "pvp-режим",
        "пвп-режим",
        "PvP-режим",
        "режим пвп",
        "режим pvp",
        "ПвП-режим",
        "режим ПвП",
        "режим PvP",
        "PVP",
        "PvP",
        "ПвП",
        "ПВП",
        "Бой",
        "бой",
        "Бои",
        "бои",
        "Сражение",
        "сражение",
        "Сражения",
        "сражения",
        "Fight",
        "fight",
        "Fights",
        "fights"
    };

    /**
     * Compared for exact equality with the first word of a command after the slash is stripped and
     * the word is lowercased, so "/Hub 2" matches "hub" but "/hubs" does not.
     */
    private static final String[] GUARDED_COMMANDS = new String[]{
        "hub",
        "lobby",
        "spawn"
    };

    /**
     * True only while executeWithoutGuard is running an action, which makes shouldPrompt return
     * false so a confirmed command is not intercepted a second time.
     */
    private boolean bypassGuard;

    public SafeLeaveModule() {
        super(
            "Safe Leave",
            "baltikavisuals:icons/module/tab_detector",
            "Asks for confirmation before disconnecting when the bossbar shows a PvP warning.",
            ModuleCategory.MISC,
            new KeyBinding()
        );
    }

    @Override
    protected void onEnable() {
    }

    @Override
    protected void onDisable() {
    }

    /**
     * The enabled and bypass checks come first, so the boss bar scan runs only when a prompt is
     * actually possible.
     */
    public boolean shouldPrompt() {
        if (!this.isEnabled()) {
            return false;
        }
        if (this.bypassGuard) {
            return false;
        }
        return isPvpBossBarActive();
    }

    public boolean shouldPromptForCommand(String command) {
        boolean active = this.shouldPrompt();
        if (!active) {
            this.emitDebug("SafeLeave: пропускаем проверку команды, нет PvP боссполосы или модуль отключён.");
            return false;
        }
        boolean guarded = this.isGuardedCommand(command);
        this.emitDebug("SafeLeave: команда '" + String.valueOf(command).trim() + "' защищена: " + guarded);
        return guarded;
    }

    /**
     * confirmedAction must be non-null even when client is null; with no client the action runs at
     * once, with the guard bypassed and no screen shown.
     */
    public void showConfirmation(class_310 client, Runnable confirmedAction) {
        Objects.requireNonNull(confirmedAction, "confirmedAction");
        if (client == null) {
            this.executeWithoutGuard(confirmedAction);
            return;
        }
        // Captured before the confirmation screen replaces it, so the decline path can put it back
        // through method_1507.
        class_437 previousScreen = client.field_1755;
        class_410 confirmationScreen = new class_410(
            confirmed -> {
                if (confirmed) {
                    this.executeWithoutGuard(confirmedAction);
                } else {
                    client.method_1507(previousScreen);
                }
            },
            class_2561.method_43470("Safe Leave"),
            class_2561.method_43470("Вы находитесь в пвп режиме, уверены что хотите выйти?"),
            class_2561.method_43471("gui.yes"),
            class_2561.method_43471("gui.no")
        );
        client.method_1507(confirmationScreen);
    }

    /**
     * Does nothing if the client chain, the message or the trimmed text is missing. A leading
     * slash sends the rest through method_45730, and other text goes through method_45729. A lone
     * "/" is still added to history and still closes the screen, but nothing is sent.
     */
    public void executeCommand(class_310 client, String message, boolean addToHistory) {
        if (client == null || client.field_1724 == null || client.field_1724.field_3944 == null) {
            return;
        }
        if (message == null) {
            return;
        }

        String trimmed = message.trim();
        if (trimmed.isEmpty()) {
            return;
        }

        if (addToHistory) {
            // History receives the trimmed text with its slash kept.
            client.field_1705.method_1743().method_1803(trimmed);
        }

        this.emitDebug("SafeLeave: выполняем команду '" + trimmed + "'.");

        if (trimmed.startsWith("/")) {
            String command = trimmed.substring(1);
            if (!command.isEmpty()) {
                client.field_1724.field_3944.method_45730(command);
            }
        } else {
            client.field_1724.field_3944.method_45729(trimmed);
        }

        client.method_1507(null);
    }

    public void debug(String message) {
        this.emitDebug(message);
    }

    /**
     * The earlier flag value is restored rather than set to false, so nested calls keep the outer
     * bypass. The finally block resets it even if the action throws.
     */
    public void executeWithoutGuard(Runnable action) {
        Objects.requireNonNull(action, "action");
        boolean previous = this.bypassGuard;
        this.bypassGuard = true;
        try {
            action.run();
        } finally {
            this.bypassGuard = previous;
        }
    }

    /**
     * Skips null bars and null titles and keeps scanning once a match is found. For example, the
     * title "PvP mode 30s" lowercases to "pvp mode 30s", which contains "pvp", so the result is
     * true.
     */
    private boolean isPvpBossBarActive() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1705 == null) {
            this.emitDebug("SafeLeave: клиент недоступен, боссполос нет.");
            return false;
        }
        // Reaches the boss bar map through the accessor interfaces, since it is not read directly
        // here.
        class_337 bossBarHud = ((InGameHudAccessor) client.field_1705).aesthetic$getBossBarHud();
        if (bossBarHud == null) {
            this.emitDebug("SafeLeave: BossBarHud отсутствует.");
            return false;
        }
        Map<UUID, class_345> bars = ((BossBarHudAccessor) bossBarHud).aesthetic$getBossBars();
        if (bars == null || bars.isEmpty()) {
            this.emitDebug("SafeLeave: активных боссполос нет.");
            return false;
        }

        boolean found = false;
        for (class_345 bossBar : bars.values()) {
            if (bossBar == null) {
                continue;
            }
            String name = bossBar.method_5414().getString();
            if (name == null) {
                continue;
            }
            String lowerName = name.toLowerCase(Locale.ROOT);
            for (String keyword : PVP_KEYWORDS) {
                if (lowerName.contains(keyword)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Trace: "  /Spawn home " is trimmed to "/Spawn home", loses the slash, is cut at the space to
     * "Spawn", lowercases to "spawn" and returns true. "/ hub" leaves an empty first word, so it
     * returns false, as do null and blank input.
     */
    private boolean isGuardedCommand(String rawCommand) {
        if (rawCommand == null) {
            return false;
        }

        String normalized = rawCommand.trim();
        if (normalized.isEmpty()) {
            return false;
        }

        if (normalized.charAt(0) == '/') {
            normalized = normalized.substring(1);
        }

        int spaceIndex = normalized.indexOf(' ');
        if (spaceIndex >= 0) {
            normalized = normalized.substring(0, spaceIndex);
        }

        normalized = normalized.toLowerCase(Locale.ROOT);

        for (String command : GUARDED_COMMANDS) {
            if (normalized.equals(command)) {
                return true;
            }
        }

        return false;
    }

    private void emitDebug(String message) {
    }
}
