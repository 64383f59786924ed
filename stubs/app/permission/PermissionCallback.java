/*
 * Stand-in for the permission callback of the XXPermissions library (outside code that no
 * registry serves here). One callback answers each request: onGranted when every permission asked
 * is granted, onDenied with the ones refused otherwise.
 */
package app.permission;

import java.util.List;

public interface PermissionCallback {

    /** permissions: the permissions granted; all: whether they are all that was asked. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions: the permissions refused; never: whether the person refused for good. */
    void onDenied(List<String> permissions, boolean never);
}
