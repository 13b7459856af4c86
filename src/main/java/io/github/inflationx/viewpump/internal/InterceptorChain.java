/*
 * One link of an interceptor chain. It holds the whole interceptor list, its own position and the
 * request, and proceed hands the interceptor at that position a new link for the next one. For
 * example, with two interceptors the link at 0 calls interceptor 0 with a link at 1. If that
 * interceptor proceeds, interceptor 1 gets a link at 2, where a further proceed throws.
 */
package io.github.inflationx.viewpump.internal;

import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InterceptorChain implements Interceptor.Chain {

    private final InflateRequest request;
    private final int index;
    private final List<Interceptor> interceptors;

    public InterceptorChain(List<? extends Interceptor> interceptors, int index, InflateRequest request) {
        Intrinsics.checkParameterIsNotNull(interceptors, "interceptors");
        Intrinsics.checkParameterIsNotNull(request, "request");
        // The list is kept by reference and cast unchecked, so every link of one chain shares it.
        this.interceptors = (List<Interceptor>) interceptors;
        this.index = index;
        this.request = request;
    }

    @Override
    public InflateRequest request() {
        return this.request;
    }

    @Override
    public InflateResult proceed(InflateRequest request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        // Reaching the end of the list throws, so the last interceptor must return a result itself
        // instead of proceeding.
        if (!(this.index < this.interceptors.size())) {
            throw new AssertionError("no interceptors added to the chain");
        }
        // A fresh link one index further is built on each call, so this link is left unchanged.
        Interceptor.Chain next = new InterceptorChain(this.interceptors, this.index + 1, request);
        return this.interceptors.get(this.index).intercept(next);
    }
}
