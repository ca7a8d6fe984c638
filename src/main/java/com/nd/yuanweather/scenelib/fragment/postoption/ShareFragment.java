/*
 * Builds a ShareHelper over this fragment's view and hands it the image path and URL given as
 * arguments. shareText forwards trimmed text to it, and onResume asks it to refresh. The helper
 * exists only after onViewCreated, so both depend on that order.
 */
package com.nd.yuanweather.scenelib.fragment.postoption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.ShareSDK;

import com.nd.yuanweather.R;
import com.nd.yuanweather.snsshare.ShareHelper;

/**
 * 分享动态片段
 */
public class ShareFragment extends Fragment {
    private ShareHelper shareHelper;
    private View shareView;
    private String imagePath;
    private String shareUrl;

    /**
     * The image path goes under the key "bitmap" even though it is a path string; setArguments
     * reads back the same two keys.
     */
    public static ShareFragment newInstance(String bitmap, String url) {
        ShareFragment fragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bitmap", bitmap);
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Fills the fields as soon as arguments are set, before any view exists; a null Bundle would
     * throw here.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        imagePath = args.getString("bitmap");
        shareUrl = args.getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ss_frag_social_share_lay, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ShareSDK is set up with the activity before the helper is created.
        ShareSDK.initSDK(getActivity());
        shareView = getView();
        shareHelper = new ShareHelper(shareView);

        shareHelper.setShareUrl(shareUrl);
        shareHelper.setImagePath(imagePath);
    }

    /**
     * 输入分享文字
     */
    public void shareText(String text) {
        // A null text throws NullPointerException at trim().
        shareHelper.setShareText(text.trim());
    }

    @Override
    public void onResume() {
        super.onResume();
        shareHelper.refresh();
    }

}
