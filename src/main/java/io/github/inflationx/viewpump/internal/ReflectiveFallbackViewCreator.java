/*
 * Creates a view from a class name by reflection, trying the (Context, AttributeSet) constructor
 * before the (Context) one. Expected reflection failures are printed and turned into a null view,
 * while other exceptions escape unchanged through rethrow. The parent argument is accepted but
 * never read.
 */
package io.github.inflationx.viewpump.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.github.inflationx.viewpump.FallbackViewCreator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ReflectiveFallbackViewCreator implements FallbackViewCreator {
    /**
     * Parameter lists passed to getConstructor; they are static, so they are built once.
     */
    private static final Class<? extends Object>[] CONSTRUCTOR_SIGNATURE_1 = new Class[]{Context.class};
    private static final Class<? extends Object>[] CONSTRUCTOR_SIGNATURE_2 = new Class[]{Context.class, AttributeSet.class};

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Starts as null, so any caught reflection failure falls through to returning null.
        View view = null;
        // name and context must be non-null; attrs may be null and is then passed to the
        // constructor as it is.
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(context, "context");
        try {
            // The name must be fully qualified. A bare "TextView" fails with
            // ClassNotFoundException and yields null. A class that is not a View throws
            // ClassCastException, which is rethrown.
            Class clazz = Class.forName(name).asSubclass(View.class);
            Constructor constructor = null;
            Object[] args = null;
            try {
                // The (Context, AttributeSet) constructor is preferred so layout attributes reach
                // the view. Only when it is absent is the (Context) one used, and attrs is then
                // dropped.
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE_2);
                Intrinsics.checkExpressionValueIsNotNull(constructor, "clazz.getConstructor(*CONSTRUCTOR_SIGNATURE_2)");
                args = new Object[]{context, attrs};
            } catch (NoSuchMethodException e) {
                // If this constructor is also missing, its NoSuchMethodException goes to the outer
                // catch and the result is null.
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE_1);
                Intrinsics.checkExpressionValueIsNotNull(constructor, "clazz.getConstructor(*CONSTRUCTOR_SIGNATURE_1)");
                args = new Object[]{context};
            }
            // getConstructor returns only public constructors. This is still needed when the class
            // itself is not public.
            constructor.setAccessible(true);
            // newInstance wraps an exception thrown by the view's own constructor in
            // InvocationTargetException, which the catch below turns into null.
            view = (View) constructor.newInstance(args);
        } catch (Exception e) {
            // Reflection failures are printed and give null. Any other exception propagates
            // unchanged.
            if (!(e instanceof ClassNotFoundException || e instanceof NoSuchMethodException
                    || e instanceof IllegalAccessException || e instanceof InstantiationException
                    || e instanceof InvocationTargetException)) {
                // rethrow never returns. Its RuntimeException return type only lets this line be
                // written as a throw, so the compiler sees that the branch ends here.
                throw rethrow(e);
            } else e.printStackTrace();
        }
        return view;
    }

    // Rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, which is how this throw compiles
        // without a throws clause for the real exception type.
        throw (T) thrown;
    }

    /**
     * Holds no state and has no members besides its constructors; the static block below builds
     * one instance when the class loads.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker e) {
            this();
        }
    }

    static {
        new Companion(null);
    }
}
