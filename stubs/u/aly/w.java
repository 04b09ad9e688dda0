// Stand-in for an Umeng analytics internal that u/aly/am.java implements (not served in a usable
// form): something that applies the online config.
package u.aly;

public interface w {
    void a(f.a config);
}
