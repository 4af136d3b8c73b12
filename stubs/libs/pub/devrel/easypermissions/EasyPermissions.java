// Stand-in for EasyPermissions (pub.devrel.easypermissions.EasyPermissions).
package pub.devrel.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class EasyPermissions {

    private EasyPermissions() {
    }

    /**
     * @return true when all the permissions are granted
     */
    public static boolean hasPermissions(Context context, String... perms) {
        // Unlike EasyPermissions, which returns true at once below API 23, this stub checks each
        // permission on every API level.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
