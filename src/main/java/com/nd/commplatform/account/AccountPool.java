/*
 * Static front end shared by the whole process: one lazily created AccountManager plus an
 * in-memory list of recent names. Add, remove and clear update both and save the manager only when
 * it reports a change. Recent names are not written to disk here; setRecentNames fills them from
 * outside and marks the pool initialized. getSuggestedNames merges the typed name, the recent
 * names and the stored account names into one deduplicated list capped at maxCount.
 */
package com.nd.commplatform.account;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class AccountPool {
	public static AccountManager getManager(Context context) {
		// Only the context passed on the first call is used to load the manager; later contexts
		// are used only for saving.
		if (mAccountManager == null) {
			mAccountManager = new AccountManager(context);
		}

		return mAccountManager;
	}

	public static boolean addAccount(Context context, String aName, String aSign) {
		if (TextUtils.isEmpty(aName)) {
			return false;
		}

		// Moves the name to the front of the recent list before the stored account is updated.
		pushRecentName(aName);
		AccountManager m = getManager(context);
		boolean added = m.addAccount(aName, aSign == null ? "" : aSign);

		if (added) {
			m.save(context);
		}

		return added;
	}

	public static boolean removeAccount(Context context, String aName, boolean removeRecent) {
		if (TextUtils.isEmpty(aName)) {
			return false;
		}

		// With removeRecent false the stored account is deleted but the name stays among the
		// suggestions.
		if (removeRecent) {
			removeRecentName(aName);
		}

		AccountManager m = getManager(context);
		boolean removed = m.removeAccount(aName);

		if (removed) {
			m.save(context);
		}

		return removed;
	}

	public static boolean clearAccounts(Context context) {
		if (mRecentNames == null) {
			mRecentNames = new ArrayList<String>();
		}
		// Recent names are emptied even when there were no stored accounts; mIsInited is left
		// unchanged.
		mRecentNames.clear();

		AccountManager m = getManager(context);
		boolean cleared = m.clearAccounts();

		if (cleared) {
			m.save(context);
		}

		return cleared;
	}

	public static void setRecentNames(ArrayList<String> names) {
		if (mRecentNames == null) {
			mRecentNames = new ArrayList<String>();
		}

		mRecentNames.clear();
		mRecentNames.addAll(names);

		// mIsInited is set only here, and nothing in this class resets it.
		mIsInited = true;
	}
	
	public static boolean isInitialized() {
		return mIsInited;
	}

	public static List<String> getRecentNames() {
		if (mRecentNames == null) {
			mRecentNames = new ArrayList<String>();
		}

		return mRecentNames;
	}

	/**
	 * Order is the typed name, then recent names, then stored names not already present. Example:
	 * userName "a", recent [b, a, c], accounts [c, d], maxCount 10 gives [a, b, c, d]; with
	 * maxCount 2 the recent loop returns [a, b].
	 */
	public static List<String> getSuggestedNames(Context context, String userName, boolean isFast, int maxCount) {
		Vector<String> ret = new Vector<String>(maxCount);

		if (!TextUtils.isEmpty(userName)) {
			ret.add(userName);
		}

		List<String> recentNames = getRecentNames();

		// Recent names are checked only against userName, not against each other; pushRecentName
		// keeps them unique, but setRecentNames copies its list as given.
		for (String a : recentNames) {
			if (a.equals(userName)) {
				continue;
			}

			ret.add(a);

			if (ret.size() >= maxCount) {
				return ret;
			}
		}

		AccountManager m = getManager(context);
		List<Account> accounts = m.getAccounts();

		accountLoop: for (int i = 0; i < accounts.size(); ++i) {
			Account a = accounts.get(i);
			boolean existing = false;

			if (a.getUserName().equals(userName)) {
				continue;
			}

			for (String n : ret) {
				if (n.equals(a.getUserName())) {
					existing = true;
					break;
				}
			}

			if (!existing) {
				ret.add(a.getUserName());

				if (ret.size() >= maxCount) {
					break accountLoop;
				}
			}
		}

		return ret;
	}

	// Private Method

	private static void pushRecentName(String newName) {
		// Drops any earlier copy and puts the name first, e.g. [b, a] pushed with a becomes [a,
		// b].
		int index = indexOfRecentName(newName);

		if (index >= 0) {
			mRecentNames.remove(index);
		}

		mRecentNames.add(0, newName);
	}

	private static void removeRecentName(String newName) {
		int index = indexOfRecentName(newName);

		if (index >= 0) {
			mRecentNames.remove(index);
		}
	}

	/**
	 * Also creates the list when null, which lets pushRecentName and removeRecentName call
	 * mRecentNames.remove straight after this call.
	 */
	private static int indexOfRecentName(String newName) {
		int ret = -1;
		boolean found = false;

		if (mRecentNames == null) {
			mRecentNames = new ArrayList<String>();
		}

		Iterator<String> iter = mRecentNames.iterator();

		while (iter.hasNext()) {
			// Incremented before the comparison, so a match on the first element returns 0.
			ret++;

			String a = iter.next();

			if (newName.equals(a)) {
				found = true;
				break;
			}
		}

		return found ? ret : -1;
	}

	private static AccountManager mAccountManager = null;
	private static ArrayList<String> mRecentNames = null;
	private static boolean mIsInited = false;

}
