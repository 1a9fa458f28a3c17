/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
package com.github.mikephil.charting.utils;

import java.util.ArrayList;

/**
 * A pool of reusable objects of one type, made from a template through Poolable.instantiate;
 * objects come back with recycle.
 */
public class ObjectPool<T extends ObjectPool.Poolable> {
    private final ArrayList<T> objects = new ArrayList<>();
    private final int capacity;
    private final T template;
    private float replenishPercentage = 1f;

    private ObjectPool(int capacity, T template) {
        this.capacity = capacity;
        this.template = template;
    }

    public static synchronized ObjectPool create(int withCapacity, Poolable object) {
        return new ObjectPool<>(withCapacity, object);
    }

    /**
     * The share of the capacity that is filled in one go when the pool runs empty, between 0
     * and 1.
     */
    public void setReplenishPercentage(float percentage) {
        replenishPercentage = Math.max(0f, Math.min(1f, percentage));
    }

    public synchronized void recycle(T object) {
        // Drops objects past capacity; MPAndroidChart grows its pool instead.
        if (objects.size() < capacity) {
            objects.add(object);
        }
    }

    /**
     * An object that can live in an ObjectPool.
     */
    public abstract static class Poolable {
        protected abstract Poolable instantiate();
    }
}
