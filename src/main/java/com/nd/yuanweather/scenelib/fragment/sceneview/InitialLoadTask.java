/*
 * Loads the first page of hot topics for a TopicFragment and fills its list. onPreExecute marks
 * the owner as loading and shows the spinner. computeResult asks SceneApi for topics with
 * timestamp 0 and puts them in the shared list. onResult clears the loading state and, on success,
 * installs a TopicAdapter. The owner's loading and hasMore flags then decide whether TopicFragment
 * starts a LoadMoreTask.
 */
package com.nd.yuanweather.scenelib.fragment.sceneview;

import android.view.View;

import com.nd.calendar.util.CancellableAsyncTask;
import com.nd.yuanweather.scenelib.loader.SceneApi;
import com.nd.yuanweather.scenelib.model.SceneTopic;
import com.nd.yuanweather.scenelib.state.SceneManager;

import java.util.ArrayList;

//初始化话题列表
class InitialLoadTask extends CancellableAsyncTask
{
	final TopicFragment owner;
	ArrayList<SceneTopic> topics;// 话题列表
	private StringBuilder builder;// 错误描述

	InitialLoadTask(TopicFragment owner)
	{
		this.owner = owner;
	}

	@Override
	protected void onPreExecute()
	{
		builder = new StringBuilder();
		owner.loading = true;// 加载主题中
		topics = new ArrayList<SceneTopic>();
		owner.showLoading(true);// 在读取话题时是否显示等待框
	}

	@Override
	protected int computeResult()
	{
		
		SceneApi api = SceneApi.getInstance();
		return api.getHotTopics(owner.activity, topics, 0L, 1, builder); // 获取的不是更多
	}

	@Override
	protected void onResult(int result)// 回调处理
	{
		// All UI work is skipped once the host activity is finishing.
		if (!owner.activity.isFinishing())
		{
			owner.showLoading(false);
			owner.loading = false;// 加载主题结束
			// A result of 0 is success; any other value is shown in tipView, together with any
			// description that SceneApi wrote into builder.
			if (result == 0)
			{
				if (topics.size() > 0)// 主题的数量大于0 显示更多的话题
				{
					owner.hasMore = true;
					SceneTopic defaultTopic = new SceneTopic();
					defaultTopic.name = "暂不参与话题";
					// The placeholder is inserted at index 0 so it heads the list.
					topics.add(0, defaultTopic);// 添加默认参与话题
					owner.adapter = new TopicAdapter(owner, topics);
					owner.listView.setAdapter(owner.adapter);// 刷新下拉列表中的话题
					owner.listView.setOnScrollListener(owner);
				}
				else
				{
					owner.hasMore = false;
				}
			}
			else
			{
				owner.tipView.setVisibility(View.VISIBLE);// 以文本形式显示错误描述
				SceneManager.setTextOrRes(owner.tipView, result, builder);
			}
		}
	}
}
