/*
 * Keeps one shared list of subscriber objects and hands each posted event to them by reflection,
 * running their onEvent methods on the main thread. Registering, unregistering and posting may
 * come from any thread because the list is guarded by its own lock and copied before each
 * delivery, and an exception thrown inside an onEvent method comes out of delivery unwrapped.
 */
package net.sytador.qlibrary.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands posted event objects to the registered subscribers. A subscriber receives an event through
 * each of its public one-argument methods named "onEvent" whose parameter type the event is an
 * instance of. Events are delivered on the main thread: at once when posted from it, otherwise
 * through its message queue.
 */
public class EventBus {

    private static final String METHOD_NAME = "onEvent";

    /**
     * Volatile so that the double-checked creation in getDefault hands other threads a fully built
     * bus.
     */
    private static volatile EventBus sDefault;

    private final List<Object> mSubscribers = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    /**
     * Registering an object twice has no further effect.
     */
    public void register(Object subscriber) {
        // Compares by identity rather than equals, so two distinct subscribers that are equal are
        // both kept.
        synchronized (mSubscribers) {
            for (Object registered : mSubscribers) {
                if (registered == subscriber) {
                    return;
                }
            }
            mSubscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (mSubscribers) {
            // Walks backwards so that removing an entry does not shift the entries still to be
            // checked.
            for (int i = mSubscribers.size() - 1; i >= 0; i--) {
                if (mSubscribers.get(i) == subscriber) {
                    mSubscribers.remove(i);
                }
            }
        }
    }

    public void post(final Object event) {
        // From the main thread the methods run before post returns and their exceptions reach the
        // poster; from other threads they run later through the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        List<Object> subscribers;
        synchronized (mSubscribers) {
            // The copy is what gets iterated, so an onEvent method may register or unregister
            // without breaking the loop.
            subscribers = new ArrayList<>(mSubscribers);
        }

        for (Object subscriber : subscribers) {
            // getMethods includes inherited public methods, so a subscriber with onEvent(Object)
            // and onEvent(String) gets a String event twice, once through each.
            for (Method method : subscriber.getClass().getMethods()) {
                if (METHOD_NAME.equals(method.getName()) && !Modifier.isStatic(method.getModifiers())
                        && method.getParameterTypes().length == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    invoke(method, subscriber, event);
                }
            }
        }
    }

    private static void invoke(Method method, Object subscriber, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // Rethrows the method's own exception so the caller sees it instead of the reflection
            // wrapper.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
