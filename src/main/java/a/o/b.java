package a.o;

/**
 * The flag that com.dralanix.uniwebview.FlagSetter writes.
 */
public class b {
    public static boolean c;
}
