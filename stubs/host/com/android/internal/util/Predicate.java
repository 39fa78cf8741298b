// Host shim for the hidden platform interface com.android.internal.util.Predicate, absent from
// android-all: Fresco.initialize needs it under SDK 35 (test class path only).
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
