/*
 * Shows news items two per page, each half with a cover image and a title, and sends clicks to the
 * owning InfoIndexView with the news item as the view tag. Each page is inflated fresh in
 * instantiateItem and removed in destroyItem. Cover loading goes through loadCover, which uses the
 * ImageView tag to remember the cover id it last requested.
 */
package com.nd.yuanweather.scenelib.customeview;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nd.yuanweather.R;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.model.NewsItem;
import com.nd.yuanweather.scenelib.api.SceneApiClient;

class NewsPagerAdapter extends PagerAdapter {

        final InfoIndexView infoView;
        private final NewsItem[] newsItems;

        NewsPagerAdapter(InfoIndexView infoindex, NewsItem[] items) {
            infoView = infoindex;
            this.newsItems = items;

        }

        @Override
        public int getCount() {
            // The count rounds up so an odd count gets a last page: 5 items give 3 pages.
            return (newsItems.length + 1) / 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return newsItems[position].title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = LayoutInflater.from(infoView.context)
                    .inflate(R.layout.home_info_cover_item, null);

            // left
            int idx = position * 2;
            // Page p shows items 2p and 2p+1, so page 2 shows items 4 and 5.
            FrameLayout l = (FrameLayout) pageView.findViewById(R.id.cover_l);
            ImageView cl = (ImageView) pageView.findViewById(R.id.cover_image_l);
            TextView tl = (TextView) pageView.findViewById(R.id.title_l);

            l.setOnClickListener(infoView);
            // The click handler reads the item back from this tag.
            l.setTag(newsItems[idx]);

            loadCover(cl, newsItems[idx]);
            tl.setText(newsItems[idx].title);

            // right
            FrameLayout r = (FrameLayout) pageView.findViewById(R.id.cover_r);
            ImageView cr = (ImageView) pageView.findViewById(R.id.cover_image_r);
            TextView tr = (TextView) pageView.findViewById(R.id.title_r);

            r.setOnClickListener(infoView);
            idx++;
            // On the last page of an odd list, the right half shows a placeholder image and gets
            // no tag, so its click carries a null tag.
            if (idx < newsItems.length) {
                loadCover(cr, newsItems[idx]);
                tr.setText(newsItems[idx].title);
                tr.setBackgroundResource(R.drawable.home_news_title_shadow);

                r.setTag(newsItems[idx]);
            } else {
                cr.setImageResource(R.drawable.home_module_news_extra_bg);
            }

            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        /**
         * Skips a new request when the view's tag already holds the item's first cover id. An item
         * with no covers shows the placeholder and clears the tag, so a later cover for this view
         * is loaded again.
         */
        private void loadCover(ImageView view, NewsItem item) {
            Object url = view.getTag();

            if (item.cover.length == 0) {
                view.setImageResource(R.drawable.home_module_news_extra_bg);
                view.setTag(null);
                return;
            }

            if (url == null || !url.equals(item.cover[0])) {
                // The photo is requested at the full screen width.
                int width = WeatherBackgroundManager.getInstance(infoView.context).getScreenWidth();
                ImageLoader.getInstance().displayImage(SceneApiClient.getPhotoUrl(item.cover[0], width), view, infoView.displayOptions);
                view.setTag(item.cover[0]);
            }
        }
    }
