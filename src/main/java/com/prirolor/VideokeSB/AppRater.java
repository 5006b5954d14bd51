/*
 * Counts app launches in the "apprater" preferences and, once a launch is both the seventh or
 * later and at least three days after the first one, shows a rating dialog. app_launched owns the
 * counting and passes the same preferences to showRateDialog, so the dialog's buttons write the
 * "dontshowagain" flag that app_launched checks first on every later call. Rating and refusing set
 * that flag, which stops counting for good. Reminding later leaves the saved count and date alone,
 * so the next launch shows the prompt again.
 */
package com.prirolor.VideokeSB;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class AppRater {
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	// Counts the launches and asks for a rating once the app has been used enough
	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		if (prefs.getBoolean("dontshowagain", false)) return;

		// On the first call nothing is stored yet, so the count saved is 1.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		// The default is used only when no date is stored yet, so the first launch's time is saved
		// once and then kept.
		long firstLaunch = prefs.getLong("date_firstlaunch", System.currentTimeMillis());
		prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).commit();

		// Both limits must hold. Three days is 3 × 86,400,000 = 259,200,000 ms, and the 24L keeps
		// the product in long arithmetic. For example, a seventh launch on day two does not
		// prompt.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT &&
				System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, prefs);
		}
	}

	static void showRateDialog(final Context context, final SharedPreferences prefs) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(context.getString(R.string.butRate_Text));
		dialog.setContentView(R.layout.ratedialog);

		dialog.findViewById(R.id.butRate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no activity can open the market URI, the exception is swallowed and the flag
				// below is still set.
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
				} catch (ActivityNotFoundException e) {
					// no app store on this device
				}
				prefs.edit().putBoolean("dontshowagain", true).commit();
				dialog.dismiss();
			}
		});

		// Remind me later: close it, it comes again on a later launch
		dialog.findViewById(R.id.butRemind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// "No" stops the prompt the same way Rate does, but without opening the store.
		dialog.findViewById(R.id.butNo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
