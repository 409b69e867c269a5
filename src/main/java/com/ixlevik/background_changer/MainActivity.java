/*
 * Runs the splash screen: on create it loads an interstitial that is shown as soon as it arrives,
 * and either its load or its failure starts a native ad request. The native ad's load or error
 * then prepares a separate exit interstitial, which the back button shows if ready; otherwise, and
 * after that ad closes, an exiting message stays up for 1500 ms before the activity finishes. Each
 * resume logs a screen view and, while online and before any list has arrived, fetches an app list
 * on a background task to fill the grid. Tapping the start image logs an event and either shows
 * the loaded interstitial or opens Start_Up.
 */
package com.ixlevik.background_changer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	private GridView gridView;
	private GridAdapter gridAdapter;
	/**
	 * Stays null until a fetch returns a non-empty list, and onResume uses that null to decide
	 * whether to fetch again.
	 */
	private ArrayList<AppModel> arrayList;
	/**
	 * Held so callAsyncApps can tell whether a fetch is pending, running or finished, and so
	 * onDestroy can cancel it.
	 */
	private AsyncApps asyncApps;
	/**
	 * The exit interstitial stays null until loadExitAd runs, which happens only after the native
	 * ad loads or fails.
	 */
	private InterstitialAd interstitial, interstitialExit;
	private Tracker mTracker;
	private LinearLayout llMain, llAd;
	private RelativeLayout rlAd;
	private ImageView imageView;
	private LinearLayout adView;
	private TextView tvLoading;
	/**
	 * The native ad listener compares callbacks against this field, so only the most recently
	 * created ad fills the layout.
	 */
	private NativeAd nativeAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Initialize the ads SDK before any interstitial is created below.
		MobileAds.initialize(MainActivity.this, getString(R.string.admob_app_id));
		mTracker = ((Global) getApplication()).getDefaultTracker();
		gridView = (GridView) findViewById(R.id.grid);
		llMain = (LinearLayout) findViewById(R.id.llMain);
		rlAd = (RelativeLayout) findViewById(R.id.rlLoading);
		llAd = (LinearLayout) findViewById(R.id.ll_ad);
		tvLoading = (TextView) findViewById(R.id.tvLoading);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(this.getString(R.string.loading_admob_interstitial));
		requestNewInterstitial();

		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				super.onAdClosed();
				// Closing the splash interstitial swaps the loading panel for the main layout.
				llMain.setVisibility(View.VISIBLE);
				rlAd.setVisibility(View.GONE);
			}

			public void onAdLoaded() {
				super.onAdLoaded();
				// The ad is shown the moment it loads, with no tap needed, and the native ad
				// request is started from here so it begins only once the interstitial outcome is
				// known.
				interstitial.show();
				showNativeAd();

			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// A failed load reveals the main layout the same way a close does, and still
				// starts the native ad.
				llMain.setVisibility(View.VISIBLE);
				rlAd.setVisibility(View.GONE);
				showNativeAd();
			}
		});
		ImageView tapView = (ImageView) findViewById(R.id.imgTap);
		Drawable drawable = this.getResources().getDrawable(R.drawable.ic_start_new);
		// SRC_IN keeps the icon's alpha shape and paints every visible pixel white.
		drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		tapView.setImageDrawable(drawable);
		tapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Tap On Start").build());
				// When the interstitial is loaded, tapping only shows it, and its onAdClosed
				// reveals the main layout instead of starting Start_Up.
				if (interstitial.isLoaded()) {
					interstitial.show();
				} else {
					loadNextActivity();
				}
			}
		});

		imageView = (ImageView) findViewById(R.id.imgView);
		Glide.with(this).load(R.raw.abc).into(imageView);

	}

	/**
	 * Each call replaces interstitialExit with a new instance, whichever native ad callback
	 * triggered it.
	 */
	private void loadExitAd() {
		interstitialExit = new InterstitialAd(this);
		interstitialExit.setAdUnitId(getString(R.string.loading_admob_interstitial));
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("36EFAD8CDF1EDB1FB885DDADFB2A059E").build();
		interstitialExit.loadAd(adRequest);

		interstitialExit.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.e("log", "ad exit closed");
				// After the exit ad closes, the loading panel comes back with an exiting message
				// and the activity finishes 1.5 s later.
				llMain.setVisibility(View.GONE);
				rlAd.setVisibility(View.VISIBLE);
				tvLoading.setText(
						"You are exiting " + getString(R.string.app_name));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1500);

			}

			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// On failure isLoaded stays false, so onBackPressed takes its own exiting path
				// instead.
				Log.e("log", "ad exit failed");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Release the native ad, and cancel the fetch so that onPostExecute's isCancelled check
		// keeps it from touching views of a destroyed activity.
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		if (asyncApps != null) {
			asyncApps.cancel(true);
		}
	}

	private void requestNewInterstitial() {
		if (interstitial != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
	}

	private void loadNextActivity() {
		Intent intent = new Intent(MainActivity.this, Start_Up.class);
		startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		mTracker.setScreenName("Start Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		// A failed or empty fetch leaves arrayList null, so the next resume tries again; once a
		// list is stored, returning to the screen does not refetch.
		if (arrayList == null && isOnline()) {
			callAsyncApps();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clear the screen name so hits sent while paused are not tagged as this screen.
		mTracker.setScreenName(null);
	}

	@Override
	public void onBackPressed() {
		// The exit ad is shown only if it has finished loading; its own onAdClosed then does the
		// delayed finish.
		if (interstitialExit != null && interstitialExit.isLoaded()) {
			interstitialExit.show();
		} else {
			llMain.setVisibility(View.GONE);
			rlAd.setVisibility(View.VISIBLE);
			tvLoading.setText("You are exiting " + getString(R.string.app_name));
			// The Handler posts to the main thread, leaving the exiting message visible for 1500
			// ms before finish.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 1500);
		}
	}

	private void callAsyncApps() {
		// An AsyncTask can execute only once: a PENDING task is started, while a missing or
		// FINISHED one is replaced by a new task; a RUNNING task matches neither branch, so no
		// second fetch starts alongside it.
		if (asyncApps != null && asyncApps.getStatus() == AsyncTask.Status.PENDING) {
			asyncApps.execute();
		} else if (asyncApps == null || asyncApps.getStatus() == AsyncTask.Status.FINISHED) {
			asyncApps = new AsyncApps();
			asyncApps.execute();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything.
		return true;
	}

	private class AsyncApps extends AsyncTask<Void, Void, ArrayList<AppModel>> {
		private WSGetApps wsGetApps;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<AppModel> doInBackground(Void... params) {
			wsGetApps = new WSGetApps();
			// The web service call runs off the main thread, and its result is handed to
			// onPostExecute on the main thread.
			return wsGetApps.executeService();
		}

		@Override
		protected void onPostExecute(ArrayList<AppModel> result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// The grid is filled only when the service reports success and returns at least
				// one item, and the items are copied into a new list owned by this activity.
				if (wsGetApps != null && wsGetApps.status() && result != null && result.size() > 0) {
					arrayList = new ArrayList<AppModel>();
					arrayList.addAll(result);
					gridAdapter = new GridAdapter(arrayList, MainActivity.this, true);
					gridView.setAdapter(gridAdapter);

				}
			}
		}
	}

	private boolean isOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// A network that is still connecting also counts as online.
		return (networkInfo != null && networkInfo.isConnectedOrConnecting());
	}

	private void showNativeAd() {
		// Each call builds a new NativeAd and overwrites the field, so callbacks from an earlier
		// instance fail the check in onAdLoaded.
		nativeAd = new NativeAd(this, getString(R.string.fb_native_ad_id));
		nativeAd.setAdListener(new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {
				// Native ad finished downloading all assets
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				// Native ad failed to load
				Log.e("error","error");
				loadExitAd();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Native ad is loaded and ready to be displayed
				if (nativeAd == null || nativeAd != ad) {
					return;
				}
				// Inflate Native Ad into Container
				llAd.setVisibility(View.VISIBLE);
				// Detach any views registered earlier before registering the new layout below.
				nativeAd.unregisterView();
				LayoutInflater inflater = LayoutInflater.from(MainActivity.this);


				// Add the Ad view into the ad container.
				adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, llAd, false);
				llAd.addView(adView);

				// Add the AdChoices icon
				LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
				AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
				// Index 0 places the AdChoices icon first in its container.
				adChoicesContainer.addView(adChoicesView, 0);

				// Create native UI using the ad metadata.
				AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
				TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
				MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
				TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
				TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
				TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
				Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

				// Set the Text.
				nativeAdTitle.setText(nativeAd.getAdvertiserName());
				nativeAdBody.setText(nativeAd.getAdBodyText());
				nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
				// INVISIBLE keeps the button's space in the layout when the ad has no call to
				// action.
				nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
				nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
				sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

				// Create a list of clickable views
				List<View> clickableViews = new ArrayList<>();
				clickableViews.add(nativeAdTitle);
				clickableViews.add(nativeAdCallToAction);

				// Register the Title and CTA button to listen for clicks.
				nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
				loadExitAd();
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Native ad clicked
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Native ad impression
			}
		});

		AdSettings.addTestDevice("4f9e53a8-c12d-45ea-b0f1-9e3e179ce5c3");
		// MediaCacheFlag.ALL asks for all media to be cached before the load is reported.
		nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);

	}

}
