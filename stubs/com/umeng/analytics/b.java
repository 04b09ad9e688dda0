// Stand-in for an Umeng analytics internal that u/aly/am.java calls (not served in a usable form):
// the report delay within the latency window, derived from the session id.
package com.umeng.analytics;

public class b {
    /** A delay in [0, window) ms, the same for the same session; 0 for an empty window. */
    public static int a(int window, String sessionId) {
        if (window <= 0) {
            return 0;
        }
        int hash = sessionId == null ? 0 : sessionId.hashCode();
        return (hash & 0x7fffffff) % window;
    }
}
