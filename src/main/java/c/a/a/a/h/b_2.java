package c.a.a.a.h;

import io.github.inflationx.viewpump.InflateRequest;
import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class b_2 implements Interceptor.Chain {

    private final InflateRequest request;
    private final int b;
    private final List<Interceptor> interceptors;

    public b_2(List<? extends Interceptor> interceptors, int index, InflateRequest request) {
        Intrinsics.checkParameterIsNotNull(interceptors, "interceptors");
        Intrinsics.checkParameterIsNotNull(request, "request");
        this.interceptors = (List<Interceptor>) interceptors;
        this.b = index;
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
        if (!(this.b < this.interceptors.size())) {
            throw new AssertionError("no interceptors added to the chain");
        }
        // A fresh link one index further is built on each call, so this link is left unchanged.
        Interceptor.Chain next = new b_2( this.interceptors, this.b + 1, request);
        return this.interceptors.get(this.b).intercept(next);
    }
}
