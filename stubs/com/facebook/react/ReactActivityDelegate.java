// Stand-in for React Native's ReactActivityDelegate: instead of starting the JavaScript app, it
// shows the main component's name and its launch props ("key=value" lines) in a TextView.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.TreeSet;

public class ReactActivityDelegate {

	private final Activity activity;
	private final String mainComponentName;

	public ReactActivityDelegate(Activity activity, String mainComponentName) {
		this.activity = activity;
		this.mainComponentName = mainComponentName;
	}

	/** The props handed to the main component; null for none. */
	protected Bundle getLaunchOptions() {
		return null;
	}

	protected void onCreate(Bundle savedInstanceState) {
		StringBuilder text = new StringBuilder(String.valueOf(mainComponentName));
		Bundle props = getLaunchOptions();
		if (props != null) {
			for (String key : new TreeSet<String>(props.keySet())) {
				text.append('\n').append(key).append('=').append(props.get(key));
			}
		}
		TextView view = new TextView(activity);
		view.setText(text);
		activity.setContentView(view);
	}
}
