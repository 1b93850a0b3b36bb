/*
 * Creates a plain Activity with no layout and no behavior of its own.
 */
package cn.drabefen.beautychat.activity;

import android.app.Activity;
import android.os.Bundle;

public class LiveActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
