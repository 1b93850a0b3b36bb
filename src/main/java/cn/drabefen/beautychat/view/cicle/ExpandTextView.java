/*
 * Folds a long text to a fixed number of lines under a tappable toggle. setText and the toggle
 * only set the mExpanded flag. onMeasure then finds the text's full line count at the current
 * width and sets the content's line limit and the toggle's visibility and label to match, so the
 * look always follows from text, width and flag at the last measure.
 */
package cn.drabefen.beautychat.view.cicle;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A post's text that shows at most {@link #COLLAPSED_LINES} lines. When the text is longer, a
 * "全文" (full text) toggle appears under it; tapping it shows the whole text and turns into
 * "收起" (collapse), which folds it again. Each new text starts folded.
 */
public class ExpandTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 6;
    private static final String TEXT_EXPAND = "全文";
    private static final String TEXT_COLLAPSE = "收起";

    private final TextView mContentTv;
    private final TextView mToggleTv;
    private boolean mExpanded;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContentTv = new TextView(context);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentTv.setTextColor(0xff3f3f3f);
        addView(mContentTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggleTv = new TextView(context);
        mToggleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mToggleTv.setTextColor(0xff7c40fd);
        mToggleTv.setPadding(0, dp(4), dp(8), dp(4));
        mToggleTv.setVisibility(GONE);
        mToggleTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag flips here; the relayout makes onMeasure apply the new line limit
                // and label.
                mExpanded = !mExpanded;
                requestLayout();
            }
        });
        addView(mToggleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        // A new text always begins folded, whatever state the toggle was left in.
        mExpanded = false;
        mContentTv.setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width the text's lines wrap at: this layout's padding and the content view's own
        // compound padding both come off.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                - mContentTv.getCompoundPaddingLeft() - mContentTv.getCompoundPaddingRight();
        // With an UNSPECIFIED width there is no width to wrap at, so nothing folds. A text of
        // exactly six lines gets no toggle; nine lines fold to six with 全文 shown.
        boolean foldable = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && width > 0 && lineCount(width) > COLLAPSED_LINES;
        // Views are only changed when their state differs, so measuring again changes nothing.
        int maxLines = foldable && !mExpanded ? COLLAPSED_LINES : Integer.MAX_VALUE;
        if (mContentTv.getMaxLines() != maxLines) {
            mContentTv.setMaxLines(maxLines);
        }
        int toggleVisibility = foldable ? VISIBLE : GONE;
        if (mToggleTv.getVisibility() != toggleVisibility) {
            mToggleTv.setVisibility(toggleVisibility);
        }
        String toggleText = mExpanded ? TEXT_COLLAPSE : TEXT_EXPAND;
        if (!toggleText.contentEquals(mToggleTv.getText())) {
            mToggleTv.setText(toggleText);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Lines the whole text takes at the given width. */
    private int lineCount(int width) {
        // The whole text is laid out apart from the content view, whose own lines are cut to its
        // max lines; the same paint and spacing keep the count equal to what it would show.
        StaticLayout layout = new StaticLayout(mContentTv.getText(), mContentTv.getPaint(), width,
                Layout.Alignment.ALIGN_NORMAL, mContentTv.getLineSpacingMultiplier(),
                mContentTv.getLineSpacingExtra(), mContentTv.getIncludeFontPadding());
        return layout.getLineCount();
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
