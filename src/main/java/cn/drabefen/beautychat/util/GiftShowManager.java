/*
 * Two flags decide whether the next queued gift may appear. started is set by showGift and cleared
 * by onDestory; showing is held while an item is in the row. showNext is called by showGift, by
 * addGift and after each item's fade ends, so the queue drains one item at a time. The timed steps
 * run on a Handler of the main Looper. onDestory clears both flags, the pending steps, the queue
 * and the row.
 */
package cn.drabefen.beautychat.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabefen.beautychat.data.GiftDataForShowBig;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

/**
 * Shows received and sent gifts one after another in a row of the call screen: sender's avatar
 * and name, the gift's name and picture, and the count. Each slides in, stays SHOW_MS, fades out,
 * and then the next queued gift comes. Gifts added before showGift wait in the queue.
 */
public class GiftShowManager {
    /**
     * Each gift holds the row for SHOW_MS plus FADE_MS, 3000 + 300 = 3300 ms. Its 300 ms slide-in
     * runs inside the first 3000.
     */
    private static final long SHOW_MS = 3000;
    private static final long FADE_MS = 300;

    private final Context context;
    private final LinearLayout container;
    private final LinkedList<GiftDataForShowBig> queue = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * False until showGift, and false again after onDestory, so gifts added before the start or
     * after destruction only wait in the queue.
     */
    private boolean started;
    /**
     * True from the poll of a gift until its view is removed, which keeps at most one item in the
     * row.
     */
    private boolean showing;

    public GiftShowManager(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
    }

    /** Starts showing: the queued gifts, then each one added later. */
    public void showGift() {
        started = true;
        showNext();
    }

    /** Queues the gift; it shows when those before it are done. */
    public void addGift(GiftDataForShowBig gift) {
        if (gift == null) {
            return;
        }
        queue.add(gift);
        showNext();
    }

    /** Stops showing, drops the queue and takes the row's gift off the screen. */
    public void onDestory() {
        started = false;
        showing = false;
        // Drops both pending runnables, so an item's fade or removal step cannot run after the row
        // has been emptied.
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        container.removeAllViews();
    }

    private void showNext() {
        // Returning while showing makes calls from addGift during a show wait for the current
        // item's end instead of stacking a second view.
        if (!started || showing) {
            return;
        }
        // poll returns null on an empty queue, which ends the chain until the next addGift.
        GiftDataForShowBig gift = queue.poll();
        if (gift == null) {
            return;
        }
        showing = true;
        final View item = buildItem(gift);
        container.addView(item);
        // X goes from -1 to 0 times the item's own width, so the item slides in from its own width
        // to the left of its place, over FADE_MS.
        TranslateAnimation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        slideIn.setDuration(FADE_MS);
        item.startAnimation(slideIn);

        // Fires SHOW_MS after the item was added and starts the fade. The inner runnable then
        // removes the item FADE_MS later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(FADE_MS);
                // Holds the item at alpha 0 after the fade, so it does not flash back to full
                // opacity before the removal step runs.
                fadeOut.setFillAfter(true);
                item.startAnimation(fadeOut);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item.clearAnimation();
                        container.removeView(item);
                        // This must come before showNext, or showNext would still see showing as
                        // true and the queue would stall.
                        showing = false;
                        showNext();
                    }
                }, FADE_MS);
            }
        }, SHOW_MS);
    }

    private View buildItem(GiftDataForShowBig gift) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(4);
        item.setPadding(pad, pad, dp(10), pad);
        GradientDrawable bg = new GradientDrawable();
        // A semi-transparent black pill behind the row. Its corner radius is dp(24).
        bg.setColor(0x80000000);
        bg.setCornerRadius(dp(24));
        item.setBackground(bg);

        SimpleDraweeView avatar = new SimpleDraweeView(context);
        avatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        avatar.setImageURI(gift.getAvatar());
        item.addView(avatar, new LinearLayout.LayoutParams(dp(36), dp(36)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(6), 0, dp(6), 0);
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        name.setSingleLine(true);
        name.setText(gift.getNickname());
        TextView giftName = new TextView(context);
        giftName.setTextColor(0xFFFFD700);
        giftName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        giftName.setSingleLine(true);
        // The second line reads "送出" followed by the gift's name. The count goes in its own larger
        // text at the end.
        giftName.setText("送出 " + gift.getGiftName());
        texts.addView(name);
        texts.addView(giftName);
        item.addView(texts, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        SimpleDraweeView giftImg = new SimpleDraweeView(context);
        giftImg.setImageURI(gift.getGiftImg());
        item.addView(giftImg, new LinearLayout.LayoutParams(dp(40), dp(40)));

        TextView count = new TextView(context);
        count.setTextColor(0xFFFFD700);
        count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        count.setTypeface(Typeface.DEFAULT_BOLD);
        count.setPadding(dp(4), 0, 0, 0);
        count.setText("x" + gift.getGiftNum());
        item.addView(count);
        return item;
    }

    /**
     * Converts density-independent pixels to pixels through CommonUtils. For example, dp(36) gives
     * the avatar's side on this screen.
     */
    private int dp(int value) {
        return CommonUtils.dip2px(context, value);
    }
}
