// Stand-in for Google's analytics library (j1, its internal logger settings): takes the call and does nothing.
package com.google.android.gms.internal.measurement;

public class j1 {
    public static j1 a() {
        return new j1();
    }

    public void a(int level) {
    }
}
