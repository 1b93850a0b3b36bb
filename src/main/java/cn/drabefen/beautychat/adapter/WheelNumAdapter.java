/*
 * Supplies WheelTextView items for a wheel-style TosGallery, one item per AnchorCostBean, each
 * showing that bean's cost amount. Every item is centred, 22 in size, uses one fixed colour, and
 * takes the full width at a height of 45 dip converted to pixels.
 */
package cn.drabefen.beautychat.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.drabefen.beautychat.R;
import cn.drabefen.beautychat.bean.AnchorCostBean;
import cn.drabefen.beautychat.util.WheelViewUtil;
import cn.drabefen.beautychat.view.TosGallery;
import cn.drabefen.beautychat.view.WheelTextView;

import java.util.List;

public class WheelNumAdapter extends BaseAdapter
{
	
	int mHeight = 45;
	List<AnchorCostBean > mData =null;  

	/** 
	 * Constructor 
	 */ 
	public WheelNumAdapter(Context context, List<AnchorCostBean > data)
	{ 
		// Converts the 45 dip default to pixels for the current display once; every item created
		// later uses this height.
		mHeight = WheelViewUtil.dipToPx(context, mHeight);
		mData = data;
		mContext = context;
	} 
	
	@Override
	public int getCount() 
	{ 
		// A null list counts as zero items.
		return mData != null ? mData.size() : 0; 
	}

	@Override
	public View getItem(int arg0) 
	{
		// Returns a newly built view instead of the data bean, built with no recycled view and no
		// parent.
		return getView(arg0, null, null);
	}

	@Override
	public long getItemId(int arg0) 
	{
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) 
	{
		View view = arg1;
		
		// Only newly created views get layout params; the cast below requires any recycled view to
		// already be a WheelTextView.
		if(view == null){
			WheelTextView wt = new WheelTextView(mContext);
			wt.setLayoutParams(new TosGallery.LayoutParams(TosGallery.LayoutParams.MATCH_PARENT, mHeight));
			view = wt;
		}
		
		String text = mData.get(arg0).getCostAmount()+"";
		
		WheelTextView wt = (WheelTextView)view;
		wt.setGravity(Gravity.CENTER);
		wt.setTextSize(22);
		wt.setTextColor(mContext.getResources().getColor(R.color.color_7c40fd));
	
		wt.setText(text);
		return view;
	}
	
	private Context mContext; 
	
}
