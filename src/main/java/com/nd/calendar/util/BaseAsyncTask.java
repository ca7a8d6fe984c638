/*
 * Fixes the AsyncTask type arguments: no input parameters, Integer progress values and an Integer
 * result.
 */
package com.nd.calendar.util;

import android.os.AsyncTask;

public abstract class BaseAsyncTask extends AsyncTask<Void, Integer, Integer> {

}
