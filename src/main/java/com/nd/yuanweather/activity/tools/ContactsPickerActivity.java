/*
 * Hosts ContactsListFragment, which queries the contacts provider for id, photo id and display
 * name, sorted by name, and shows them through ContactsCursorAdapter. Tapping a row reads the
 * texts back from that row's views, returns them as the activity result and finishes. onDestroy
 * shuts down the photo loader and closes the cursor the adapter holds.
 */
package com.nd.yuanweather.activity.tools;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.business.core.contact.ContactPhotoManager;

/**
 * Picks a contact for the name tools: returns RESULT_OK with "contact_name" and, where the contact
 * has a birthday, "contact_birth" (yyyy-MM-dd as the contacts store holds it).
 */
public class ContactsPickerActivity extends BaseSettingActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		// Adds the fragment only on a fresh start; after recreation the fragment manager restores
		// it, and adding it again would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.contacts_container, new ContactsListFragment()).commit();
		}
	}

	/** Contact list: photo id in column 1 for the photo loader, names bound to the row. */
	public static class ContactsListFragment extends ListFragment {
		private static final String[] PROJECTION = { Contacts._ID, Contacts.PHOTO_ID,
				Contacts.DISPLAY_NAME };
		ContactPhotoManager photoLoader;
		private ContactsCursorAdapter adapter;

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			photoLoader = new ContactPhotoManager(getActivity(), R.drawable.p5_placeholder);
			// Starts with no cursor and maps only the display name to the name view.
			adapter = new ContactsCursorAdapter(this, getActivity(), R.layout.item_history_contact_info,
					null, new String[] { Contacts.DISPLAY_NAME }, new int[] { R.id.listview_item_name });
			setListAdapter(adapter);
			// The query runs on the main thread, and its cursor stays open until onDestroy.
			adapter.swapCursor(getActivity().getContentResolver().query(Contacts.CONTENT_URI,
					PROJECTION, null, null, Contacts.DISPLAY_NAME));
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			Intent data = new Intent();
			data.putExtra("contact_name", ((TextView) v.findViewById(R.id.listview_item_name)).getText().toString());
			TextView birth = (TextView) v.findViewById(R.id.listview_item_birthday);
			// The birthday is sent only when the row shows it, so a contact without one returns
			// just the name.
			if (birth.getVisibility() == View.VISIBLE) {
				data.putExtra("contact_birth", birth.getText().toString());
			}
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (photoLoader != null) {
				photoLoader.shutdown();
			}
			// The cursor is null when the query returned none.
			if (adapter != null && adapter.getCursor() != null) {
				adapter.getCursor().close();
			}
		}
	}
}
