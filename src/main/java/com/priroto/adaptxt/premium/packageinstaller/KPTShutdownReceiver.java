/*
 * Asks the engine held by CoreServiceConnector to shut down when one is available, then releases
 * the connector in every case, including when no engine is present.
 */
package com.priroto.adaptxt.premium.packageinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.CoreEngine;
import app.core.CoreServiceConnector;

public class KPTShutdownReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		CoreServiceConnector connector = CoreServiceConnector.getInstance(context);
		CoreEngine engine = connector.getService();
		if(engine != null)
		{
			engine.shutdown();
		}
		connector.release();
	}
	

}
