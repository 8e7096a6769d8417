/*
 * Builds a swipeable ad banner from a list of AdInfo. init creates one ImageView page and one dot
 * per ad, starts each image download through AsyncImageLoader, and gives the pages to the
 * ViewPager through BannerAdapter. Page changes repaint the dots through selectDot. A tap on page
 * i sends a Message to the handler passed to init, with what taken from setClickFlag and obj set
 * to i. sendClick reads clickFlag when the tap happens, so setClickFlag may be called before or
 * after init.
 */
package com.ixrotra.adbanner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrotra.adbanner.entity.AdInfo;
import com.ixrotra.adbanner.utils.AsyncImageLoader;
import com.ixrotra.adbanner.utils.ImageCallback;
import com.jalsaren.community.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播栏:每条广告一页图片,下方一排圆点指示当前页,
 * 点击图片时向handler发送 what=clickFlag, obj=广告下标 的消息
 */
public class AdBannerView extends FrameLayout
{
	private ViewPager			viewPager;
	private LinearLayout		dotLayout;
	/**
	 * Pages and dots share indexes: entry i of each list belongs to ad i.
	 */
	private List<ImageView>		pages	= new ArrayList<ImageView>();
	private List<ImageView>		dots	= new ArrayList<ImageView>();
	private Handler				handler;
	private int					clickFlag;
	private AsyncImageLoader	loader;
	
	public AdBannerView(Context context)
	{
		super(context);
		initView(context);
	}
	
	public AdBannerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context)
	{
		// Attaching to this frame makes the layout's viewPager and dotLayout children of this
		// view, so the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		loader = new AsyncImageLoader(context);
	}
	
	//点击广告时消息的what
	public void setClickFlag(int flag)
	{
		this.clickFlag = flag;
	}
	
	public void init(Handler handler, ArrayList<AdInfo> ads)
	{
		this.handler = handler;
		//重新初始化时换成新的列表,旧的适配器不受影响
		pages = new ArrayList<ImageView>();
		dots = new ArrayList<ImageView>();
		dotLayout.removeAllViews();
		
		// A null list behaves like an empty one: no pages, no dots, and an adapter whose count is
		// 0.
		int count = ads == null ? 0 : ads.size();
		for (int i = 0; i < count; i++)
		{
			AdInfo ad = ads.get(i);
			final ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			page.setContentDescription(ad.getAdvDesc());
			// A final copy is needed so each listener captures its own index; a tap on the third
			// ad sends 2.
			final int index = i;
			page.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					sendClick(index);
				}
			});
			// On a cache hit on the main thread the callback runs before loadBitmap returns;
			// otherwise it runs later on the main thread. A failed download leaves the page blank.
			loader.loadBitmap(ad.getAdvImg(), new ImageCallback()
			{
				public void imageLoaded(Bitmap bitmap, String imageUrl)
				{
					if (bitmap != null)
					{
						page.setImageBitmap(bitmap);
					}
				}
			});
			pages.add(page);
			
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The margins are raw pixels, 4 on the left and 4 on the right of each dot.
			lp.setMargins(4, 0, 4, 0);
			dot.setLayoutParams(lp);
			dots.add(dot);
			dotLayout.addView(dot);
		}
		
		viewPager.setAdapter(new BannerAdapter(pages));
		// Replaces any listener set by an earlier init, since ViewPager keeps only one listener
		// set this way.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				selectDot(position);
			}
		});
		// A new adapter starts at page 0, so the first dot is marked by hand; with no ads,
		// selectDot's loop does nothing.
		selectDot(0);
	}
	
	private void sendClick(int index)
	{
		if (handler != null)
		{
			// The boxed index travels in obj and clickFlag travels in what; when no handler is
			// set, the tap is dropped.
			Message msg = handler.obtainMessage(clickFlag, Integer.valueOf(index));
			handler.sendMessage(msg);
		}
	}
	
	//当前页的圆点为focus_on,其余为focus_off
	private void selectDot(int position)
	{
		// Repaints every dot on each change: for position 2 of 4, dot 2 gets focus_on and dots 0,
		// 1 and 3 get focus_off.
		for (int i = 0; i < dots.size(); i++)
		{
			dots.get(i).setImageResource(i == position ? R.drawable.icon_circle_focus_on
					: R.drawable.icon_circle_focus_off);
		}
	}
	
	/**
	 * Static, so it holds no reference to the banner; it adds and removes the prebuilt pages and
	 * never creates a view.
	 */
	private static class BannerAdapter extends PagerAdapter
	{
		private List<ImageView>	pages;
		
		BannerAdapter(List<ImageView> pages)
		{
			this.pages = pages;
		}
		
		@Override
		public int getCount()
		{
			return pages.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ImageView page = pages.get(position);
			// Reusing the prebuilt page keeps the bitmap the download callback set on it when the
			// user pages away and comes back.
			container.addView(page);
			return page;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}
}
