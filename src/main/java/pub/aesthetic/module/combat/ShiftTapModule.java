package pub.aesthetic.module.combat;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.lifecycle.ClientTickEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class ShiftTapModule extends pub.aesthetic.module.Module {
    
    private boolean wasAttacking = false;
    private boolean wasInAir = false;
    private boolean canCritAgain = true;
    private int attackCounter = 0;
    private boolean wasSneaking = false;
    private int sneakTicks = 0;
    private int currentSneakDuration = 0;
    private final Random random = new Random();
    private EventBus.EventSubscription tickSubscription;
    
    public ShiftTapModule() {
        super(
                "Shift Tap",
                "baltikavisuals:icons/module/shift_tap",
                "Automatically sneaks briefly during jumps to guarantee critical hits. Only works on funtime.su",
                ModuleCategory.COMBAT,
                new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }
    
    @Override
    protected void onEnable() {
        if (!isOnFuntimeServer()) {
            setEnabled(false);
            return;
        }
        
        this.tickSubscription = Events.CLIENT_TICK.subscribe(this::onTick);
    }
    
    @Override
    protected void onDisable() {
        if (this.tickSubscription != null) {
            this.tickSubscription.unsubscribe();
            this.tickSubscription = null;
        }
        resetSneak();
    }
    
    private void onTick(ClientTickEvent event) {
        tick();
    }
    
    private boolean isOnFuntimeServer() {
        class_310 mc = class_310.method_1551();
        
        if (mc.method_1542()) {
            return false;
        }
        
        if (mc.method_1558() != null) {
            String address = mc.method_1558().field_3761.toLowerCase();
            return address.contains("funtime.su");
        }
        
        return false;
    }
    
    public void tick() {
        class_310 mc = class_310.method_1551();
        
        if (mc == null || mc.field_1724 == null || mc.field_1690 == null) {
            return;
        }
        
        class_746 player = mc.field_1724;
        boolean isAttackingNow = mc.field_1690.field_1886.method_1434();
        boolean isInAirNow = !player.method_24828();
        
        if (isAttackingNow && !wasAttacking && isInAirNow) {
            attackCounter++;
        }
        
        if (!isInAirNow && wasInAir) {
            attackCounter = 0;
            canCritAgain = true;
        }
        
        if (!isAttackingNow && wasAttacking) {
            canCritAgain = true;
        }
        
        wasAttacking = isAttackingNow;
        wasInAir = isInAirNow;
        
        boolean shouldSneak = shouldActivateCriticalSneak();
        
        if (shouldSneak && !wasSneaking) {
            activateCriticalSneak();
        }
        
        if (wasSneaking) {
            sneakTicks++;
            if (sneakTicks >= currentSneakDuration) {
                mc.field_1690.field_1832.method_23481(false);
                wasSneaking = false;
                sneakTicks = 0;
            }
        }
    }
    
    private boolean shouldActivateCriticalSneak() {
        class_310 mc = class_310.method_1551();
        
        if (mc == null || mc.field_1724 == null) {
            return false;
        }
        
        class_746 player = mc.field_1724;
        
        boolean isInAir = !player.method_24828();
        boolean isTargetingEntity = mc.field_1765 != null && mc.field_1765.method_17783() == class_239.class_240.field_1331;
        boolean isAttacking = mc.field_1690.field_1886.method_1434();
        boolean isFalling = player.method_18798().field_1351 < -0.2;
        boolean isFirstAttackInJump = attackCounter == 1;
        boolean canCrit = canCritAgain;
        boolean minecraftCritConditions = isInAir && 
                                        !player.method_5869() && 
                                        !player.method_6101() &&
                                        !player.method_5765();
        
        return isInAir && isTargetingEntity && isAttacking && 
               isFalling && isFirstAttackInJump && canCrit && minecraftCritConditions;
    }
    
    private void activateCriticalSneak() {
        class_310 mc = class_310.method_1551();
        
        wasSneaking = true;
        sneakTicks = 0;
        currentSneakDuration = random.nextBoolean() ? 2 : 3;
        mc.field_1690.field_1832.method_23481(true);
        canCritAgain = false;
    }
    
    private void resetSneak() {
        class_310 mc = class_310.method_1551();
        
        if (mc != null && mc.field_1690 != null) {
            mc.field_1690.field_1832.method_23481(false);
        }
        
        wasSneaking = false;
        sneakTicks = 0;
    }
}
