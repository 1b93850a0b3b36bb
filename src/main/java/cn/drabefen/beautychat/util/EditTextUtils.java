/*
 * Clears an EditText's hint while it has focus. When focus leaves and the field is empty, it puts
 * the given hint back in a light grey.
 */
package cn.drabefen.beautychat.util;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

public class EditTextUtils {
    public static void initEditText(final EditText et, final String hint) {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et.setHint("");
                } else {
                    // If text remains, the hint stays cleared. The given hint is only set on a
                    // focus change, never up front.
                    if (et.getText().toString().equals("")) {
                        et.setHint(hint);
                        et.setHintTextColor(Color.parseColor("#c5c5c5"));
                    }
                }
            }
        });
    }
}
