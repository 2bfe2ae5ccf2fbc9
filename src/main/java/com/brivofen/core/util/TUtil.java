package com.brivofen.core.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TUtil {

    /**
     * Creates an instance of the type argument at index i of o's generic superclass, through its
     * no-argument constructor. Returns null when the superclass is not parameterized, or the type
     * cannot be created.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        Type type = o.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (i < 0 || i >= args.length) {
            return null;
        }
        Type arg = args[i];
        if (arg instanceof ParameterizedType) {
            arg = ((ParameterizedType) arg).getRawType();
        }
        if (!(arg instanceof Class)) {
            return null;
        }
        try {
            return ((Class<T>) arg).newInstance();
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
