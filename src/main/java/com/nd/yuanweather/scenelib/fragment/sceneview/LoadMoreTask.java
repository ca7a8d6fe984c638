/*
 * Fetches the next page of hot topics for a TopicFragment and appends it to the existing adapter.
 * The createTime of the last topic shown is the paging cursor. An empty page sets hasMore to
 * false, and that stops scrolling from starting further loads.
 */
package com.nd.yuanweather.scenelib.fragment.sceneview;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneTopic;

import java.util.ArrayList;

class LoadMoreTask extends CancellableAsyncTask
{
	final TopicFragment owner;
	private long lastTimestamp;// 最后话题缓存时间
	ArrayList<SceneTopic> topics;// 话题列表
	private StringBuilder builder;

	LoadMoreTask(TopicFragment owner)
	{
		this.owner = owner;
	}

	@Override
	protected void onPreExecute()
	{
		builder = new StringBuilder();
		owner.loading = true;// 开始加载话题数据
		topics = new ArrayList<SceneTopic>();
		// With no adapter or no rows the cursor stays 0, the same value the initial load sends.
		if (owner.adapter != null && owner.adapter.getCount() > 0)
		{
			SceneTopic oldestTopic = (SceneTopic) owner.adapter.getItem(owner.adapter.getCount() - 1);
			lastTimestamp = oldestTopic.createTime;// 列表最后一个话题的时间（加载更多则传参>0）
		}
	}

	@Override
	protected void onResult(int result)
	{
		if (!owner.activity.isFinishing())
		{
			owner.loading = false;// 话题数据加载完成
			if (result == 0)
			{
				if (topics.size() > 0)// 如果加载到更多话题则显示更多
				{
					owner.hasMore = true;
					// The adapter exists here because hasMore only turns true once the initial
					// load has created it.
					owner.adapter.addTopics(topics);
				}
				else
				{
					owner.hasMore = false;
				}
			}
		}
	}

	@Override
	protected int computeResult()
	{
		SceneApi api = SceneApi.getInstance();
		return api.getHotTopics(owner.activity, topics, lastTimestamp, 1, builder);// 获取更多的话题列表
	}
}
