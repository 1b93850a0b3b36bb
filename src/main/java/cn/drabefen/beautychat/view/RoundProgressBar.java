/*
 * Draws a circular credit gauge. It has an outer ring that follows progress, a coloured arc capped
 * at value, a centred percentage with a rating label, and a line showing today's date. Styling is
 * read from the RoundProgressBar styleable in the constructor. setProgress clamps to max and calls
 * postInvalidate, so it can run off the UI thread; the colour, size and value setters only store
 * their field, and the change shows on the next draw. onDraw takes half the width as both the x
 * and the y of the centre.
 */
package cn.drabefen.beautychat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.drabefen.beautychat.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RoundProgressBar extends View {
    /**
     * paint is reset several times per draw for text, the date and the capped arc; paint1 draws
     * only the ring underneath that follows progress.
     */
    private Paint paint = new Paint();
    private Paint paint1=new Paint();
    private int roundColor;//圆的颜色
    private int roundProgressColor;//表示进度的圆弧的颜色
    private int textColor;//中间进度百分比的字符串的颜色
    private float textSize;//中间进度百分比的字符串的字体
    private float roundWidth;//圆环的宽度
    private int max;//最大进度
    private int progress;//当前进度
    private boolean textIsDisplayable;//是否显示中间的进度
    private int style;
    /**
     * Acts as a cap on progress: the shown percentage and the coloured arc never go past value,
     * while the paint1 ring still follows progress.
     */
    private int value=100;//这里value代表信用值，默认100   和progress做比较


    /**
     * Values for style, read from styleable index 7. STROKE draws rings plus the percentage and
     * label; FILL draws a filled sector and skips the percentage and label.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    public RoundProgressBar(Context context) {
        this(context, null);
    }


    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index, so these positions must match the attribute order in the
        // RoundProgressBar styleable. recycle() must come after the last read.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        //获取自定义属性和默认值（按styleable中的下标读取）
        roundColor = mTypedArray.getColor(0, Color.RED);
        roundProgressColor = mTypedArray.getColor(1, Color.GREEN);
        textColor = mTypedArray.getColor(3, Color.GREEN);
        textSize = mTypedArray.getDimension(4, 15);
        roundWidth = mTypedArray.getDimension(2, 5);
        max = mTypedArray.getInteger(5, 100);
        textIsDisplayable = mTypedArray.getBoolean(6, true);
        style = mTypedArray.getInt(7, 0);
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /**
         * 画最外层的大圆环
         */

        int centre = getWidth()/2; //获取圆心的x坐标
        // Half the ring width is subtracted so the stroke stays inside the view. For example,
        // width 200 and roundWidth 20 give centre 100 and radius 90.
        int radius = (int) (centre - roundWidth/2); //圆环的半径
        paint1.setColor(roundColor); //设置圆环的颜色
         paint1.setStyle(Paint.Style.STROKE); //设置空心
        // The background ring is two fifths as thick as the progress arc, so roundWidth 20 gives
        // 8.
        paint1.setStrokeWidth(roundWidth/5*2); //设置圆环的宽度
        paint1.setAntiAlias(true);  //消除锯齿

        paint.setAntiAlias(true);  //消除锯齿
        Log.v("log",centre+"");

        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); //设置字体

        // With value 60, progress 80 and max 100, the branch below replaces 80 with 60.
        int percent = (int)(((float)progress / (float)max) * 100);  //中间的进度百分比，先转换成float在进行除法运算，不然都为0
        if(progress>value){
            percent = (int)(((float)value / (float)max) * 100);
        }
        float textWidth = paint. measureText(percent + "%");   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间

        // The percentage sits one textSize above the centre and is skipped when percent is 0. The
        // label is drawn just below the centre at textSize+5.
        if (textIsDisplayable && percent != 0 && style == STROKE) {

            canvas.drawText(percent + "%", centre - textWidth / 2, centre - textSize , paint);
            paint.setTextSize(textSize+5);
            //不同信用值 有不同的中间提示

            if(value > 90&&progress>90){
                float ftextWidth = paint. measureText("一言九鼎");
                canvas.drawText("一言九鼎", centre - ftextWidth / 2, centre+(textSize+5) /2, paint);
            }else if(value > 70&&progress>70){
                float stextWidth = paint. measureText("靠谱用户");
                canvas.drawText("靠谱用户", centre - stextWidth / 2, centre+(textSize+5) /2, paint);
            }else if(value > 50&&progress>50){
                float ttextWidth = paint. measureText("良好信用");
                canvas.drawText("良好信用", centre - ttextWidth / 2, centre+(textSize+5) /2, paint);
            }else if(value > 30&&progress>30){
                float ftextWidth = paint. measureText("一般信用");
                canvas.drawText("一般信用", centre - ftextWidth / 2, centre+(textSize+5) /2, paint);
            }else if(value > 10&&progress>10){
                float fitextWidth = paint. measureText("应该还好");
                canvas.drawText("应该还好", centre - fitextWidth / 2, centre+(textSize+5) /2, paint);
            }else{
                float textWidth1 = paint. measureText("不太可靠");
                canvas.drawText("不太可靠", centre - textWidth1 / 2, centre+(textSize+5) /2, paint);
            }

        }

        //底部显示更新时间
        paint.setTextSize(textSize-12);

        // The size is set from textSize, not from the enlarged label size; with the default
        // textSize of 15 this gives 3.
        paint.setColor(Color.parseColor("#dddddd"));

        // Today's date is formatted fresh on every draw and placed two textSizes below the centre,
        // for both styles.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd");
        Date date=new Date();
        String dateString = sdf.format(date);

        float textWidth3= paint.measureText("评估时间:"+dateString);
        canvas.drawText("评估时间:"+dateString, centre - textWidth3/ 2, centre+textSize*2, paint);

        /**
         * 画圆圈，即进度
         */
        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度的颜色
        // Square bounds at radius around the centre, shared by every arc drawn below.
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        switch (style) {
            case STROKE:{
                paint.setStyle(Paint.Style.STROKE);
                // A start angle of -90 begins at twelve o'clock. The sweep uses int math, so
                // progress 45 with max 100 gives 162 degrees; max must be above zero here or the
                // division throws. paint1 draws first, and paint then covers the capped part in
                // the progress colour.
                canvas.drawArc(oval, -90, 360 * progress / max, false, paint1);  //根据进度画圆弧
                if(progress>value){
                    canvas.drawArc(oval, -90, 360 * value / max, false, paint);  //根据进度画圆弧
                }else{
                    canvas.drawArc(oval, -90, 360 * progress / max, false, paint);  //根据进度画圆弧
                }

                break;
            }
            case FILL:{
                // Starts at three o'clock and closes through the centre into a sector; nothing is
                // drawn when progress is 0.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if(progress !=0)
                    canvas.drawArc(oval, 0, 360 * progress / max, true, paint);  //根据进度画圆弧
                break;
            }
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     * @param max
     */
    public synchronized void setMax(int max) {
        // Zero is accepted. The current progress is not clamped again to the new max, and no
        // redraw is requested.
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     * @return
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        // Values above max are clamped before being stored and redrawn. For example, with max 100,
        // setProgress(130) stores 100.
        if(progress < 0){
            throw new IllegalArgumentException("progress not less than 0");
        }
        if(progress > max){
            progress = max;
        }
        if(progress <= max){
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getCricleColor() {
        return roundColor;
    }

    /**
     * This and the other colour and size setters request no redraw, so the new value appears on
     * the next draw.
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public int getValue() {
        return value;
    }

    /**
     * 设置信用值，改变圆弧色彩范围
     * @param value
     */
    public void setValue(int value) {
        // Not synchronized and requests no redraw. A value at or above progress leaves the arc
        // uncapped.
        this.value = value;
    }
}
