package starter.kit.core;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import starter.kit.core.permission.PermissionRequest;

/**
 * Stand-in for the starter kit's BaseFragment, which no registry serves: asks for one runtime
 * permission and hands the answer to onPermissionsResult.
 */
public class BaseFragment extends Fragment {

    /**
     * Requests the permission with its request code; one already held is answered as granted at once.
     */
    public void askPermission(PermissionRequest request, boolean showRationale) {
        if (ContextCompat.checkSelfPermission(requireContext(), request.getPermission()) == PackageManager.PERMISSION_GRANTED) {
            onPermissionsResult(request.getRequestCode(), request.getPermission(), true);
        } else {
            requestPermissions(new String[]{request.getPermission()}, request.getRequestCode());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            onPermissionsResult(requestCode, permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public void onPermissionsResult(int requestCode, String permissionName, boolean granted) {
    }
}
