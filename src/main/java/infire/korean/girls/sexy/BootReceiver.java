/*
 * Constructs an Airpush object from an app ID and API key on each received broadcast.
 */
package infire.korean.girls.sexy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.airpush.android.Airpush;

public class BootReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// The intent's action is never checked.
		new Airpush(context, "YOUR_AIRPUSH_APP_ID","YOUR_AIRPUSH_API_KEY");
		
	}

}
