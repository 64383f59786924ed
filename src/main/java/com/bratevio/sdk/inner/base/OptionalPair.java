/*
 * Two strings plus an enabled flag fixed at construction: true unless the three-argument
 * constructor passes false.
 */
package com.bratevio.sdk.inner.base;

public class OptionalPair {
    private String first;
    private String second;

    private boolean enabled = true;

    public OptionalPair() {
        this.first = "";
        this.second = "";
    }

    public OptionalPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public OptionalPair(String first, String second, boolean enabled) {
        this(first, second);
        this.enabled = enabled;
    }

    public String getSecond() {
        return second;
    }

    /**
     * A null argument is ignored and the old value is kept, whereas the constructors store
     * whatever they are given, including null.
     */
    public void setSecond(String second) {
        if (second == null)
            return;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    /**
     * Follows the same null rule as setSecond.
     */
    public void setFirst(String first) {
        if (first == null)
            return;
        this.first = first;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
