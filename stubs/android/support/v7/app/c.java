// Stand-in for the support library's compat activity base, which no registry serves under this
// name: a plain android.app.Activity.
package android.support.v7.app;

public class c extends android.app.Activity {
}
