/*
 * Base for activities in this package: onCreate passes the saved state through initialize into
 * initData. The other setup hooks and lifecycle overrides only pass through, so subclasses fill in
 * what they need. It also offers helpers that hide the soft keyboard for a given or focused text
 * field.
 */
package com.nd.android.u.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initialize runs after super.onCreate; initViews, initContent and bindListeners are not
		// called from this path, so subclasses must call them themselves.
		initialize(savedInstanceState);
	}

	protected boolean initialize(Bundle savedInstanceState) {
		initData(savedInstanceState);
		return true;
	}
	
	protected void initData(Bundle savedInstanceState) {
		
	}
	
	protected void initViews()
	{
		
	}
	
	protected void initContent()
	{
		
	}
	
	protected void bindListeners()
	{
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void hideSoftInput(EditText editText)
	{
		try {
			// Any exception from the service lookup or the hide call is caught and logged under
			// the debug tag, so callers never see it.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
		} catch (Exception e) {
			Log.d("debug", "hideSoftInput:"+e.getMessage());
		}
	}
	public void hideSoftInputFromFocus()
	{
		View focus =  this.getCurrentFocus();
		if(focus != null)
		{
			// Only an EditText focus is handled; another focused view, or no focus, leaves the
			// keyboard as it is.
			if(focus instanceof EditText)
			{
				hideSoftInput((EditText)focus);
			}
		}
	}
}
