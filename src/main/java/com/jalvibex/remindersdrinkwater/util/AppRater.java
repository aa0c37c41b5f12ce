/*
 * Builds and shows a three-button rating dialog. Rate starts an ACTION_VIEW intent for a market
 * details URI built from the context's package name. Later only dismisses. Never puts
 * "dontshowagain" true into the caller's editor and commits it before dismissing. The caller
 * supplies the editor and decides what reading that key does.
 */
package com.jalvibex.remindersdrinkwater.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jalvibex.remindersdrinkwater.R;

/**
 * The rate dialog of the settings page: rate opens this app's store page, later only closes, and
 * never stores "dontshowagain" through the editor it is given.
 */
public class AppRater {

	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.rate_dialog_title);
		builder.setMessage(R.string.rate_dialog_message);
		builder.setPositiveButton(R.string.rate_dialog_rate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The package name is read from the context when the button is tapped, so the link
				// names whichever package is running.
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
				dialog.dismiss();
			}
		});
		builder.setNeutralButton(R.string.rate_dialog_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.rate_dialog_never, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// commit writes at once, so a read made right after the dialog closes already sees
				// the flag.
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
