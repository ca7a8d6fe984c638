/*
 * Topic-specific variant of FakePostDlgActivity. start puts the topic and a "from_tag" of "topic"
 * in the intent, and onCreate reads the topic back. prepareIntent adds it to the intent it is
 * given, and instance state saves and restores it.
 */
package com.nd.yuanweather.scenelib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.yuanweather.scenelib.model.SceneTopic;

/**
 *
 * @description 标签发帖
 */
public class TopicFakePostDlgActivity extends FakePostDlgActivity {

    private SceneTopic topic;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        topic = intent.getParcelableExtra("topic");

    }

    public static void start(Context context, SceneTopic topic) {
        Intent intent = new Intent(context, TopicFakePostDlgActivity.class);
        intent.putExtra("from_tag", "topic");
        intent.putExtra("topic", topic);

        context.startActivity(intent);

    }

    /** {@inheritDoc} */
    @Override
    protected void prepareIntent(Intent intent) {
        super.prepareIntent(intent);
        intent.putExtra("topic", topic);
    }

    /** {@inheritDoc} */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("topic", topic);
    }

    /** {@inheritDoc} */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so a saved topic replaces the one read from
        // the intent; a null bundle keeps the intent value.
        if (savedInstanceState != null) {
            topic = savedInstanceState.getParcelable("topic");
        }
    }

}
