package com.bumptech.glide.s.l;

import android.util.Log;

import androidx.core.util.Pools;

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

    private static <T extends f_2> Pools.Pool<T> a(Pools.Pool<T> pool, d_2<T> factory) {
        return b(pool, factory, c());
    }

    private static <T> Pools.Pool<T> b(
            Pools.Pool<T> pool,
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

    public static <T extends f_2> Pools.Pool<T> d(int size, d_2<T> factory) {
        return a(new Pools.SynchronizedPool<T>(size), factory);
    }

    /**
     * Default list pool holds up to 20 lists.
     */
    public static <T> Pools.Pool<List<T>> e() {
        return f(20);
    }

    /**
     * The factory makes empty ArrayLists, and the resetter clears each list on release, so a
     * reused list always starts empty.
     */
    public static <T> Pools.Pool<List<T>> f(int size) {
        return b(
                new Pools.SynchronizedPool<List<T>>(size),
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
    private static final class e_2<T> implements Pools.Pool<T> {
        private final d_2<T> a;
        private final g_2<T> b;
        private final Pools.Pool<T> c;

        e_2(
                Pools.Pool<T> pool,
                d_2<T> factory,
                g_2<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T acquire() {
            // A null from the wrapped pool means nothing is cached, so the factory builds a new
            // instance instead.
            T result = c.acquire();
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
        public boolean release(T instance) {
            if (instance instanceof f_2) {
                ((f_2) instance).f().b(true);
            }
            // The reset runs before the instance goes back, so the next taker never sees old
            // contents.
            b.a(instance);
            return c.release(instance);
        }
    }
}
