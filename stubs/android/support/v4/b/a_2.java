// Stand-in for the support library's context compat helper, which no registry serves under this
// name: it hands on to the Context's own permission check.
package android.support.v4.b;

import android.content.Context;

public class a_2 {

    /** Checks whether the permission is granted. */
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
