/*
 * The SDK's init status, shared process-wide. code stays -1 until init completes; ControlCenter's
 * initialized check needs it to be something else.
 */
package init;

public class InitState {
    public static int code = -1;
}
