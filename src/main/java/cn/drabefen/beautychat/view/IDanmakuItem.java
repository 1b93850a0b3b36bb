/*
 * Contract for a drawable item: it paints on a canvas, tracks position, size and speed factor,
 * checks hitting another item, restyles and releases.
 */
package cn.drabefen.beautychat.view;

import android.graphics.Canvas;

public interface IDanmakuItem {
	void doDraw(Canvas canvas);
	boolean isOut();
	float getSpeedFactor();
	void setSpeedFactor(float factor);
	void setStartPosition(int x,int y);
	int getCurrX();
	void setCurrX(int x);
	int getCurrY();
	int getDanmakuWidth();
	int getDanmakuHeight();
	boolean willHit(IDanmakuItem another);
	void release();
	void setTextColor(int color);
	void setTextSize(int size);
}
