package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for androidx.appcompat's AppCompatButton: the served AAR needs its own resources and generated R,
 * which would outgrow its one caller (a cast of the anti-addiction popup's close button). A plain Button.
 */
public class AppCompatButton extends Button {

    public AppCompatButton(Context context) {
        super(context);
    }

    public AppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
