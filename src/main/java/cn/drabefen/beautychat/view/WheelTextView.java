package cn.drabefen.beautychat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One row of a {@link WheelView}: a text view that the wheel adapters fill and restyle, and that
 * the pickers enlarge or fade as it nears or leaves the centre.
 */
public class WheelTextView extends TextView {

    public WheelTextView(Context context) {
        super(context);
    }
}
