// Stand-in for React Native's ReactActivity: no JavaScript runs; onCreate hands over to the
// delegate the subclass makes.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {

	protected abstract String getMainComponentName();

	protected abstract ReactActivityDelegate createReactActivityDelegate();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes a new delegate per call; React Native keeps one.
		createReactActivityDelegate().onCreate(savedInstanceState);
	}
}
