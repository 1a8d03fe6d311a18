package com.base.router.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.base.router.RouteTable;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves route paths through RouteTable. An activity route starts the activity with the
 * postcard's extras; any other class is a service, created once, given init(Context) when it has
 * one, and returned to every later caller.
 */
public final class Router {
    private static final Router INSTANCE = new Router();
    private static final Map<String, String> routes = new HashMap<>();
    private static final Map<String, Object> services = new HashMap<>();
    private static Application application;

    private Router() {
    }

    /**
     * Loads the route table. Navigation without a context uses this application.
     */
    public static synchronized void init(Application app) {
        application = app;
        routes.putAll(RouteTable.ROUTES);
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * A request code of 0 or more starts the activity for a result when the context is an
     * activity. Returns the service instance, or null for an activity or an unknown route.
     */
    public Object navigation(Context context, Postcard postcard, int requestCode, NavCallback callback) {
        Class<?> target = null;
        String className;
        synchronized (Router.class) {
            className = routes.get(postcard.getPath());
        }
        if (className != null) {
            try {
                target = Class.forName(className);
            } catch (ClassNotFoundException | LinkageError e) {
                target = null;
            }
        }
        if (target == null) {
            if (callback != null) {
                callback.onLost(postcard);
            }
            return null;
        }

        Context current = context == null ? application : context;
        if (Activity.class.isAssignableFrom(target)) {
            Intent intent = new Intent(current, target);
            intent.putExtras(postcard.getExtras());
            if (!(current instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (requestCode >= 0 && current instanceof Activity) {
                ((Activity) current).startActivityForResult(intent, requestCode);
            } else {
                current.startActivity(intent);
            }
            if (callback != null) {
                callback.onArrival(postcard);
            }
            return null;
        }

        Object service = getService(target, current);
        if (callback != null) {
            callback.onArrival(postcard);
        }
        return service;
    }

    private static synchronized Object getService(Class<?> target, Context context) {
        Object service = services.get(target.getName());
        if (service != null) {
            return service;
        }
        try {
            service = target.getDeclaredConstructor().newInstance();
            Method init = null;
            try {
                init = target.getMethod("init", Context.class);
            } catch (NoSuchMethodException ignored) {
            }
            if (init != null) {
                init.invoke(service, context);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can not create service " + target.getName(), e);
        }
        services.put(target.getName(), service);
        return service;
    }
}
