/*
 * Text-only weather post screen. The user types a description while a counter shows its length out
 * of 100. The send menu item builds a SceneWeatherPost from the text and account data and hands it
 * to SceneLoader, then closes the screen. Nothing is sent if the text is empty once line breaks
 * are removed, or if the network check fails.
 */
package com.nd.yuanweather.scenelib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.scenelib.loader.SceneLoader;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;

import java.util.UUID;

public class PostTextActivity extends BaseSettingActivity implements TextWatcher, LoadingListener {
    private EditText contentEdit;
    private TextView counter;
    private UserApi weatherInfo;
    public static void start(Context context){
        Intent intent = new Intent(context, PostTextActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_view);
        contentEdit = (EditText)findViewById(R.id.content);
        counter = (TextView)findViewById(R.id.word_counter);
        contentEdit.addTextChangedListener(this);
        weatherInfo = WeatherBackgroundManager.getInstance(activity).getUserApi(); 
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.scene_post, menu);
        return true;
    }
    
    @Override
    protected void initCustomActionBar() {
        super.initCustomActionBar();
        // menuTextView comes from the base class; it is recolored after super has built the action
        // bar.
        menuTextView.setTextColor(getResources().getColor(R.color.white));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        case R.id.post_send:
            submitPost();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void submitPost() {
        // The emptiness check drops newlines and outer spaces, so text made only of blank lines is
        // rejected, while the description sent is the unmodified text.
        String txt = contentEdit.getText().toString().replaceAll("\n", "").trim();
        if (TextUtils.isEmpty(txt)) {
            Toast.makeText(activity, R.string.enter_weather_info, Toast.LENGTH_LONG).show();
        } else {
            boolean network = UpdateHelper.checkNetwork(activity);
            // When checkNetwork returns false, the screen stays open and nothing is sent.
            if (network) {
                AccountManager account = AccountManager.getInstance(activity);
                SceneWeatherPost weatherMessage = new SceneWeatherPost();
                weatherMessage.temperature = 4;
                weatherMessage.description = contentEdit.getText().toString();
                weatherMessage.cityName = account.getLongitude();
                weatherMessage.districtName = account.getLatitude();
                // cityId gets a random UUID, so every post carries a distinct value.
                weatherMessage.cityId = UUID.randomUUID().toString();
                weatherMessage.creatorId = account.getCurrentUid();
                weatherMessage.weatherTime = System.currentTimeMillis();
                SceneLoader.getInstance(activity).loadScene(weatherMessage);
                // The screen closes right after handing the post to loadScene.
                finish();
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Called through LoadingListener; sets the send item's enabled state directly from
        // isLoading.
        menuTextView.setEnabled(isLoading);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current length over 100; for example, 37 characters give "37/100". The counter
        // itself does not cap the input.
        counter.setText(s.length() + "/100");
    }


}
