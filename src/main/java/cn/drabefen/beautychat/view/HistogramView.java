/*
 * Draws three colored vertical bars, each labeled with its percentage, and grows them from zero to
 * their targets over 2.5 seconds. setProgress stores the targets and starts HistogramAnimation,
 * which writes scaled values into aniProgress and requests a redraw each frame. onDraw reads only
 * aniProgress, so before the first setProgress the bars are drawn at 0.
 */
package cn.drabefen.beautychat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import cn.drabefen.beautychat.util.CommonUtils;

/**
 * @ClassName HistogramView.java
 * @Description:提示颜值时的 直方图
 */
public class HistogramView extends View {
	
	/**
	 * Targets in percent, 0 to 100. Must hold at least three entries, because both the animation
	 * and onDraw index 0 to 2.
	 */
	private int[] progress; // 0~100之间
	private int width;// 控件宽度
	private int height;
	private String[] colors;// 柱状图的颜色
	private HistogramAnimation ani;
	private int aniProgress[];
	private Paint paint;
	private Paint paint1;
	private Paint paint2;
	
	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HistogramView(Context context) {
		super(context);
		init(context, null);
	}


    private void init(Context context, @SuppressWarnings("unused") AttributeSet attrs) { 
		colors = new String[] { "#ff5a18", "#ffa018","#18b0ff" };
        aniProgress = new int[] { 0,0,0};
		ani = new HistogramAnimation();
		ani.setDuration(2500);

		paint=new Paint();
		paint1=new Paint();
		paint2=new Paint();
	}

	private class HistogramAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			if (interpolatedTime < 1.0f) {
				for (int i = 0; i < aniProgress.length; i++) {
					// Scales each target by the elapsed fraction and truncates, e.g. target 80 at
					// t = 0.5 gives 40. The final frame copies the exact targets, so truncation
					// can't leave a bar short.
					aniProgress[i] = (int) (progress[i] * interpolatedTime);
				}
			} else {
				for (int i = 0; i < aniProgress.length; i++) {
					aniProgress[i] = progress[i];
				}
			}
			postInvalidate();
		}
	}

	/**
	 * 设置柱状图的进度并开始动画
	 * 
	 * @param progress
	 */
	public void setProgress(int[] progress) {
		this.progress = progress;
		startAnimation(ani);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Vertical layout is in thirteenths of the view: bar bottoms sit at 12/13 and full-height
		// tops at 2/13, so a 100% bar is 10/13 tall. For a 130 px by 325 px view: bottom 120,
		// leftHeight 100, step (325-25)/3 = 100.
		height=getHeight()*12/13;   //画笔底线的height
		width=getWidth();
        int rh;
        int leftHeight=getHeight()*10/13;
        int xAxisLength=width-25;
        int columCount=3;
        int step=xAxisLength/columCount;//步长
        Rect rect;
        
		int value=aniProgress[0];
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(20);
		paint.setColor(Color.parseColor(colors[0]));
		
		rect=new Rect();
		// With step 100, bar 1 covers 1/3 to 2.2/3 of a step, 33 to 73 px. Bars 2 and 3 sit at
		// 4.15–5.35 and 7.2–8.4 thirds, i.e. 138–178 and 240–280 px.
		rect.left=step/3;  
		rect.right=(int)(step*2.2/3);
        // rh is the empty space above the bar. With leftHeight 100 and value 50, rh = 50 and top =
        // 20 + 50 = 70, so the bar spans 70 to 120. Value 0 gives top = bottom and no visible bar.
        rh=(int)(leftHeight-leftHeight*(value/100.0));   //value控制rh的值
        CommonUtils.LD("TAG", "rh"+rh);
        rect.top=getHeight()*2/13+rh;
		rect.bottom=height;   //histogramView底线的height
		canvas.drawRect(rect, paint);
		// The label starts a tenth of a step right of the bar's left edge and sits 10 px above its
		// top.
		canvas.drawText(value+"%", step/10+rect.left,
				rect.top-10, paint);
		///////  矩形 绘制  ////////////////
		int value1=aniProgress[1];
		paint1.setAntiAlias(true);
		paint1.setStyle(Paint.Style.FILL);
		paint1.setTextSize(20);
		paint1.setColor(Color.parseColor(colors[1]));
		rect=new Rect();
		rect.left=(int)(step*4.15/3);
		rect.right=(int)(step*5.35/3);
        rh=(int)(leftHeight-leftHeight*(value1/100.0));
        rect.top=getHeight()*2/13+rh;
		rect.bottom=height;
		canvas.drawRect(rect, paint1);
		canvas.drawText(value1+"%", step/10+rect.left,
				rect.top-10, paint1);
		//////////////////////////////////////////
		int value2=aniProgress[2];
		paint2.setAntiAlias(true);
		paint2.setStyle(Paint.Style.FILL);
		paint2.setTextSize(20);
		paint2.setColor(Color.parseColor(colors[2]));
		rect=new Rect();  
		rect.left=(int)(step*7.2/3);
		rect.right=(int)(step*8.4/3);
        rh=(int)(leftHeight-leftHeight*(value2/100.0));
        rect.top=getHeight()*2/13+rh;
		rect.bottom=height;
		canvas.drawRect(rect, paint2);
		canvas.drawText(value2+"%", step/10+rect.left,
				rect.top-10, paint2);

	}

	/**
	 * 根据手机分辨率从dip转成px
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating, which rounds positive results to the nearest pixel: density
		// 1.5 and 7 dip give 10.5 + 0.5 = 11.
		return (int) (dipValue * scale + 0.5f);
	}
}
