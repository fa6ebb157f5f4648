package com.cyrinix.book.security;

import java.security.PrivilegedAction;

/**
 * Reads a system property, or gives the default when it is not set.
 */
public class PriviAction<T> implements PrivilegedAction<T> {
    private String __property;
    private T __default;

    public PriviAction(String property, T defaultValue) {
        __property = property;
        __default = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public T run() {
        String value = System.getProperty(__property);
        return value == null ? __default : (T) value;
    }
}
