// Stands in for the code protector's runtime (np.dcc.protect), which binds native method bodies and can't be had here.
package np.dcc.protect;

public class EntryPoint {

    /** Does nothing: no native bodies are bound here. */
    public static void stub(int index) {
    }
}
