package com.nd.yuanweather.scenelib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.nd.yuanweather.business.model.HomeDataInfo;
import com.nd.yuanweather.scenelib.adapter.cards.DescHomeDataInfo;
import com.nd.yuanweather.scenelib.customeview.PatchFragmentStatePager;
import com.nd.yuanweather.scenelib.fragment.SceneAdSoftDownloadFragment;
import com.nd.yuanweather.scenelib.fragment.SceneAdWebViewFragment;
import com.nd.yuanweather.scenelib.fragment.SceneDetailFragment;
import com.nd.yuanweather.scenelib.fragment.SceneDivineDetailFragment;
import com.nd.yuanweather.scenelib.fragment.SceneTextDetailFragment;
import com.nd.yuanweather.scenelib.model.ScenePost;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;

/**
 * Pager over activity.sceneList. getCount may add one trailing page past the list, which
 * createFragment serves at position == size.
 */
class SceneDetailPagerAdapter extends PatchFragmentStatePager {

    void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    boolean showFooter = false;
    final SceneDetailNewAty activity;

    public SceneDetailPagerAdapter(SceneDetailNewAty activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment createFragment(int position) {

        Bundle bundle = null;
        Fragment fragment = null;

        // The position just past the list is the trailing page. It gets a SceneDetailFragment with
        // no arguments.
        if (position == activity.sceneList.size()) {
            //最后一页
            fragment = new SceneDetailFragment();
        } else {
            Object scene = activity.sceneList.get(position);
            if (scene instanceof ScenePost) {
                ScenePost post = (ScenePost) scene;
                // A weather post with temperature 4 is a text record. It takes its arguments from
                // the local record, not the scene.
                if (post instanceof SceneWeatherPost && ((SceneWeatherPost) post).temperature == 4) {
                    //文本天气
                    fragment = new SceneTextDetailFragment();
                    bundle = activity.buildArgsFromLocal(position, (SceneWeatherPost) post);
                } else {
                    // post.total picks the page: 0 detail, 1 soft download, 2 web view. Any other
                    // value leaves fragment null, though the bundle is still built.
                    switch (post.total) {
                        case 0:
                            fragment = new SceneDetailFragment();
                            break;
                        case 1:
                            fragment = new SceneAdSoftDownloadFragment();
                            break;
                        case 2:
                            fragment = new SceneAdWebViewFragment();
                            break;
                    }
                    bundle = activity.buildArgsFromScene(position, post);
                }

            } else {
                // Elements that are not ScenePost must be HomeDataInfo, or this cast throws.
                HomeDataInfo info = (HomeDataInfo) scene;
                switch (info.app_id) {
                    case 4:
                        bundle = activity.buildArgsFromInfo(position, info);
                        fragment = new SceneTextDetailFragment();
                        break;
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                        //运势详情
                        bundle = activity.buildArgsFromInfo(position, info);
                        fragment = new SceneDivineDetailFragment();
                        break;
                    // Other app ids are wrapped in a ScenePost so the ordinary detail page can
                    // show them.
                    default:
                        ScenePost post = new ScenePost();
                        post.bindHomeData(info);
                        bundle = activity.buildArgsFromScene(position, post);
                        fragment = new SceneDetailFragment();
                        break;
                }
            }
            // A null bundle discards the fragment, so the pager gets null for that position.
            if (bundle != null) {
                if (fragment != null) {
                    fragment.setArguments(bundle);
                }
            } else {
                fragment = null;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The list must be non-empty, since its last element is read. Example with 5 items and the
        // footer hidden: 6 if the last is not DescHomeDataInfo, 4 if it is. A single item stays 1,
        // or 0 if it is DescHomeDataInfo.
        int count = activity.sceneList.size();
        return !showFooter && count != 1 && !(activity.sceneList.get(count - 1) instanceof DescHomeDataInfo) ? count += 1 : (activity.sceneList.get(count - 1) instanceof DescHomeDataInfo) ? count -= 1 : count;
    }
}
