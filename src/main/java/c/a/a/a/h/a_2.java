package c.a.a.a.h;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import d.o.c.g;

public final class a_2 implements c.a.a.a.d_2 {
    /**
     * Creates the view through the request's fallback view creator. The result carries the created view's
     * class name, or the requested name when no view was created.
     *
     * @param chain the chain of interceptors
     * @return the generated view after the chain is processed
     */
    @Override
    public c.a.a.a.c_2 intercept(c.a.a.a.d_2.a_2 chain) {
        g.b(chain, "chain");

        final c.a.a.a.b_2 request = chain.a();

        final View view =
                request.c().onCreateView(request.e(), request.d(), request.b(), request.a());

        // When onCreateView returns null, the requested name is kept, so the result still carries
        // a name; otherwise the created view's concrete class name replaces it.
        final String originalName = view == null ? request.d() : view.getClass().getName();

        return new c.a.a.a.c_2(view, originalName,
                request.b(),
                request.a());
    }
}
