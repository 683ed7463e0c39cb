/*
 * Looks up public methods by name and parameter types with getMethod and calls them, either on an
 * instance or statically on a class named by a string. Lookup failures and exceptions thrown by
 * the called method all surface as a checked Exception.
 */
package com.meizu.gslb.util;

import java.lang.reflect.Method;

/**
 * Calls methods that the SDK does not expose, by reflection.
 */
public class ReflectHelper {

    public static Object invoke(Object target, String methodName, Class<?>[] parameterTypes, Object[] parameterValues) throws Exception {
        Method method = target.getClass().getMethod(methodName, parameterTypes);
        return method.invoke(target, parameterValues);
    }

    public static Object invokeStatic(String className, String methodName, Class<?>[] parameterTypes, Object[] parameterValues) throws Exception {
        Method method = Class.forName(className).getMethod(methodName, parameterTypes);
        return method.invoke(null, parameterValues);
    }
}
