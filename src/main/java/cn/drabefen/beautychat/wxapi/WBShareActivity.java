/*
 * An Activity subclass that declares no members, so it behaves as a plain Activity with no content
 * of its own.
 */
package cn.drabefen.beautychat.wxapi;

import android.app.Activity;

public class WBShareActivity extends Activity {

}
