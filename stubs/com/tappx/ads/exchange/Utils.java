// Stand-in for the TAPPX ad SDK, which no package registry serves: it places the empty banner
// view and requests no ad. See README.md.
package com.tappx.ads.exchange;

import android.app.Activity;
import android.widget.RelativeLayout;

public class Utils {

	/**
	 * Places the banner at the top of the RelativeLayout with the given id and returns it; a null
	 * banner is created first. The key is not used by this stand-in.
	 */
	public static TAPPXAdView BannerConfigureAndShowInRelativeLayoutAtTop(Activity activity,
			int relativeLayoutId, TAPPXAdView banner, String key) {
		if (banner == null)
			banner = new TAPPXAdView(activity);
		RelativeLayout layout = (RelativeLayout) activity.findViewById(relativeLayoutId);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(banner, params);
		return banner;
	}
}
