/*
 * Terminal interceptor of the ViewPump chain. It never calls chain.proceed, so any chain it sits
 * in ends here, with a view built by the request's fallback creator. Apart from the view and its
 * name, the request's contents pass to the result unchanged.
 */
package io.github.inflationx.viewpump.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

import kotlin.jvm.internal.Intrinsics;

public final class FallbackViewCreationInterceptor implements Interceptor {
    /**
     * Creates the view through the request's fallback view creator. The result carries the created view's
     * class name, or the requested name when no view was created.
     *
     * @param chain the chain of interceptors
     * @return the generated view after the chain is processed
     */
    @Override
    public InflateResult intercept(Interceptor.Chain chain) {
        // A null chain fails here before anything is read.
        Intrinsics.checkParameterIsNotNull(chain, "chain");

        final InflateRequest request = chain.request();

        final View view =
                request.fallbackViewCreator().onCreateView(request.parent(), request.name(), request.context(), request.attrs());

        // When onCreateView returns null, the requested name is kept, so the result still carries
        // a name; otherwise the created view's concrete class name replaces it.
        final String originalName = view == null ? request.name() : view.getClass().getName();

        // Context and attributes are taken from the request as they were, so later code sees the
        // same inputs the creator received.
        return new InflateResult(view, originalName,
                request.context(),
                request.attrs());
    }
}
