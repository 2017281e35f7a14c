// Stand-in for the AppBrain SDK's ad key builder: each value after a '_'.
package com.appbrain.ads;

final class ParamBuilder {
    private final StringBuilder params = new StringBuilder();

    void append(Object value) {
        params.append('_').append(value);
    }

    void appendSource(int id) {
        append("s" + id);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
