// Stand-in for the support library's activity compat helper, which no registry serves under this
// name: it hands on to the Activity's own permission methods.
package android.support.v4.a;

import android.app.Activity;

public class a {

    /** Whether the rationale for the permission should be shown. */
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** Requests the permissions. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
