package com.mobile.traffic.web;

import java.lang.reflect.Method;

/** Calls a bridge object's method as the page's script would (the objects are private classes). */
final class Page {
    private Page() {
    }

    static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
