/*
 * Tag-picking sub-page that loads the saved tags from ScenePrefs into a grid and lets the user
 * keep up to two selected. selectedItems is shared with PickerAdapter, which matches and edits it.
 * After each accepted tap the same list goes to the host through onItemsChanged and is saved back
 * to ScenePrefs. If no tags load, an error view is shown and the host gets onEmptyResult.
 */
package com.nd.yuanweather.scenelib.fragment.sceneview;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.nd.yuanweather.R;
import com.nd.yuanweather.scenelib.loader.ScenePrefs;
import com.nd.yuanweather.scenelib.model.SceneOrder;

import java.util.ArrayList;

//标签选择子页面
public class PickerFragment extends BaseFragment2{
	ArrayList<SceneOrder> selectedItems;//选中的标签列表
	private boolean hasItems;
	private GridView gridView;
	ScenePrefs sceneManager;// 标签集合
	 Activity activity;
	 SceneCallback callback;

	/**
	 * Takes effect only before createView, because PickerAdapter reads the list when loadItems
	 * builds it.
	 */
	public void setSelectedItems(ArrayList<SceneOrder> items) {
		this.selectedItems = items;
	}
	
	public View createView(Activity activity){
	this.activity=activity;	
	view = activity.getLayoutInflater().inflate(R.layout.scene_fragment_picker, null);
	if(!(this.activity instanceof SceneCallback)){
		throw new IllegalArgumentException("Callback error");
	}
	this.callback=(SceneCallback)this.activity;
	sceneManager = ScenePrefs.getInstance(this.activity);
	// setupGrid must come first, because loadItems sets the adapter on the grid that setupGrid
	// finds.
	setupGrid();
	loadItems();
	return view;
	}

	private void setupGrid() {
		gridView = (GridView) view.findViewById(R.id.scene_picker_gridview);
		gridView.setOnItemClickListener(itemClickListener);
	}

	//手动切换状态，只能切换2个
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PickerAdapter adapter = (PickerAdapter) parent.getAdapter();
			if (adapter.toggleItem(position)) {
				adapter.notifyDataSetChanged();
				callback.onItemsChanged(selectedItems);// 回调设置tag的选中状态
				sceneManager.saveSelectTags(selectedItems);// 保存选中状态
			} else {
				// A refused tap means two tags are already selected, so the limit message is shown
				// instead.
				Toast.makeText(activity, R.string.weatheran_most_two_tags, Toast.LENGTH_LONG).show();
			}
		}

	};

	private void loadItems() {
		ArrayList<SceneOrder> tagList = new ArrayList<SceneOrder>();
		sceneManager.loadTags(tagList);
		if (tagList.size() > 0) {
			hasItems = true;
			PickerAdapter adapter = new PickerAdapter(this, tagList);
			gridView.setAdapter(adapter);
		} else {
			view.findViewById(R.id.scene_video_error).setVisibility(View.VISIBLE);
			view.findViewById(2131362529).setVisibility(View.GONE);
			callback.onEmptyResult();
			hasItems = false;
		}
	}

}
