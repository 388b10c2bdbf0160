// Stand-in for the unserved cc.cloudist.acplibrary (ACProgressConstant): the turning directions of
// the flower progress dialog. Written from the app's calls, which pass this constant or the literal 100.
package cc.cloudist.acplibrary;

public final class ACProgressConstant {

    /** The lit petal moves clockwise. */
    public static final int DIRECT_CLOCKWISE = 100;

    /** The lit petal moves anticlockwise. */
    public static final int DIRECT_ANTI_CLOCKWISE = 101;

    private ACProgressConstant() {
    }
}
