// Stand-in for the TAPPX ad SDK, which no package registry serves: an empty banner view that
// shows no ad and takes no room. See README.md.
package com.tappx.ads.exchange;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TAPPXAdView extends View {

	public TAPPXAdView(Context context) {
		super(context);
	}

	/** Takes the banner off the layout it was placed in. */
	public void destroy() {
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
	}
}
