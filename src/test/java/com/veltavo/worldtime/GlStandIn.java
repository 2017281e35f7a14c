/*
 * Proxy GL10 that accepts every call without drawing anything and lists the called method names in
 * call order.
 */
package com.veltavo.worldtime;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Device stand-in: a GL10 that takes every call, does nothing with it and records its method name.
 */
public final class GlStandIn {
    public final List<String> calls = new ArrayList<>();
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> {
                calls.add(method.getName());
                // A proxy must not return null for a primitive return type, so int methods get 0;
                // all other methods get null.
                return method.getReturnType() == int.class ? 0 : null;
            });
}
