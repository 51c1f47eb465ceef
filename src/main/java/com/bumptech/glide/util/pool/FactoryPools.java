package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建、重置，向对象池中添加元素都是由它管理
 * 传递缓存池的集中类
 */
public final class FactoryPools {
    /**
     * A single shared resetter that does nothing. It keeps no state, so one instance can serve
     * every element type.
     */
    private static final g<Object> a = new g<Object>() {
        @Override
        public void a(@NonNull Object object) {
            // Do nothing.
        }
    };
    // Avoids the warning.
    @SuppressWarnings("unchecked")
    private static <T> g<T> c() {
        // This unchecked cast holds because the resetter ignores its argument and never uses a T.
        return (g<T>) a;
    }
    private static <T> androidx.core.e.e_2<T> b(
            @NonNull androidx.core.e.e_2<T> pool, @NonNull d_2<T> factory, @NonNull g<T> resetter) {
        // Wraps the given pool. On acquire it creates an object when the pool has none, and on
        // release it resets the object first.
        return new e_2<>(pool, factory, resetter);
    }
    private static <T extends f> androidx.core.e.e_2<T> a(
            @NonNull androidx.core.e.e_2<T> pool, @NonNull d_2<T> factory) {
        // Only f objects get the no-op resetter. Their reset is the recycled mark that e_2 sets.
        return b(pool, factory, FactoryPools.<T>c());
    }

    /**
     * Returns a size limited {@link androidx.core.e.e_2} for objects that implement {@link f}.
     */
    @NonNull
    public static <T extends f> androidx.core.e.e_2<T> d(
            int size, @NonNull d_2<T> factory) {
        // size is passed straight to androidx.core.e.g. The factory covers any acquire it cannot
        // serve.
        return a(new androidx.core.e.g<T>(size), factory);
    }

    /**
     * Returns a size limited {@link androidx.core.e.e_2} for lists, holding 20 lists.
     */
    @NonNull
    public static <T> androidx.core.e.e_2<List<T>> e() {
        // Same as f with a size of 20.
        return f(20);
    }
    /**
     * Returns a size limited {@link androidx.core.e.e_2} for lists; lists are cleared when
     * they are returned to the pool.
     */
    @NonNull
    public static <T> androidx.core.e.e_2<List<T>> f(int size) {
        d_2<List<T>> factory =
                new d_2<List<T>>() {
                    @Override
                    @NonNull
                    public List<T> a() {
                        return new ArrayList<>();
                    }
                };
        g<List<T>> resetter =
                new g<List<T>>() {
                    @Override
                    public void a(@NonNull List<T> object) {
                        // Lists are cleared on release, so an acquired list is always empty,
                        // whether it is new or reused.
                        object.clear();
                    }
                };
        return b(new androidx.core.e.g<List<T>>(size), factory, resetter);
    }

    /**
     * An interface for resetting objects before they are put in the pool.
     *
     * @param <T> The type of the object that will be reset.
     */
    public interface g<T> {

        /**
         * Resets the given object.
         *
         * @param object The object to reset.
         */
        void a(@NonNull T object);
    }

    /**
     * An interface for creating items to put in a pool.
     *
     * @param <T> The type of items that will be created in the pool.
     */
    public interface d_2<T> {

        /**
         * Returns a new instance of the appropriate type for the pool.
         */
        T a();
    }

    /**
     * An interface for objects whose {@link c_2} is marked when they are taken from and
     * returned to the pool.
     */
    public interface f {
        /**
         * Returns a {@link c_2} for the object.
         */
        @NonNull
        c_2 d();
    }

    /**
     * Creates objects with the factory when the pool is empty, resets objects returning to the
     * pool, and marks the state of objects implementing {@link f}.
     *
     * @param <T> The type of object that will go in the pool.
     */
    private static final class e_2<T> implements androidx.core.e.e_2<T> {
        private final d_2<T> a;
        private final g<T> b;
        /**
         * The backing pool. This wrapper only adds creation, reset and marking around it.
         */
        private final androidx.core.e.e_2<T> c;

        e_2(@NonNull androidx.core.e.e_2<T> pool, @NonNull d_2<T> factory,
                @NonNull g<T> resetter) {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        /**
         * Returns null only if the factory does, because an empty backing pool falls through to
         * the factory.
         */
        @Override
        public T acquire() {
            //先从缓存池中拿
            T result = c.acquire();
            //没有的话，创建，并打印信息
            if (result == null) {
                result = a.a();
                // The check comes first so the message string is built only when verbose logging
                // is enabled for this tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            //取出之后，添加标志，表明该对象已经被使用了
            if (result instanceof f) {
                ((f) result).d().b(false /*isRecycled*/);
            }
            return result;
        }

        /**
         * The order is: mark recycled, reset, then offer to the backing pool. The object is reset
         * even if the backing pool refuses it, and the return value is that pool's answer.
         */
        @Override
        public boolean a(@NonNull T instance) {
            //对象使用结束，回收的时候，把是否回收的属性改为true，再放入到pool中
            if (instance instanceof f) {
                ((f) instance).d().b(true /*isRecycled*/);
            }
            //先重置属性
            b.a(instance);
            //再把对象添加到对象池中
            return c.a(instance);
        }
    }
}
