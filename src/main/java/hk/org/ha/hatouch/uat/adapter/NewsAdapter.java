/*
 * Feeds a ListView with news: row 0 is an auto-sliding banner carousel, and each later row shows
 * the news entry at its position minus one, with or without a square thumbnail. getData pulls the
 * news feed, the banners and the read news ids from the DataFilter singleton. The constructor
 * calls it once, and each later call replaces the lists that rows are built from. getItemViewType
 * picks the layout from the entry's image_url, and getView binds the title, date, image and a red
 * unread dot. The banner row builds its own pager adapter and drives its paging through the shared
 * slideHandler.
 */
package hk.org.ha.hatouch.uat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import hk.org.ha.hatouch.uat.MainActivity;
import hk.org.ha.hatouch.uat.MyApplication;
import hk.org.ha.hatouch.uat.R;
import hk.org.ha.hatouch.uat.filter.DataFilter;
import hk.org.ha.hatouch.uat.utility.Debug;
import hk.org.ha.hatouch.uat.utility.MyFunctions;
import hk.org.ha.hatouch.uat.utility.SettingManager;
import hk.org.ha.hatouch.uat.utility.SettingManager.LanguageType;

import java.util.ArrayList;
import java.util.Map;

public class NewsAdapter extends BaseAdapter{
	/**
	 * These are view type ids. Because getViewTypeCount returns 3, the list keeps recycled views
	 * apart by these values, and every id must stay within 0 to 2.
	 */
	final private int TYPE_BANNER = 0;
	final private int TYPE_WITH_IMG = 1;
	final private int TYPE_NO_IMG = 2;
	private Activity act;
	private ArrayList<Map<String, String>> data;
	private ArrayList<Map<String, String>> banners;
	/**
	 * These are the ids of news already read; a row shows its red dot only while its news_id is
	 * absent from this list.
	 */
	private ArrayList<String> readedNews;
	private final int bannerWidth;
	private final int bannerHeight;
	/**
	 * Runs the banner auto-slide loop; each bind of the banner row clears everything pending on
	 * this handler before it posts a new slide.
	 */
	public final Handler slideHandler = new Handler();
	/**
	 * The language is captured once at construction and used for banner and thumbnail alt texts,
	 * while row titles read the setting again on every bind.
	 */
	private LanguageType langType;
	
	public NewsAdapter(Activity act) {
		this.act = act;
		getData();
		this.langType = SettingManager.getInstance().getSharePrefLang();
		
		//Just do it one time
		bannerWidth = ((MyApplication) this.act.getApplication())
				.getDeviceWidth();
		// The banner height is 40% of the device width; for example, a width of 1080 px gives
		// round(432.0) = 432.
		bannerHeight = Math.round(bannerWidth * 0.4f);
	}
	
	/**
	 * Replaces all three lists with the current DataFilter data and returns this, so a refresh can
	 * be chained with another adapter call.
	 */
	public NewsAdapter getData() {
		data = DataFilter.getInstance().getNewsFeed();
		banners = DataFilter.getInstance().getNewsBanner();
		readedNews = DataFilter.getInstance().getReadedNews();
		return this;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the banner, and news rows are shifted by one, so position 3 reads
		// data[2]. An entry whose image_url is empty uses the text-only layout.
		if (position == 0) {
			return TYPE_BANNER;
		} else {
			if(data.get(position-1).get("image_url").isEmpty()){
				return TYPE_NO_IMG;}
			else{
				return TYPE_WITH_IMG;}
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public int getCount() {
		// One extra row holds the banner, so an empty feed still gives a count of 1.
		return data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == TYPE_BANNER) {
			// Only the banner row reuses convertView; the news branch below inflates a new layout
			// on every call.
			if (convertView == null) {
				convertView = act.getLayoutInflater().inflate(
						R.layout.child_news_first, null);
			}
			convertView.setFocusable(false);
			final ViewPager viewPager = (ViewPager) convertView
					.findViewById(R.id.child_news_first);
			CirclePageIndicator indicator = (CirclePageIndicator) convertView
					.findViewById(R.id.indicator);
			viewPager.setFocusable(false);
			// A new pager adapter is set on every bind of row 0, so the pager always reads the
			// current banners list.
			PagerAdapter pagerAdapter = new PagerAdapter() {
				
				@Override
				public int getCount() {
					return banners.size();
				}
				
				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					View newsItem = act.getLayoutInflater().inflate(
							R.layout.child_news_banner, null);
					ImageView imageView = (ImageView) newsItem
							.findViewById(R.id.child_news_banner_img);
					imageView.setFocusable(true);
					
					if(langType == LanguageType.TC){
						imageView.setContentDescription(banners.get(position).get("banner_alt_zh"));
					}else{
						imageView.setContentDescription(banners.get(position).get("banner_alt_en"));
					}
				    	
					String url = banners.get(position).get("url");

					Picasso.with(act).setLoggingEnabled(true);
					Picasso.with(act)
							.load(url)
							.placeholder(R.drawable.banner_placeholder)
							.into(imageView, new Callback() {
								@Override
								public void onSuccess() {
								}

								@Override
								public void onError() {
								}
							});
					
					final String link = banners.get(position).get("banner_content");
					Debug.log("Patterns.WEB_URL.matcher(link).matches(): "
							+ Patterns.WEB_URL.matcher(link).matches() + ", " + link);
					// A banner becomes clickable only when banner_content is non-empty and matches
					// Android's WEB_URL pattern.
					if(!link.equals("") && Patterns.WEB_URL.matcher(link).matches()){
						imageView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String url = link;
								if (!url.startsWith("http://") && !url.startsWith("https://"))
								   url = "http://" + url;

								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								act.startActivity(i);
							}
						});
					}

					// The page view is added here and also returned as the page key;
					// isViewFromObject compares keys by identity, and destroyItem removes the same
					// view.
					container.addView(newsItem);
					return newsItem;
				}
				
				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}
				
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View)object);
				}
			};
			
			viewPager.setAdapter(pagerAdapter);
			
			ViewGroup.LayoutParams params = viewPager.getLayoutParams();
			params.height = bannerHeight;
			viewPager.setLayoutParams(params);
			
			float dp = ((MyApplication) act.getApplication())
					.getDeviceDensity();
			indicator.setViewPager(viewPager);
			indicator.setRadius(5 * dp);
			indicator.setPageColor(0xFF333333);
			
			//Handle the page changing
			slideHandler.removeCallbacksAndMessages(null);
			// The first slide comes after 4 s. Each run moves one page forward and wraps after the
			// last page, so 3 banners go 0, 1, 2, 0. The runnable then posts itself again every
			// 4000 ms.
			slideHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					int currentItem = viewPager.getCurrentItem();
					int nextItem = currentItem+1;
					// With no banners, nextItem 1 exceeds -1, so it is reset to 0.
					if(nextItem > banners.size()-1){
						nextItem = 0;
					}
					viewPager.setCurrentItem(nextItem);
					slideHandler.postDelayed(this, 4000);
				}
			}, 4000);
			
			
		} else if (TYPE_WITH_IMG == type || TYPE_NO_IMG == type) {
			TextView title, time;
			ImageView image, redDot;
			
			if(type == TYPE_NO_IMG){
				convertView = act.getLayoutInflater().inflate(
						R.layout.child_news_no_img, null);
				((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(convertView);
			}else{
				convertView = act.getLayoutInflater().inflate(
						R.layout.child_news_with_img, null);
				((MainActivity)act).mFontSizeManager.updateViewGroupFontSize(convertView);
				
				image = (ImageView) convertView.findViewById(R.id.child_news_img);
				// The thumbnail is a square of 30% of the device width; for example, 1080 px gives
				// 324 px per side.
				int width = Math.round(((MyApplication) act.getApplication()).getDeviceWidth() * 0.3f);
				ViewGroup.LayoutParams params = image.getLayoutParams();
				params.width = width;
				params.height = width;
				image.setLayoutParams(params);
			}
			title = (TextView) convertView.findViewById(R.id.child_news_title);
			time = (TextView) convertView.findViewById(R.id.child_news_time);
			redDot = (ImageView) convertView.findViewById(R.id.child_news_reddot);
			
			Map<String, String> obj = data.get(position - 1);
			String content = "";
			// Only ENG and TC pick a title; any other language leaves the title empty.
			if(SettingManager.getInstance().getSharePrefLang() == LanguageType.ENG){
				content = obj.get("title_en");
			}else if(SettingManager.getInstance().getSharePrefLang() == LanguageType.TC){
				content = obj.get("title_zh");
			}
			title.setText(content);
			time.setText(obj.get("date"));
			
			if(TYPE_WITH_IMG == type){
				image = (ImageView) convertView.findViewById(R.id.child_news_img);
				int width = Math.round(((MyApplication) act.getApplication()).getDeviceWidth() * 0.3f);
				
				// The thumbnail URL comes from getKeyValueAutoLang, not from the raw image_url
				// that chose the view type. A null or empty value clears the image. Otherwise only
				// the text before the first comma is loaded, centre-cropped to the square size.
				String imageURL = MyFunctions.getKeyValueAutoLang("image_url", obj);
				if(imageURL == null || imageURL.equals("")){
					image.setImageDrawable(null);
				}
				else{
					Picasso.with(act)
						.load(MyFunctions.getKeyValueAutoLang("image_url", obj).split(",")[0])
						.centerCrop()
						.resize(width, width)
						.placeholder(R.drawable.square_placeholder)
						.into(image);
				}
				if(langType == LanguageType.TC){
					image.setContentDescription(obj.get("image_alt_zh"));
				}else{
					image.setContentDescription(obj.get("image_alt_en"));
				}
			}
			
			if(readedNews.contains(obj.get("news_id"))){
				redDot.setVisibility(View.GONE);
			}else{
				redDot.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// The banner row cannot be selected as a list item; taps on it go to the pager's images
		// instead.
		if (position == 0) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}
	
}
