/*
 * A ListView that hides a header above its first row with negative top padding and reveals it as
 * the user drags down from the top. onTouchEvent runs a state machine over DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING. The drag offset, half the finger travel, picks between the
 * two pull states. Lifting in RELEASE_TO_REFRESH enters REFRESHING and calls the listener, and any
 * other release snaps the header back. The header stays open until onRefreshComplete returns the
 * list to DONE and shows the update time.
 */
package com.ralnetia.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表:第一行是刷新头部,所以列表项的position从1开始。
 * 在列表顶部下拉时头部跟着出现,拉过头部高度后松开即刷新,没拉够松开则收回。
 */
public class PullToRefreshListView extends ListView
{
	//手指移动距离与头部移动距离之比
	private static final int	RATIO				= 2;
	
	private static final int	DONE				= 0;
	private static final int	PULL_TO_REFRESH		= 1;
	private static final int	RELEASE_TO_REFRESH	= 2;
	private static final int	REFRESHING			= 3;
	
	private View				headView;
	private ImageView			arrow;
	private ProgressBar			progress;
	private TextView			title;
	private TextView			time;
	/**
	 * Measured once in init; the header is fully hidden when its top padding equals padTop minus
	 * this value.
	 */
	private int					headHeight;
	//头部布局原有的内边距
	private int					padLeft, padTop, padRight, padBottom;
	
	private int					state				= DONE;
	/**
	 * True while a gesture that reached the top of the list is being tracked; startY is that
	 * gesture's reference Y.
	 */
	private boolean				recording;
	private float				startY;
	private OnRefreshListener	refreshListener;
	
	public interface OnRefreshListener
	{
		void onRefresh();
	}
	
	public PullToRefreshListView(Context context)
	{
		super(context);
		init(context);
	}
	
	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context)
	{
		// The list is passed only to supply layout params, with attaching turned off;
		// addHeaderView attaches the header below.
		headView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		arrow = (ImageView) headView.findViewById(R.id.iv_arrow);
		progress = (ProgressBar) headView.findViewById(R.id.pb_refresh);
		title = (TextView) headView.findViewById(R.id.tv_title);
		time = (TextView) headView.findViewById(R.id.tv_time);
		
		padLeft = headView.getPaddingLeft();
		padTop = headView.getPaddingTop();
		padRight = headView.getPaddingRight();
		padBottom = headView.getPaddingBottom();
		// The header has not been laid out yet, so it is measured by hand; without a height it
		// could not be hidden with padding.
		measureView(headView);
		headHeight = headView.getMeasuredHeight();
		//头部不可点击,也不会触发OnItemClickListener
		addHeaderView(headView, null, false);
		// state is still DONE here, so this hides the header and shows the pull text.
		updateHeader();
	}
	
	//测量头部高度,用于隐藏它
	private void measureView(View child)
	{
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// Width is left unspecified because only the height is used; a fixed layout height is
		// measured exactly, otherwise the header takes its natural height.
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (lp != null && lp.height > 0)
		{
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		}
		else
		{
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}
	
	public void setOnRefreshListener(OnRefreshListener listener)
	{
		this.refreshListener = listener;
	}
	
	//刷新完成,回到初始状态并显示更新时间
	public void onRefreshComplete()
	{
		state = DONE;
		// Formatted in the device's default locale and time zone as year-month-day hour:minute.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		time.setText(getContext().getString(R.string.update_time) + now);
		time.setVisibility(View.VISIBLE);
		// Nothing else leaves REFRESHING; until this is called, drags are ignored and the header
		// stays open.
		updateHeader();
	}
	
	private boolean isAtTop()
	{
		if (getFirstVisiblePosition() != 0)
		{
			return false;
		}
		View first = getChildAt(0);
		// The header row must be the first visible child and must not have scrolled above the list
		// padding; a list with no children counts as being at the top.
		return first == null || first.getTop() >= getListPaddingTop();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if (isAtTop())
				{
					recording = true;
					// A drag that starts mid-list is not recorded here; it scrolls normally until
					// the list reaches the top, where the ACTION_MOVE branch starts recording.
					startY = ev.getY();
				}
				break;
			
			case MotionEvent.ACTION_MOVE:
				if (state == REFRESHING)
				{
					break;
				}
				if (!recording && isAtTop())
				{
					recording = true;
					startY = ev.getY();
				}
				if (recording)
				{
					// The offset is half the finger travel: a 300-pixel drag shows 150 pixels of
					// header, which with a headHeight of 120 means RELEASE_TO_REFRESH.
					int offset = (int) ((ev.getY() - startY) / RATIO);
					if (offset > 0)
					{
						state = offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						showHeader(offset);
						updateTexts();
						// Keeps the list pinned to its first row while the header grows, and
						// returning true stops ListView from scrolling on this move.
						setSelection(0);
						return true;
					}
					else if (state != DONE)
					{
						//推回去了
						state = DONE;
						updateHeader();
					}
				}
				break;
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				recording = false;
				// Only a real lift starts a refresh; an ACTION_CANCEL in the release state falls
				// to the next branch and collapses the header.
				if (state == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP)
				{
					state = REFRESHING;
					updateHeader();
					// ListView saw the DOWN and could take the UP as a tap on a row; sending it a
					// cancel instead clears its pressed state without an item click.
					cancelTouch(ev);
					if (refreshListener != null)
					{
						// Called after the header shows the spinner, so a listener that calls
						// onRefreshComplete synchronously still leaves the list in DONE.
						refreshListener.onRefresh();
					}
					return true;
				}
				else if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH)
				{
					state = DONE;
					updateHeader();
					cancelTouch(ev);
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
	
	//下拉由本类处理了,让ListView取消这次点按
	private void cancelTouch(MotionEvent ev)
	{
		// A copy is sent so the caller's event keeps its action; the copy is recycled once
		// ListView has handled it.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}
	
	//按状态设置头部的位置和内容
	private void updateHeader()
	{
		// The two pull states are skipped because onTouchEvent has already placed the header at
		// the drag offset.
		if (state == REFRESHING)
		{
			showHeader(headHeight);
		}
		else if (state == DONE)
		{
			showHeader(0);
		}
		updateTexts();
	}
	
	//露出头部的visible像素,0为完全隐藏,headHeight为完全显示
	private void showHeader(int visible)
	{
		// visible 0 gives a top padding of padTop minus headHeight, which pushes the header fully
		// above the list; visible equal to headHeight restores padTop.
		headView.setPadding(padLeft, visible - headHeight + padTop, padRight, padBottom);
	}
	
	private void updateTexts()
	{
		switch (state)
		{
			case REFRESHING:
				progress.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.GONE);
				title.setText(R.string.refreshing);
				break;
			case RELEASE_TO_REFRESH:
				progress.setVisibility(View.GONE);
				arrow.setVisibility(View.VISIBLE);
				// The arrow is turned 180 degrees to signal that letting go will refresh.
				arrow.setRotation(180);
				title.setText(R.string.release_to_refresh);
				break;
			// DONE and PULL_TO_REFRESH share this look.
			default:
				progress.setVisibility(View.GONE);
				arrow.setVisibility(View.VISIBLE);
				arrow.setRotation(0);
				title.setText(R.string.pull_refresh);
				break;
		}
	}
}
