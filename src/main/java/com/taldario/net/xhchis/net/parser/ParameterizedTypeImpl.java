/*
 * Describes a generic type built at run time, so Gson can parse into a type chosen by a variable.
 * For example, new ParameterizedTypeImpl(User.class) stands for List<User>.
 */
package com.taldario.net.xhchis.net.parser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

/**
 * A generic type built at run time for Gson: raw&lt;args&gt;, or List&lt;element&gt; from one class.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
    private final Class raw;
    private final Type[] args;

    public ParameterizedTypeImpl(Class element) {
        this(List.class, new Type[]{element});
    }

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        // Null arguments become an empty array, so the other methods never see null.
        this.args = args != null ? args : new Type[0];
    }

    @Override
    public Type[] getActualTypeArguments() {
        // Returns a copy, so callers cannot change this type's arguments.
        return args.clone();
    }

    @Override
    public Type getRawType() {
        return raw;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        // Matches any ParameterizedType with the same raw class, no owner and equal arguments, not
        // just instances of this class.
        return other instanceof ParameterizedType
                && raw.equals(((ParameterizedType) other).getRawType())
                && ((ParameterizedType) other).getOwnerType() == null
                && Arrays.equals(args, ((ParameterizedType) other).getActualTypeArguments());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(args) ^ raw.hashCode();
    }
}
