package pub.aesthetic.module;

import java.util.ArrayList;
import java.util.List;

import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;

/** The one test-only module, shared by the test classes (a name registers once per JVM). */
public final class TestModule extends Module {
    public static final TestModule INSTANCE = new TestModule();

    public final SwitchSetting flag = addSetting(new SwitchSetting("Flag", false));
    public final SliderSetting speed = addSetting(new SliderSetting("Speed", 0, 10, 2, 0.5));
    /** isEnabled() as each onEnable/onDisable saw it. */
    public final List<String> hooks = new ArrayList<>();

    private TestModule() {
        super("Test Module", "baltikavisuals:icons/module/test", "Test-only module", ModuleCategory.MISC, new KeyBinding());
    }

    @Override
    protected void onEnable() {
        hooks.add("enable:" + isEnabled());
    }

    @Override
    protected void onDisable() {
        hooks.add("disable:" + isEnabled());
    }

    /** Back to the state a fresh start has. */
    public void resetState() {
        setEnabled(false);
        getSettings().forEach(setting -> setting.reset());
        getKeyBinding().resetToDefault();
        hooks.clear();
    }
}
