// Stand-in for AndroidX AppCompatCheckBox (obfuscated a.b.q.g): the framework android.widget.CheckBox
// under the name the code uses, with the constructors layouts and the app's subclasses call.
package a.b.q;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class g extends CheckBox {

    public g(Context context) {
        super(context);
    }

    public g(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public g(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
