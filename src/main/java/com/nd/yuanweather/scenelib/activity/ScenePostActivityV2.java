/*
 * Compose screen for a photo post. It reads the photo path, uuid and optional topic from the
 * intent, and it builds the weather, comment and tag panels as fragments. Those panels write back
 * through setUseWeather, setAllowComment and onTagsEmpty. On send, the screen gathers the text,
 * the current city, the account position and the tags selected in ScenePrefs into a
 * SceneWeatherPost, passes it to SceneLoader and closes.
 */
package com.nd.yuanweather.scenelib.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.scenelib.fragment.postoption.CommentFragment;
import com.nd.yuanweather.scenelib.fragment.postoption.TagListFragment;
import com.nd.yuanweather.scenelib.fragment.postoption.TagListListener;
import com.nd.yuanweather.scenelib.fragment.postoption.WeatherFragment;
import com.nd.yuanweather.scenelib.loader.SceneLoader;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.model.SceneOrder;
import com.nd.yuanweather.scenelib.model.SceneTopic;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;
import com.ralrazo.CommData.CityWeatherInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The compose screen of a photo post: the photo taken or picked (already compressed into the post
 * cache as <uuid>.jpg), its text, tags, topic, weather line and comment switch. Send hands the post
 * to SceneLoader, which uploads it and keeps it in the pending list meanwhile.
 */
public class ScenePostActivityV2 extends BaseSceneActivity implements View.OnClickListener, TagListListener {

	/**
	 * Path of the compressed photo; it is shown in the preview and uploaded as is.
	 */
	private String imagePath;
	private String uuid;
	/**
	 * Null unless the caller put a "topic" parcelable; createPostIntent sets none.
	 */
	private SceneTopic topic;
	/**
	 * Starts from the ScenePrefs weather choice; the weather panel can change it through
	 * setUseWeather.
	 */
	private boolean useWeather;
	private boolean allowComment = true;
	private EditText textView;

	/**
	 * Puts request_code, path, uuid and from_tag as extras; onCreate reads back only path, uuid
	 * and topic.
	 */
	public static Intent createPostIntent(Activity activity, int requestCode, String path, String uuid, String fromTag) {
		Intent intent = new Intent(activity, ScenePostActivityV2.class);
		intent.putExtra("request_code", requestCode);
		intent.putExtra("path", path);
		intent.putExtra("uuid", uuid);
		intent.putExtra("from_tag", fromTag);
		return intent;
	}

	public static void launchPostActivity(Activity activity, int requestCode, String path, String uuid, String fromTag) {
		activity.startActivity(createPostIntent(activity, requestCode, path, uuid, fromTag));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_activity_post_v2);
		Intent intent = getIntent();
		imagePath = intent.getStringExtra("path");
		uuid = intent.getStringExtra("uuid");
		topic = intent.getParcelableExtra("topic");
		useWeather = ScenePrefs.getInstance(this).isNeedWeather();

		textView = (EditText) findViewById(R.id.post_text);
		((ImageView) findViewById(R.id.post_image)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
		TextView topicView = (TextView) findViewById(R.id.post_topic);
		if (topic != null) {
			topicView.setText(topic.getHashTag());
		} else {
			topicView.setVisibility(View.GONE);
		}
		findViewById(R.id.post_send).setOnClickListener(this);
		// The panels are added only on first creation. After recreation the FragmentManager
		// restores them, and adding them again would stack duplicate panels.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.post_weather_panel, WeatherFragment.newInstance(useWeather, getString(R.string.scene_post_weather_line)))
					.add(R.id.post_comment_panel, new CommentFragment())
					.add(R.id.post_tag_panel, new TagListFragment())
					.commit();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.post_send) {
			send();
		}
	}

	private void send() {
		String text = textView.getText().toString().trim();
		CityWeatherInfo city = WeatherBackgroundManager.getInstance(this).getCurrentCityWeather();
		// Without a current city code nothing is sent and the screen stays open, so the text is
		// kept.
		if (city == null || TextUtils.isEmpty(city.getCityCode())) {
			Toast.makeText(this, R.string.scene_post_no_city, Toast.LENGTH_LONG).show();
			return;
		}
		AccountManager account = AccountManager.getInstance(this);
		SceneWeatherPost post = new SceneWeatherPost();
		// the field names follow the uploading table's columns (see UploadingTable)
		post.temperature = 1;
		// The uuid of the compressed photo goes into cityId.
		post.cityId = uuid;
		post.imagePath = imagePath;
		post.description = text;
		post.cityCode = city.getCityCode();
		post.address = "";
		post.cityName = account.getLongitude();
		post.districtName = account.getLatitude();
		post.creatorId = account.getCurrentUid();
		post.channelId = 1;
		post.topicId = topic == null ? 0 : topic.id;
		// The weather switch is stored as 1 or 0.
		post.weatherStat = useWeather ? 1 : 0;
		post.sponsored = allowComment;
		post.weatherCode = 1;
		post.weatherTime = System.currentTimeMillis();
		// Tags are read from ScenePrefs at send time rather than from onTagsChanged. An empty
		// selection gives a zero-length uploadExtra.
		ArrayList<SceneOrder> tags = ScenePrefs.getInstance(this).getSelectTags();
		post.uploadExtra = new String[tags.size()];
		for (int i = 0; i < tags.size(); i++) {
			post.uploadExtra[i] = tags.get(i).name;
		}
		// The city code goes into rawJson only when the weather line is on. If building the JSON
		// fails, rawJson stays unset and the post is still sent.
		if (useWeather) {
			try {
				post.rawJson = new JSONObject().put("citycode", city.getCityCode());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The application context lets the loader outlive this screen. The screen closes at once
		// while the upload goes on.
		SceneLoader.getInstance(getApplicationContext()).loadScene(post);
		finish();
	}

	public void setUseWeather(boolean useWeather) {
		this.useWeather = useWeather;
	}

	public void setAllowComment(boolean allowComment) {
		this.allowComment = allowComment;
	}

	/** No tags are known yet (none fetched): the tag row goes away. */
	public void onTagsEmpty() {
		findViewById(R.id.post_tag_panel).setVisibility(View.GONE);
	}

	/**
	 * Kept empty on purpose, because send reads the selection from ScenePrefs.
	 */
	@Override
	public void onTagsChanged(ArrayList<SceneOrder> selected) {
	}
}
