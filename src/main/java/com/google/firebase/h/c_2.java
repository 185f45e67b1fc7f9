package com.google.firebase.h;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements h {
    private final d_2 b;
    private final String a;

    c_2(Set<f> set, d_2 heartbeatInfo) {
        // The fixed part is built once, at construction, from the injected set.
        this.a = a(set);
        this.b = heartbeatInfo;
    }

    public static com.google.firebase.components.d_2<h> b() {
        com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.a(h.class);
        builder.a(n.c(f.class));
        builder.a(b_2.a());
        return builder.b();
    }

    @Override
    public String a() {
        if (this.b.a().isEmpty()) {
            return this.a;
        }
        // The second part is appended after a space only when its set is non-empty, so there is
        // never a trailing space.
        return this.a + ' ' + a(this.b.a());
    }

    /**
     * Entries are joined as a()/b() pairs separated by single spaces; an empty set yields an empty
     * string.
     */
    private static String a(Set<f> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<f> it = set.iterator();
        while (it.hasNext()) {
            f next = it.next();
            sb.append(next.a()).append('/').append(next.b());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    static h access$600(com.google.firebase.components.e container) {
        return new c_2(container.b(f.class), d_2.b());
    }
}
