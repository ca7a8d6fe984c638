/*
 * Keeps an ordered, most-recent-first list of Account objects and stores it in an app-private file
 * as JSON of the form {"array":[...]}, with each element made by Account.toJson. The constructor
 * loads the file. The add, remove and clear methods only change memory, so callers must call save
 * afterwards to persist. Load and save both swallow I/O and JSON errors, so a missing or
 * unreadable file gives an empty list. getAccounts hands out the live Vector, so any change made
 * through it is saved by the next save.
 */
package com.nd.commplatform.account;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
	public AccountManager(Context context) {
		// MAX_COUNT only sets the starting capacity of the Vector here.
		mAccounts = new Vector<Account>(MAX_COUNT + 1);
		load(context);
	}

	private void load(Context context) {
		InputStream input;

		try {
			// load from file
			mAccounts.clear();
			input = context.openFileInput(PREF_FILE);

			String jsonText = readStream(input);
			input.close();

			// parse JSON object !
			JSONObject jsonObj = new JSONObject(jsonText);

			loadFromJson(jsonObj);

		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		} catch (JSONException e) {

		}
	}
	
	public void save(Context context) {
		try {
			// The JSON is built before the file is opened, so a JSONException leaves the existing
			// file untouched.
			String jsonText = toJson().toString();
			
			// write to file
			FileOutputStream output = context.openFileOutput(PREF_FILE, Context.MODE_PRIVATE);
			// UTF-8 matches the charset that readStream uses when loading.
			output.write(jsonText.getBytes("UTF-8"));
			output.close();
			
		} catch (FileNotFoundException e) {
			
		} catch (UnsupportedEncodingException e1) {
			
		} catch (IOException e2) {
			
		} catch (JSONException e3) {
			
		}
	}
	
	public List<Account> getAccounts() {
		return mAccounts;		
	}

	public Account findAccount(String name) {
		Account ret = null;

		// Linear scan in list order; the first account whose name equals the argument wins.
		for (Account a : mAccounts) {
			ret = a.matchAccount(name);

			if (ret != null) {
				break;
			}
		}

		return ret;
	}

	public boolean addAccount(String name, String sign) {
		boolean result = false;

		if (!TextUtils.isEmpty(name)) {
			// A null sign is stored as "" so Account.toJson always has a string to encrypt.
			if (sign == null) {
				sign = "";
			}
			
			// Removing any existing entry before inserting at index 0 keeps names unique and moves
			// a re-added name to the front, e.g. [b, a] plus a gives [a, b].
			Account a = findAccount(name);
			if (a != null) {
				mAccounts.remove(a);
			}

			mAccounts.add(0, new Account(name, sign));

			result = true;
		}

		return result;
	}

	public boolean removeAccount(String name) {
		Account a = findAccount(name);
		
		if (a != null) {
			return mAccounts.remove(a);
			
		} else {
			return false;
		}		
	}
	
	public boolean clearAccounts() {
		// Reports true only when something was removed, so callers save only on a real change.
		boolean ret = mAccounts.size() != 0;
		
		mAccounts.clear();
		
		return ret;
	}

	private void loadFromJson(JSONObject jsonObj) throws JSONException {
		// A file without an "array" key loads nothing and is not an error.
		JSONArray array = jsonObj.optJSONArray("array");

		if (array != null) {
			int len = array.length();

			for (int i = 0; i < len; ++i) {
				// Throws if an element is not an object, which ends the loop and leaves earlier
				// items loaded.
				JSONObject item = array.getJSONObject(i);
				Account a = new Account(item);

				mAccounts.add(a);
			}
		}
	}

	private JSONObject toJson() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		
		for (Account a : mAccounts) {
			JSONObject item = a.toJson();
			
			jsonArray.put(item);
		}
		
		JSONObject ret = new JSONObject();
		ret.put("array", jsonArray);
		
		return ret;
	}

	/**
	 * Reads the whole stream into a buffer that grows by 1024 bytes whenever it fills. For a
	 * 1500-byte file, the reads fill 1024 bytes, the buffer grows to 2048, the next read returns
	 * 476, and the one after returns -1.
	 */
	private static String readStream(InputStream stream) throws IOException {
		byte[] buffer = new byte[1024];
		int readLen = 0;
		int bytesRead = 0;

		while (true) {
			bytesRead = stream.read(buffer, readLen, buffer.length - readLen);

			if (bytesRead == -1) {
				break;
			}

			readLen += bytesRead;

			// Growing as soon as the buffer is full keeps the requested read length above zero; a
			// zero-length read returns 0 rather than -1 and would loop forever.
			if (buffer.length == readLen) {
				byte[] newBuffer = new byte[buffer.length + 1024];
				System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
				buffer = newBuffer;
			}
		}

		// Decodes only the readLen bytes actually read, not the spare capacity.
		return new String(buffer, 0, readLen, "UTF-8");
	}

	private Vector<Account> mAccounts;

	private static final int MAX_COUNT = 10;
	private static final String PREF_FILE = "nd_pref_account_140211";
}
