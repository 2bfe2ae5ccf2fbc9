/*
 * Process-wide singleton that maps tags to lists of RxJava subjects, held in a ConcurrentHashMap.
 * unregister removes one subject from a tag's list, drops the tag once its list is empty, and
 * returns the singleton so that calls can be chained.
 */
package com.brivofen.core.rx;

import com.brivofen.core.util.Logger;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.Subject;

/**
 * subscription registry
 */
public class SubjectRegistry {
    private static String logTag = "com.brivofen.core.a.a";
    private static SubjectRegistry instance;
    /**
     * Keys are arbitrary tag objects. Each key holds the list of subjects registered under it;
     * only the map itself is concurrent, not the lists it holds.
     */
    private ConcurrentHashMap<Object, List<Subject>> subjects = new ConcurrentHashMap<Object, List<Subject>>();

    private SubjectRegistry() {
    }

    /**
     * Gets singleton instance.
     */
    public static synchronized SubjectRegistry getInstance() {
        // The synchronized method makes concurrent first calls create a single instance.
        if (instance == null) {
            instance = new SubjectRegistry();
        }
        return instance;
    }

    public static boolean isEmpty(Collection<Subject> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Unregister a subject and clear the data.
     *
     * @param tag     tag
     * @param subject subject
     */
    public SubjectRegistry unregister(Object tag, Observable<?> subject) {
        // A null subject is ignored, and the singleton is still returned for chaining.
        if (subject == null) {
            return getInstance();
        }
        List<Subject> flowableSubjects = subjects.get(tag);
        if (flowableSubjects != null) {
            // The cast requires a Subject; any other Observable throws ClassCastException here.
            // Removal uses equals, so only a matching subject is removed, and a subject that is
            // not in the list leaves it unchanged.
            flowableSubjects.remove((Subject) subject);
            // The tag entry is removed only when its list becomes empty, so the size logged on the
            // next line is always zero.
            if (isEmpty(flowableSubjects)) {
                subjects.remove(tag);
                Logger.d(logTag, "unregister" + tag + "  size:" + flowableSubjects.size());
            }
        }
        return getInstance();
    }
}
