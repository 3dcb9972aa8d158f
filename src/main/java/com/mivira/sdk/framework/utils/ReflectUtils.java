/*
 * Wraps a class, and after newInstance an instance of it, so objects can be made from a class
 * name. Each step returns a new wrapper: type stays the class chosen by reflect, and object holds
 * either that class or the created instance.
 */
package com.mivira.sdk.framework.utils;

import java.lang.reflect.Constructor;

/**
 * Builds objects from a class or class name through reflection. reflect picks the class,
 * newInstance creates the object and get returns it.
 */
public class ReflectUtils {

    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    /**
     * Loads the class by name. An unknown name throws an unchecked exception.
     */
    public static ReflectUtils reflect(String className) {
        try {
            return reflect(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static ReflectUtils reflect(Class<?> clazz) {
        return new ReflectUtils(clazz, clazz);
    }

    /**
     * Calls the first constructor whose parameters accept args (a null arg fits any object
     * parameter). Throws an unchecked exception when none fits or the constructor fails.
     */
    public ReflectUtils newInstance(Object... args) {
        // getDeclaredConstructors has no fixed order, so when several constructors accept the
        // arguments, which one runs is not determined.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] paramTypes = constructor.getParameterTypes();
            if (!accepts(paramTypes, args)) {
                continue;
            }
            try {
                // Lets private and package-private constructors be called as well.
                constructor.setAccessible(true);
                return new ReflectUtils(type, constructor.newInstance(args));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException("no constructor of " + type.getName() + " accepts the arguments");
    }

    private static boolean accepts(Class<?>[] paramTypes, Object[] args) {
        if (paramTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            // A null argument fits only reference parameters. A non-null argument must be an
            // instance of the parameter type, so a primitive parameter never matches, because
            // isInstance is false for primitive classes.
            if (args[i] == null ? paramTypes[i].isPrimitive() : !paramTypes[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the wrapped object: the instance after newInstance, otherwise the class.
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        // The cast is unchecked; a mismatched target type fails with ClassCastException where the
        // caller assigns the result.
        return (T) object;
    }
}
