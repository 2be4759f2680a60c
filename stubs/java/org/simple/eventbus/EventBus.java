/*
 * Stand-in for AndroidEventBus (org.simple.eventbus), which no Maven repository serves.
 * Written from the app's callers: getDefault, register, unregister, post(event) and
 * post(event, tag). A post reaches every registered @Subscriber method whose tag equals the
 * post's tag and whose parameter type accepts the event, on the thread its mode names.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers plain posts only: register, unregister, post(event) and post(event, tag).
 * AndroidEventBus also offers sticky events through postSticky and registerSticky, and this stub
 * has neither.
 */
public final class EventBus {
    public static final String DEFAULT_TAG = "default_tag";

    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<>();
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();
    private Handler mainHandler;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.target == subscriber) {
                    return;
                }
            }
            for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscriber annotation = method.getAnnotation(Subscriber.class);
                    if (annotation != null && method.getParameterTypes().length == 1) {
                        method.setAccessible(true);
                        subscriptions.add(new Subscription(subscriber, method, annotation.tag(), annotation.mode()));
                    }
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i).target == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        List<Subscription> matching = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.tag.equals(tag) && box(s.method.getParameterTypes()[0]).isInstance(event)) {
                    matching.add(s);
                }
            }
        }
        for (final Subscription s : matching) {
            final Object e = event;
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    s.invoke(e);
                }
            };
            switch (s.mode) {
                case POST:
                    call.run();
                    break;
                case ASYNC:
                    asyncExecutor.execute(call);
                    break;
                default:
                    mainHandler().post(call);
                    break;
            }
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    private final class Subscription {
        final Object target;
        final Method method;
        final String tag;
        final ThreadMode mode;

        Subscription(Object target, Method method, String tag, ThreadMode mode) {
            this.target = target;
            this.method = method;
            this.tag = tag;
            this.mode = mode;
        }

        void invoke(Object event) {
            synchronized (subscriptions) {
                if (!subscriptions.contains(this)) {
                    return; // unregistered before delivery
                }
            }
            try {
                method.invoke(target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new IllegalStateException(cause);
            }
        }
    }
}
