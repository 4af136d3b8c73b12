// Stand-in for PermissionsDispatcher (PermissionRequest).
package permissions.dispatcher;

/**
 * Handed to an @OnShowRationale method: proceed asks the system for the permissions, cancel
 * gives up.
 */
public interface PermissionRequest {
    void proceed();

    void cancel();
}
