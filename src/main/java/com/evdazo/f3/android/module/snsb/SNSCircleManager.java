/*
 * Opens a DataBaseHelper into the inherited static db field per saveFavorites call and closes it
 * in finally, so it is released even after a caught exception.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.ContentValues;
import android.content.Context;

import com.evdazo.f3.android.util.DataBaseHelper;

public class SNSCircleManager extends SNSModelManager {

	public SNSCircleManager(Context context) {
		super(context);
	}

	public static long saveFavorites(Context context, YYCircle fb) {
		long ret = -1;
		try {
			db = new DataBaseHelper(context);
			if (fb != null) {
				ContentValues favoriesValue = new ContentValues();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

}
