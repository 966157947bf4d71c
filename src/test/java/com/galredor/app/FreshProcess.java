package com.galredor.app;

import com.galredor.app.util.UpdateService;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application but keeps the app's static fields, where a device
 * starts a new process: the rack parser's singleton is dropped so that it serves the new one, and
 * the push message that an earlier test's update service kept is forgotten.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // The names must match the private statics. A rename makes every test fail with
            // IllegalStateException.
            Field instance = RackXMLParser.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // These are static fields, so the target object is null.
            instance.set(null, null);
            Field updateIntent = UpdateService.class.getDeclaredField("updateIntent");
            updateIntent.setAccessible(true);
            updateIntent.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
