/*
 * Sets up the application: after the wrapper's attach, it calls Helper.install. onCreate stores
 * the instance in appContext, overwrites abc with ParamTool.numFormat and then initializes
 * GuGameApplication and otherClass.
 */
package com.ixdelin.Runningzombies.egame;

import android.content.Context;

import com.gugame.gusdk.GuGameApplication;
import com.gugame.gusdk.ParamTool;
import com.gugame.gusdk.PhoneUtils;
import com.gugame.othersdk.otherClass;
import com.secneo.mmb.Helper;
import com.unicom.shield.UnicomApplicationWrapper;

public class StartApplication extends UnicomApplicationWrapper {

	public static Context appContext;
	public static String abc = "4396";

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Helper.install(StartApplication.this);
	}

	@Override
	public void onCreate() {
		appContext = this;

		abc = ParamTool.numFormat(this);

		int mType = PhoneUtils.getProvidersType(this);

		// The wrapper's onCreate runs only when the provider type is 2. With any other type it is
		// skipped, while the SDK setup below still runs.
		if (mType == 2) {
			super.onCreate();
		}

		GuGameApplication.initApp(this, "YOUR_APP_ID", "YOUR_APP_KEY");

		otherClass.getInstance().init(this);
	}

}
