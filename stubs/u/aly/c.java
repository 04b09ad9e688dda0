// Stand-in for an Umeng analytics internal that u/aly/am.java calls (not served in a usable form):
// the current session id, made on first use and kept for the process.
package u.aly;

import android.content.Context;

import java.util.UUID;

public class c {
    private static String sessionId;

    public static synchronized String a(Context context) {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }
}
