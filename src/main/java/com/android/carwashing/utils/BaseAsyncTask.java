/*
 * Base for background tasks that hold two JSON accessors, created in the constructor with modes 1
 * and 2 and with logging turned off; subclasses call them in doInBackground.
 */
package com.android.carwashing.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.fushi.lib.communication.http.JSONAccessor;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements
		IAsyncTaskControler {

	protected JSONAccessor accessor = null;
	protected JSONAccessor accessor_get = null;
	
	public BaseAsyncTask(Context context) {
		accessor = new JSONAccessor(context, 1);
        accessor.enableJsonLog(false);
        
        accessor_get = new JSONAccessor(context, 2);
        accessor_get.enableJsonLog(false);
		
	}


	@Override
	public void stop() {
		if (accessor != null) {
			accessor.stop();
		}
		if(accessor_get!=null){
			accessor_get.stop();
		}
		// cancel(true) also interrupts the worker thread if a request is still running.
		super.cancel(true);
	}

}
