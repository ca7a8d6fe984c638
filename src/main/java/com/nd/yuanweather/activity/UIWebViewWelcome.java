/*
 * Entry screen for links. After the base loading screen is created, the link's host picks a
 * numeric action string for the launch intent, and a discover link can also queue a scene for
 * SceneFragment.
 */
package com.nd.yuanweather.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.yuanweather.scenelib.activity.SceneFragment;
import com.nd.yuanweather.scenelib.model.ScenePost;

public class UIWebViewWelcome extends LoadingActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is in place while the base onCreate runs.
		adDisplayTime = 100;

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri data = intent.getData();
		String host = data.getHost();
		// An empty host leaves the intent action unchanged; any host other than almanac, discover
		// or fortune maps to "2".
		if (!TextUtils.isEmpty(host)) {
			if (host.equals("almanac")) {
				intent.setAction(Integer.toString(4));
			}
			else if(host.equals("discover")){
				intent.setAction(Integer.toString(8));
				String sceneId = data.getQueryParameter("scene_id");
				// For example, scene_id=42 queues a ScenePost with sceneId "42" in state STATE_ON.
				if (!TextUtils.isEmpty(sceneId)){
					ScenePost scenePost = new ScenePost();
					scenePost.sceneId = sceneId;
					scenePost.state  = ScenePost.STATE_ON;
					SceneFragment.setPendingScene(scenePost);
				}
			}
			else if(host.equals("fortune")){
				intent.setAction(Integer.toString(6));
			}
			else {
				intent.setAction(Integer.toString(2));
			}
		}
	}
}
