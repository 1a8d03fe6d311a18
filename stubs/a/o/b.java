// Stands in for the web-view plugin's obfuscated class a.o.b behind com.dralanix.uniwebview, which can't be had here.
package a.o;

/**
 * The flag that com.dralanix.uniwebview.FlagSetter writes.
 */
public class b {
    public static boolean c;
}
