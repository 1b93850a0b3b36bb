package cn.drabefen.beautychat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the wheel pickers: a ViewGroup whose children come from an Adapter, with one selected
 * item that is reported to an {@link OnItemSelectedListener}.
 * <p>
 * The listener is told after the selection has settled, through a posted message, so a listener
 * set right after {@code setSelection} still hears of that selection. It is told once per change.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;

    /**
     * Told which item is selected once the selection has changed and the picker has come to rest.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    /** Adapter position of the selected item, or INVALID_POSITION. */
    int mSelectedPosition = INVALID_POSITION;
    /** The position last reported to the listener. */
    private int mReportedPosition = INVALID_POSITION;
    private OnItemSelectedListener mOnItemSelectedListener;

    private final Runnable mSelectionNotifier = new Runnable() {
        @Override
        public void run() {
            fireSelectionChanged();
        }
    };

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    /** The child view showing the selected item, or null when nothing is selected. */
    public abstract View getSelectedView();

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    /** Forgets what was reported, so that the next settled selection is reported again. */
    void resetReportedSelection() {
        mReportedPosition = INVALID_POSITION;
    }

    /** Schedules a report of the current selection if it differs from the last one reported. */
    void checkSelectionChanged() {
        removeCallbacks(mSelectionNotifier);
        post(mSelectionNotifier);
    }

    private void fireSelectionChanged() {
        if (mSelectedPosition == mReportedPosition) {
            return;
        }
        mReportedPosition = mSelectedPosition;
        if (mOnItemSelectedListener == null) {
            return;
        }
        T adapter = getAdapter();
        View selected = getSelectedView();
        if (mSelectedPosition >= 0 && adapter != null && selected != null) {
            mOnItemSelectedListener.onItemSelected(this, selected, mSelectedPosition,
                    adapter.getItemId(mSelectedPosition));
        } else {
            mOnItemSelectedListener.onNothingSelected(this);
        }
    }
}
