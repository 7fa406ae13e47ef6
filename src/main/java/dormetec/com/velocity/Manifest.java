/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package dormetec.com.velocity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "dormetec.com.velocity.permission.C2D_MESSAGE";
    }
}
