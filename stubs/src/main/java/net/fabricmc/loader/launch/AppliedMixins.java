/** Stand-in for the mixins Fabric Loader applies to the game: where the game's mixed-in code would run one of the mod's handler methods, the stand-ins call that method itself. */
package net.fabricmc.loader.launch;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class AppliedMixins {
    private AppliedMixins() {}

    /** Calls an injector handler with the target's arguments and a new callback; true when the handler cancelled the target. */
    public static boolean inject(Class<?> mixin, Object instance, String handler, String target, Object... arguments) {
        // Always cancellable here; under Mixin only an @Inject declared cancellable gets a
        // cancellable callback, and calling cancel() on any other callback throws.
        CallbackInfo ci = new CallbackInfo(target, true);
        Object[] withCallback = Arrays.copyOf(arguments, arguments.length + 1);
        withCallback[arguments.length] = ci;
        call(mixin, instance, handler, withCallback);
        return ci.isCancelled();
    }

    /**
     * Calls the handler of that name declared by the mixin class, on the mixin instance (null for a
     * static handler), with the target's arguments and the callback; returns what the handler returns.
     */
    public static Object call(Class<?> mixin, Object instance, String handler, Object... arguments) {
        for (Method method : mixin.getDeclaredMethods()) {
            if (method.getName().equals(handler)) {
                method.setAccessible(true);
                try {
                    return method.invoke(instance, arguments);
                } catch (InvocationTargetException ex) {
                    if (ex.getCause() instanceof RuntimeException runtime) {
                        throw runtime;
                    }
                    throw new IllegalStateException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        throw new IllegalArgumentException(mixin.getSimpleName() + " has no handler " + handler);
    }
}
