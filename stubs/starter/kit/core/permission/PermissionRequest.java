package starter.kit.core.permission;

import android.content.Context;

/**
 * Stand-in for the starter kit's PermissionRequest, which no registry serves: one permission to ask for.
 */
public interface PermissionRequest {

    String getRationale();

    void onGranted(Context ctx);

    String getPermission();

    int getRequestCode();
}
