package c.a.a.a.h;

import d.o.c.g;

import java.util.List;

public final class b_2 implements c.a.a.a.d_2.a_2 {

    private final c.a.a.a.b_2 request;
    private final int b;
    private final List<c.a.a.a.d_2> interceptors;

    public b_2(List<? extends c.a.a.a.d_2> interceptors, int index, c.a.a.a.b_2 request) {
        g.b(interceptors, "interceptors");
        g.b(request, "request");
        this.interceptors = (List<c.a.a.a.d_2>) interceptors;
        this.b = index;
        this.request = request;
    }

    @Override
    public c.a.a.a.b_2 a() {
        return this.request;
    }

    @Override
    public c.a.a.a.c_2 a(c.a.a.a.b_2 request) {
        g.b(request, "request");
        // Reaching the end of the list throws, so the last interceptor must return a result itself
        // instead of proceeding.
        if (!(this.b < this.interceptors.size())) {
            throw new AssertionError("no interceptors added to the chain");
        }
        // A fresh link one index further is built on each call, so this link is left unchanged.
        c.a.a.a.d_2.a_2 next = new b_2( this.interceptors, this.b + 1, request);
        return this.interceptors.get(this.b).intercept(next);
    }
}
