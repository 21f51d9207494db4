// Stand-in for the social SDK's activity list: holds its items weakly, so get(i) gives null for one that is gone.
package com.jalvedex.activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ActivityStack<T> {
    private final ArrayList<WeakReference<T>> items;

    public ActivityStack() {
        this(8);
    }

    public ActivityStack(int capacity) {
        items = new ArrayList<WeakReference<T>>(capacity);
    }

    public void add(T item) {
        items.add(new WeakReference<T>(item));
    }

    public void addAll(ActivityStack<T> other) {
        items.addAll(other.items);
    }

    public T get(int index) {
        return items.get(index).get();
    }

    /** Removes the item and the entries of items already gone. */
    public void remove(Object item) {
        for (int i = items.size() - 1; i >= 0; i--) {
            T t = items.get(i).get();
            if (t == null || t == item) items.remove(i);
        }
    }

    public boolean contains(Object item) {
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).get() == item) return true;
        return false;
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }
}
