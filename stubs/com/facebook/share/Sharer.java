/*
 * Stand-in for the Facebook SDK's com.facebook.share.Sharer: holds Result, what a successful share
 * gives its callback (the code reads nothing from it).
 */
package com.facebook.share;

public interface Sharer {

    final class Result {
        public Result() {
        }
    }
}
