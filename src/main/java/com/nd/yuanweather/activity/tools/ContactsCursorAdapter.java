/*
 * Backs a contact list with a cursor. SimpleCursorAdapter binds the mapped columns, and a
 * CursorSectionIndexer built from the display name column supplies the fast-scroll sections. For
 * each row, bindView runs a second Contacts query for that contact's birthday event and either
 * shows the birthday text or hides it. It then hands the row icon to the fragment's photo loader.
 * The indexer is rebuilt on every non-null swapCursor, so the sections always follow the cursor
 * that is currently shown.
 */
package com.nd.yuanweather.activity.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.Data;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nd.yuanweather.R;
import com.nd.yuanweather.business.core.contact.CursorSectionIndexer;

class ContactsCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {

	/**
	 * Stays null until the first non-null swapCursor. Until then getSections returns null, while
	 * the other two SectionIndexer methods call it directly.
	 */
	CursorSectionIndexer indexer = null;
	
	/**
	 * 查询语句
	 */
	private String selection = null;
	
	/**
	 * 待查询的结果列
	 */
	private final String[] projection = new String[] {
			Data.DISPLAY_NAME, Data.CONTACT_ID, Event.START_DATE };
	
	
	/**
	 * Supplies photoLoader to bindView; when that loader is null, row icons are left untouched.
	 */
	final ContactsPickerActivity.ContactsListFragment fragment;

	public ContactsCursorAdapter(ContactsPickerActivity.ContactsListFragment fragment,
			Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
		this.fragment = fragment;
		// Leaves two placeholders, filled by queryContactData: the Event MIME type and the contact
		// id. The birthday event type is inlined as a constant.
		selection = Data.MIMETYPE + "= ? AND " + Event.TYPE + "="
				+ Event.TYPE_BIRTHDAY + " AND " + Data.CONTACT_ID + " = ?";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.widget.SimpleCursorAdapter#swapCursor(android.database.Cursor)
	 */
	@Override
	public Cursor swapCursor(Cursor c) {
		if (c != null) {
			// Sections are the letters A to Z plus a trailing space, matched against the display
			// name column of the new cursor. Swapping in null keeps the previous indexer.
			indexer = new CursorSectionIndexer(c, c
					.getColumnIndex(Data.DISPLAY_NAME),
					"ABCDEFGHIJKLMNOPQRSTUVWXYZ ");
		}
		return super.swapCursor(c);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SectionIndexer#getPositionForSection(int)
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		return indexer.getPositionForSection(sectionIndex);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SectionIndexer#getSectionForPosition(int)
	 */
	@Override
	public int getSectionForPosition(int position) {
		return indexer.getSectionForPosition(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SectionIndexer#getSections()
	 */
	@Override
	public Object[] getSections() {
		return indexer == null ? null : indexer.getSections();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.SimpleCursorAdapter#bindView(android.view.View,
	 * android.content.Context, android.database.Cursor)
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		View listview_item_birthday = view.findViewById(R.id.listview_item_birthday);
		// getItemId reads the row's _id through the adapter's own cursor, and that value is used
		// as the contact id for the birthday query. One query runs for every row bound.
		Cursor cursor2 = queryContactData(context,
				getItemId(cursor.getPosition()));
		String birthday = null;
		// Only the first matching event row is read, so a contact with several birthday rows shows
		// one of them.
		if (cursor2.moveToNext()) {
			if (listview_item_birthday != null
					&& listview_item_birthday instanceof TextView) {
				listview_item_birthday.setVisibility(View.VISIBLE);
				birthday = cursor2.getString(cursor2
						.getColumnIndex(Event.START_DATE));
				setViewText((TextView) listview_item_birthday, birthday);
			}
		} else {
			// Clearing the text and hiding the view matters because views are recycled, so a row
			// without a birthday would otherwise keep the previous row's date.
			setViewText((TextView) listview_item_birthday, "");
			listview_item_birthday.setVisibility(View.GONE);
		}
		// Closed on both branches, since a new cursor is opened for every bound row.
		cursor2.close();

		if (null != fragment.photoLoader) {
			
			long id = 0L;
			// Reads column 1 by position, so the list cursor's projection order decides which
			// value reaches the photo loader. A null value is passed as 0.
			if (!cursor.isNull(1)) {
				id = cursor.getLong(1);
			}

			ImageView icon = (ImageView) view.findViewById(R.id.listview_item_icon);

			fragment.photoLoader.loadPhoto(icon, id);

		}

	}

	/**
	 * Runs against the Data table with the birthday selection and no sort order, and returns only
	 * the name, contact id and start date columns.
	 */
	private Cursor queryContactData(Context context, long contactID) {
		String selectionArgs[] = { ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
				Long.toString(contactID) };

		ContentResolver cr = context.getContentResolver();

		return cr.query(android.provider.ContactsContract.Data.CONTENT_URI,
				projection, selection, selectionArgs, null);
	}
}
