// Stand-in for androidx.viewbinding (not served by any registry here), which the colour picker's
// generated bindings implement. See README.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
