package com.nd.yuanweather.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.alarm.VoicePlayerView;
import com.nd.yuanweather.alarm.impl.VoiceListPresenter;
import com.nd.yuanweather.business.model.VoiceInfo;
import com.nd.yuanweather.scenelib.customeview.EndlessScrollListener;

import java.util.ArrayList;

/**
 * Voice packs for the spoken weather: the installed ones first, then the online ones, a page more each time the
 * list's end is reached.
 * The use button of an installed pack makes it the voice in use.
 */
public class VoiceManagerAty extends BaseSettingActivity implements VoiceListView, View.OnClickListener {
    ListView listView;
    VoiceListAdapter adapter;
    VoicePlayerView presenter;
    private final ArrayList<VoiceInfo> voices = new ArrayList<VoiceInfo>();
    private int localCount;

    public static void start(Context context, int from) {
        Intent intent = new Intent(context, VoiceManagerAty.class);
        context.startActivity(intent);
    }

    /**
     * The row view of an adapter position, or null while that row is off screen.
     */
    static View getItemView(ListView listView, int index) {
        int child = index + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
        if (child < 0 || child >= listView.getChildCount()) {
            return null;
        }
        return listView.getChildAt(child);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_voice_manager);
        listView = (ListView) findViewById(R.id.voice_list);
        presenter = new VoiceListPresenter(this);
        adapter = new VoiceListAdapter(this, listView, presenter, voices, this);
        listView.setAdapter(adapter);
        // Reaching the list's end asks for the next online page: the listener's page 1 is the presenter's page 2.
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public boolean loadMore(int page, int totalItemsCount) {
                return presenter.isPlayingItem(page);
            }
        });
        // stopPlaying lists the installed packs, isRecording asks for the first online page.
        presenter.stopPlaying();
        presenter.isRecording();
        IntentFilter filter = new IntentFilter("nd.downprogress.finish");
        filter.addAction("nd.unzip.file");
        filter.addAction("nd.download.success");
        filter.addAction("nd.download.fail");
        filter.addAction("nd.canceldown.finish");
        registerReceiver(downloads, filter);
    }

    /** The download service's news of a pack on the list: progress, unpacking, done (kept and in use), failed or cancelled. */
    private final BroadcastReceiver downloads = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("downurl");
            int index = adapter.indexOfUrl(url);
            if (index < 0) {
                return;
            }
            if ("nd.downprogress.finish".equals(intent.getAction())) {
                adapter.updateDownloadProgress(url, intent.getLongExtra("downloadSize", 0), intent.getLongExtra("totalsize", 0));
            } else if ("nd.unzip.file".equals(intent.getAction())) {
                adapter.markPaused(url);
            } else if ("nd.download.success".equals(intent.getAction())) {
                presenter.playVoice((VoiceInfo) adapter.getItem(index));
                adapter.markNeedsUpdate(url);
                presenter.isRecording();
            } else {
                adapter.resetStatus(url);
            }
        }
    };

    @Override
    public void showLocalVoices(ArrayList<VoiceInfo> list) {
        voices.clear();
        voices.addAll(list);
        localCount = list.size();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showOnlineVoices(ArrayList<VoiceInfo> list) {
        while (voices.size() > localCount) {
            voices.remove(voices.size() - 1);
        }
        appendOnlineVoices(list);
    }

    @Override
    public void appendOnlineVoices(ArrayList<VoiceInfo> list) {
        ArrayList<VoiceInfo> added = new ArrayList<VoiceInfo>();
        for (VoiceInfo voice : list) {
            if (indexOfVoice(voice.voiceid) < 0) {
                added.add(voice);
            }
        }
        adapter.appendVoices(added);
        adapter.notifyDataSetChanged();
    }

    private int indexOfVoice(int voiceId) {
        for (int i = 0; i < voices.size(); i++) {
            if (voices.get(i).voiceid == voiceId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void showError(Throwable error) {
        Toast.makeText(this, R.string.load_net_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        VoiceInfo voice = (VoiceInfo) v.getTag();
        presenter.playVoice(voice);
        adapter.markInUse(voice);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending first-page request.
        presenter.startRecording();
        unregisterReceiver(downloads);
        super.onDestroy();
    }
}
