/*
 * Lists the posts held in the uploading table and rebuilds the list after every change. A tap
 * sends a post again, a long tap deletes it from the table, and the upload result events refresh
 * the list. Changes do not edit the list in place; each one reloads the whole list from SceneApi.
 */
package com.nd.yuanweather.scenelib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.event.SceneUploadFailedEvent;
import com.nd.yuanweather.event.SceneUploadedEvent;
import com.nd.yuanweather.scenelib.cache.UploadingTable;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.loader.SceneLoader;
import com.nd.yuanweather.scenelib.model.SceneWeatherPost;


import java.util.ArrayList;

/**
 * The posts that did not finish uploading (kept in the uploading table). A tap sends one again, a
 * long tap drops it.
 */
public class SceneUploadingActivity extends BaseSceneActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * The adapter is built over this same list, so reload clears and refills it rather than
     * replacing it.
     */
    private final ArrayList<SceneWeatherPost> posts = new ArrayList<SceneWeatherPost>();
    private SceneRecordAdapter adapter;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SceneUploadingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_activity_uploading);
        ListView listView = (ListView) findViewById(R.id.uploading_list);
        listView.setEmptyView(findViewById(R.id.empty_text));
        adapter = new SceneRecordAdapter(this, 0, posts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // BaseActivity registers with EventBus in onPostCreate and unregisters in onDestroy.
        reload();
    }

    void reload() {
        posts.clear();
        // Passes this screen and the emptied list to SceneApi to load the pending posts again.
        SceneApi.getInstance().loadUploadingPosts(this, posts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions with no record, which give null, are ignored.
        SceneWeatherPost post = adapter.getRecord(position);
        if (post != null) {
            // Gives the post to the loader again, then reloads so the list shows the table as it
            // now stands.
            SceneLoader.getInstance(getApplicationContext()).loadScene(post);
            reload();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        SceneWeatherPost post = adapter.getRecord(position);
        if (post != null) {
            UploadingTable.delete(post);
            reload();
        }
        // Returning true uses up the long press, so no item click follows it.
        return true;
    }

    /**
     * Whether an upload succeeds or fails, the list is reread from the table.
     */
    public void onEventMainThread(SceneUploadedEvent event) {
        reload();
    }

    public void onEventMainThread(SceneUploadFailedEvent event) {
        reload();
    }
}
