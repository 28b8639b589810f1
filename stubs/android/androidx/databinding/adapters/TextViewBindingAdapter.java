// Stand-in for the data binding adapters library (androidx.databinding.adapters), which no registry
// reachable here serves: the text setter the generated bindings call.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Leaves the view alone when its text already reads the same (null counts as empty), so an
     * EditText keeps its cursor. Spanned text is always set.
     */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (!(text instanceof Spanned) && TextUtils.equals(text == null ? "" : text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
