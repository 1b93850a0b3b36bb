/*
 * Shows scrolling comment items that slide from right to left across this FrameLayout, in a fixed
 * number of stacked rows. Callers queue Barrage objects through addBarrage, which starts a
 * background thread if none is running. While the queue is non-empty, that thread sends one empty
 * message to the handler every one to three seconds. The handler takes the next item, picks a row
 * with findVacant, builds a CustomDanmakuItem and animates it off the left edge, then removes it
 * from the view and its row list when the animation ends. Rows and the queue are created on the
 * first layout pass, so addBarrage needs that pass to have run.
 */
package cn.drabefen.beautychat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.animation.ObjectAnimator;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.data.Barrage;
import cn.drabefen.beautychat.util.CommonUtils;
import cn.drabefen.beautychat.util.ImageLoaderUtils;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;

public class BarrageView extends FrameLayout{

    /**
     * Guards init so it runs only on the first onLayout, although onLayout runs on every layout
     * pass.
     */
    private boolean isFirstInit = true;
    private int nowIndex = 0;
    /**
     * This default is always replaced in the constructor by the styled attribute, or by 1 when the
     * attribute is absent.
     */
    private int mMaxRow = 3;//行数
    private int[] mChannelY;//每行的y轴座标值
    /**
     * Keys run from 0 to mMaxRow-1, and each list holds the items animating in that row: the
     * handler adds them and onAnimationEnd removes them.
     */
    private HashMap<Integer, ArrayList<IDanmakuItem>> mChannelMap;//每行对应当前的内容
    /**
     * Created in initChannelMap with capacity QUEUE_SIZE; ArrayBlockingQueue.add throws
     * IllegalStateException once 500 items are waiting.
     */
    private ArrayBlockingQueue<Barrage> waitingQue;

    private float mStartYOffset = 0.33f;//起始高度
    private float mEndYOffset = 0.90f;//结束高度
    /**
     * findVacant picks a row that already has items only while its list is below this size, so a
     * row holds at most this many items at once.
     */
    private int mMaxRunningPerRow = 2;//每行最多出现几个
    private Random random = new Random();
    private final int QUEUE_SIZE = 500;
    private Bitmap nowBitmap;

    FrameLayout.LayoutParams tvParams;
    /**
     * Refreshed on every onLayout; width is both the starting x beyond the right edge and the
     * animation's end offset.
     */
    int width;
    int height;
    FrameLayout frameLayout;
    float scale;


    private Context mContext;

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Index 0 of the DanmakuView styleable is read as the row count.
        TypedArray a = mContext.obtainStyledAttributes(attrs,R.styleable.DanmakuView, 0, 0);
        mMaxRow = a.getInteger(0, 1);
        a.recycle();
        KLog.v("TAG","BarrageView");

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 初始化弹幕行和每行的弹幕数量
     */
    private void initChannelMap() {
        // Also allocates waitingQue, so the queue does not exist until the first layout calls
        // init.
        mChannelMap = new HashMap<>(mMaxRow);
        // 初始化每行
        for (int i = 0; i < mMaxRow; i++) {
            ArrayList<IDanmakuItem> runningRow = new ArrayList<IDanmakuItem>(
                    mMaxRunningPerRow);
            mChannelMap.put(i, runningRow);
        }
        waitingQue = new ArrayBlockingQueue<>(QUEUE_SIZE);
    }

    /**
     * 初始化弹幕行位置
     */
    private void initChannelY() {
        // An existing array is reused, so rows beyond its length would need a new array if mMaxRow
        // grew.
        if (mChannelY == null) {
            mChannelY = new int[mMaxRow];
        }
        // 计算每行之间的高度
        float rowHeight = CommonUtils.dip2px(mContext, 50);

        // 初始化每行的y值
        for (int i = 0; i < mMaxRow; i++) {
            mChannelY[i] = (int) (i
                    * (rowHeight));
            KLog.v("TAG", "mChannelY[i]---------"+mChannelY[i]);
        }
    }

    /**
     * Returns an empty row if there is one; otherwise, starting from a random
     * row, a row that is not full and whose last item has moved away from the
     * right edge. Returns -1 if no row is available.
     */
    private int findVacant(IDanmakuItem item) {
        try {
            // select an empty row first
            for (int i = 0; i < mMaxRow; i++) {
                ArrayList<IDanmakuItem> list = mChannelMap.get(i);
                KLog.e("TAG","list.size()---->"+list.size());
                if (list.size() == 0) {
                    return i;
                }
            }

            // all rows are be allocated to a DanmakuView yet
            int ind = random.nextInt(mMaxRow);
            for (int i = 0; i < mMaxRow; i++) {
                ArrayList<IDanmakuItem> list = mChannelMap.get(
                        (i + ind) % mMaxRow);
                if (list.size() < mMaxRunningPerRow) {
                    // The list cannot be empty here, because the first loop returns as soon as it
                    // finds an empty row.
                    IDanmakuItem di = list.get(list.size() - 1);
                    int[] position = new int[2];
                    ((View) di).getLocationInWindow(position);
                    // The row is only offered once its newest item has cleared the right edge, so
                    // two items in one row do not overlap as they enter.
                    if (position[0] + ((View) di).getRight() < width) {
                        KLog.v("TAG", "i----------------+++"+i);
                        return (i + ind) % mMaxRow;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the search with -1, and the handler then puts the item back in
            // the queue.
            Log.w("Statistics", "findVacant,Exception:" + e.toString());
        }
        return -1;
    }

    /**
     * 避免与上一次的行号相同
     */
    private int avoidTheSameY(int now, int position) {
        // Steps to the next row when it matches the previous one, and wraps 4 back to 0; for
        // example now 3 and position 3 gives 4, then 0.
        if (now == position) {
            now += 1;
        }
        if (now == 4) {
            return 0;
        }
        return now;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        if (isFirstInit) {
            init();
            isFirstInit = false;
        }
    }

    long starttime;

    private void init() {
        starttime = System.currentTimeMillis();
        scale = getResources().getDisplayMetrics().density;//屏幕密度
        frameLayout = this;

        // One params object is shared by every item: wrap-content width and 50dp height, matching
        // the row spacing.
        tvParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                CommonUtils.dip2px(mContext, 50));


        initChannelY();
        initChannelMap();

    }

    /**
     * 开始播放弹幕
     */
    public void startBarrageView(){

        new Thread() {
            @Override
            public void run() {

                // Each pass posts one message and sleeps 1000 to 2999 ms, so items appear at a
                // random pace until the queue drains.
                while (waitingQue.size()>0){
                    try {
                        Message message = new Message();
                        handler.sendMessage(message);
                        Thread.sleep((long) (Math.random() * 2000) + 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Locks the same monitor as addBarrage, so an item added just after the loop ends
                // either restarts a thread here or sees IS_START still true and is picked up.
                synchronized (BarrageView.this) {
                    if (waitingQue.size() > 0) {
                        startBarrageView();
                    } else {
                        IS_START = false;
                    }
                }

            }
        }.start();
    }
    /**
     * 判断弹幕流是否进行
     */
    volatile boolean IS_START = false;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private static ArrayList<Barrage> data = new ArrayList<>();

    /**
     * 添加弹幕
     */
    public synchronized void addBarrage(Barrage barrage) {
        // The item is queued first, so a newly started thread finds the queue non-empty and enters
        // its loop.
        waitingQue.add(barrage);
        if (!IS_START){
            startBarrageView();
            IS_START = true;
        }

    }

    /**
     * Built without an explicit Looper, so messages run on the looper of the thread that created
     * the view, where adding views and starting animators take place.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Barrage barrage = waitingQue.poll();
            final CustomDanmakuItem layout = new
                    CustomDanmakuItem(mContext);
            layout.setLayoutParams(tvParams);
            final int indexY = findVacant(layout);
            KLog.v("TAG", "indexY---->"+indexY);
            // The item goes back to the tail of the queue, so it is shown after items that arrived
            // later.
            if (indexY < 0) {
                //没有可用的行，放回等待队列
                waitingQue.add(barrage);
                return;
            }
            layout.setY(mChannelY[indexY]);

            // The item is registered in its row before it animates, so the next findVacant call
            // sees it.
            mChannelMap.get(indexY).add(layout);
            KLog.v("TAG", "mChannelMap.get(indexY).size()---->"+mChannelMap.get(indexY).size());
            // Places the item past the right edge; the animator below starts from this
            // translationX because it is given only an end value.
            layout.setX(width + layout.getDanmakuWidth());

            layout.nameTv.setText(barrage.getUserName());
            StringBuilder sb = new StringBuilder(barrage.getBarrageContent());
            // Pads short content with two spaces for each missing character plus one extra;
            // content length 2 and name length 5 run i from 2 to 5, adding 8 spaces.
            if (barrage.getBarrageContent().length() < barrage.getUserName().length()){
                for (int i = barrage.getBarrageContent().length();i<=barrage.getUserName().length();i++){
                    sb.append("  ");
                }
            }
            layout.contentTv.setText(sb);
            ImageLoaderUtils.loadIamgeUrlEmptyPlace(mContext,barrage.getAvatarUrl(),layout.avatarIv);

            frameLayout.addView(layout);
            final ObjectAnimator anim = ObjectAnimator.ofFloat(layout, "translationX",
                    -width);
            // Moves linearly to -width over 12 seconds, so every item crosses at the same speed
            // whatever its width.
            anim.setDuration(6000 * 2);
            anim.setInterpolator(new LinearInterpolator());
            anim.addListener(new android.animation.Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(android.animation.Animator animation) {

                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // Removing the view and its row entry here is what frees a slot in that row
                    // for later findVacant calls.
                    anim.cancel();
                    layout.clearAnimation();
                    frameLayout.removeView(layout);
                    mChannelMap.get(indexY).remove(layout);

                }

                @Override
                public void onAnimationCancel(android.animation.Animator animation) {

                }

                @Override
                public void onAnimationRepeat(android.animation.Animator animation) {

                }
            });
            anim.start();

        }
    };

}
