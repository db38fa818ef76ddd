package cn.eltevel.lianpin.permission;

/**
 * Call back action, including granted action and denied action.
 */
public interface PermissionsResultAction {

    /**
     * Called if the permission you have request has already been granted.
     */
    void onGranted();

    /**
     * Called if the permission you have request has already been denied.
     * @param permission The permission has been denied.
     */
    void onDenied(String permission);
}
