package com.bumptech.glide.s.l;

import android.util.Log;

import c.h.k.h;

import java.util.ArrayList;
import java.util.List;

public final class a {
    /**
     * Shared no-op resetter. It ignores its argument, so one instance can serve every element
     * type.
     */
    private static final g_2<Object> a =
            new g_2<Object>() {
                @Override
                public void a(Object object) {
                }
            };

    private static <T extends f_2> c.h.k.f_2<T> a(c.h.k.f_2<T> pool, d_2<T> factory) {
        return b(pool, factory, c());
    }

    private static <T> c.h.k.f_2<T> b(
            c.h.k.f_2<T> pool,
            d_2<T> factory,
            g_2<T> resetter) {
        return new e_2<T>(pool, factory, resetter);
    }

    /**
     * The unchecked cast cannot fail at use, because the shared resetter never touches the object
     * it is given.
     */
    private static <T> g_2<T> c() {
        return (g_2<T>) a;
    }

    public static <T extends f_2> c.h.k.f_2<T> d(int size, d_2<T> factory) {
        return a(new h<T>(size), factory);
    }

    /**
     * Default list pool holds up to 20 lists.
     */
    public static <T> c.h.k.f_2<List<T>> e() {
        return f(20);
    }

    /**
     * The factory makes empty ArrayLists, and the resetter clears each list on release, so a
     * reused list always starts empty.
     */
    public static <T> c.h.k.f_2<List<T>> f(int size) {
        return b(
                new h<List<T>>(size),
                new d_2<List<T>>() {
                    @Override
                    public List<T> a() {
                        return new ArrayList<>();
                    }
                },
                new g_2<List<T>>() {
                    @Override
                    public void a(List<T> object) {
                        object.clear();
                    }
                });
    }

    public interface f_2 {
        c_2 f();
    }

    public interface g_2<T> {
        void a(T object);
    }

    public interface d_2<T> {
        T a();
    }

    // Wraps a pool: creates instances on demand and resets them on release.
    private static final class e_2<T> implements c.h.k.f_2<T> {
        private final d_2<T> a;
        private final g_2<T> b;
        private final c.h.k.f_2<T> c;

        e_2(
                c.h.k.f_2<T> pool,
                d_2<T> factory,
                g_2<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T b() {
            // A null from the wrapped pool means nothing is cached, so the factory builds a new
            // instance instead.
            T result = c.b();
            if (result == null) {
                result = a.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Only f_2 objects get b(false) on their f() when handed out, and b(true) on release;
            // other types skip both calls.
            if (result instanceof f_2) {
                ((f_2) result).f().b(false);
            }
            return result;
        }

        @Override
        public boolean a(T instance) {
            if (instance instanceof f_2) {
                ((f_2) instance).f().b(true);
            }
            // The reset runs before the instance goes back, so the next taker never sees old
            // contents.
            b.a(instance);
            return c.a(instance);
        }
    }
}
