/*
 * Takes over how a LocalActivityManager starts and looks up a tab's embedded activity. Each tab id
 * maps to one ActivityController and to the intent URI it was built from; the two maps share their
 * keys, and currentId names the tab shown last. On each start, the previously shown activity is
 * paused if it is still resumed. The requested tab's activity is then resumed if it can be reused,
 * or built anew when it is missing or its intent URI differs. Both lookups read the same map, so
 * they return null until startActivity has run for that id.
 */
package lk.mazarin.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the activities of a TabHost's tabs as a device does: each tab's activity is built, started
 * and resumed with the tab activity as its parent, kept for its tab, and paused when another tab shows.
 * A tab whose intent changes gets a new activity.
 */
@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {

    /**
     * The manager being shadowed; its private mParent field holds the activity that owns the tabs.
     */
    @RealObject
    private LocalActivityManager realManager;

    private final Map<String, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Map<String, String> intents = new HashMap<>();
    private String currentId;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        Activity parent = ReflectionHelpers.getField(realManager, "mParent");
        ActivityController<? extends Activity> current = currentId == null ? null : controllers.get(currentId);
        ActivityController<? extends Activity> controller = controllers.get(id);
        // Intents are compared in their URI form, so a tab asked for again with an equal intent
        // keeps its activity and state.
        String intentUri = intent.toUri(0);
        if (controller != null && !intentUri.equals(intents.get(id))) {
            controller = null;
        }
        // No pause happens when the same tab is asked for again, or when its activity is already
        // paused.
        if (current != null && current != controller && isResumed(current)) {
            current.pause();
        }
        if (controller == null) {
            Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName(), true,
                    parent.getClassLoader()).asSubclass(Activity.class);
            // The class is loaded with the parent's class loader, and create() runs onCreate
            // before mParent is set below.
            controller = Robolectric.buildActivity(activityClass, intent).create();
            // create() attaches the activity without a parent
            ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", parent);
            Shadows.shadowOf(controller.get()).setParent(parent);
            controller.start().postCreate(null).resume();
            controllers.put(id, controller);
            intents.put(id, intentUri);
        } else if (!isResumed(controller)) {
            controller.resume();
        }
        currentId = id;
        return controller.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        // currentId is set only after its controller has been stored, so the lookup never returns
        // null once a tab has started.
        return currentId == null ? null : controllers.get(currentId).get();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> controller = controllers.get(id);
        return controller == null ? null : controller.get();
    }

    /**
     * Reads Activity's private mResumed flag, which the controller's resume and pause change.
     */
    private static boolean isResumed(ActivityController<? extends Activity> controller) {
        return ReflectionHelpers.getField(controller.get(), "mResumed");
    }
}
