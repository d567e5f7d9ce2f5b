// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): message times, strictly increasing so paging by time is exact.
package com.netease.nimlib.standin;

final class Clock {

    private static long last;

    private Clock() {
    }

    static synchronized long next() {
        last = Math.max(System.currentTimeMillis(), last + 1);
        return last;
    }
}
