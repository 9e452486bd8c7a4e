// Stand-in for the ShareSDK library (not served by a registry): only the member Doocare calls.
// Sharing goes through Android's own chooser (see OnekeyShare), so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
