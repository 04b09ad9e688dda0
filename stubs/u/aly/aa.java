// Stand-in for an Umeng analytics internal that u/aly/am.java calls (not served in a usable form):
// the record store; f() is true while nothing may be reported, o() is the time (ms) of the last
// saved record.
package u.aly;

public class aa {
    private boolean noReport;
    private long lastSaveTime;

    public boolean f() {
        return noReport;
    }

    public long o() {
        return lastSaveTime;
    }

    public void setNoReport(boolean noReport) {
        this.noReport = noReport;
    }

    public void setLastSaveTime(long ms) {
        lastSaveTime = ms;
    }
}
