// Stand-in for the unserved pl.tajchert.nammu (PermissionCallback): told once whether the asked
// runtime permissions were all granted. Written from the app's callers.
package pl.tajchert.nammu;

public interface PermissionCallback {

    void permissionGranted();

    void permissionRefused();
}
