/*
 * Opens the Play Store listing for a package id. It prefers the market: scheme and falls back to
 * the https web listing when no installed activity resolves the market URI, and it returns true
 * only when an activity was actually started.
 */
package com.free.appcontactsearch.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.free.appcontactsearch.R;

public class PlayStoreLaunch {

	public boolean showPlaystorePage(final Context context,
			final String playStoreId) {

		try {
			final Uri uri = Uri.parse("market://details?id=" + playStoreId);

			final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW)
					.setData(uri);

			// check whether Google Play apps is present


			if (rateAppIntent.resolveActivity(context.getPackageManager()) != null) {
				// already present, so use market Uri

		    
			}else{
				//not present, so will use web Uri
					
				rateAppIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
					+ playStoreId));
			}

			try {
				// Only the chosen URI is carried into this fresh ACTION_VIEW intent, so the market
				// link or the web link is opened by whichever app handles it.
				Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, rateAppIntent.getData());
				context.startActivity(playStoreIntent);
				return true;
			} catch (ActivityNotFoundException activityNotFoundEx) {
				displayToast(context,context.getResources().getString(R.string.pls_try_again));
			}
		} catch (Exception exception) {
		}

		// Reached when neither link finds a handler, or when any other exception is swallowed
		// above; callers get false either way, but only the first case shows the retry toast.
		return false;
	}

	private void displayToast(final Context context, final String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
