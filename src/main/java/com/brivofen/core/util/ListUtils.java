package com.brivofen.core.util;

import java.util.Collection;

public class ListUtils {

    /**
     * True for null or a collection without elements.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
