/*
 * Shows a banner ad in a LinearLayout, or a local fallback image when no network is connected,
 * showAdMob is false, or the ad fails to load. The static context must be set first: view lookups,
 * ad creation, the network check and the fallback all use it, and the fallback casts it to
 * MainActivity. createAdView chooses activeAdView and displayAdView puts it into the container;
 * for a banner that happens later, in the ad listener.
 */
package galmelio.verysimplestopwatch;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MyAdView {

	public static final String SEPERATOR = "-\\|\\|-";
	public static Activity context;
	protected LinearLayout linearLayoutContainer;
	/**
	 * When non-null, layout ids are looked up inside this view instead of the Activity.
	 */
	protected View viewContainer;
	private AdView adView;
	private View activeAdView;
	private String adMobId;
	protected boolean showAdMob = true;

	public MyAdView(String myAdMobId) {
		this.adMobId = myAdMobId;
	}

	public void createAdView(int linLayoutIdAd) {
		LinearLayout linLayAd;
		if (viewContainer != null)
			linLayAd = (LinearLayout) viewContainer.findViewById(linLayoutIdAd);
		else
			linLayAd = (LinearLayout) context.findViewById(linLayoutIdAd);

		if (linLayAd != null)
			createAdView(linLayAd);
	}

	public void createAdView(LinearLayout linLayoutAd) {
		// Kept in a field so the ad listener callbacks, which run after this method returns, know
		// where to display.
		linearLayoutContainer = linLayoutAd;

		if (!isNetworkAvailable()) {
			activeAdView = createFailsafeAdView();
			displayAdView(linearLayoutContainer);

		} else if (!showAdMob) {
			activeAdView = createFailsafeAdView();
			displayAdView(linearLayoutContainer);

		}

		else {
			// Repeated calls destroy the previous banner before building a new one.
			if (adView == null)
				adView = new AdView(context, AdSize.BANNER, adMobId);
			else {
				adView.destroy();
				adView = new AdView(context, AdSize.BANNER, adMobId);
			}

			adView.setAdListener(new AdListener() {
				@Override
				public void onReceiveAd(Ad arg0) {
					// Only now does the banner replace what the container shows; until then any
					// earlier view stays.
					activeAdView = adView;
					displayAdView(linearLayoutContainer);
				}

				@Override
				public void onPresentScreen(Ad arg0) {
				}

				@Override
				public void onLeaveApplication(Ad arg0) {
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

					// A load failure falls back to the same image as the offline case.
					activeAdView = createFailsafeAdView();
					displayAdView(linearLayoutContainer);

				}

				@Override
				public void onDismissScreen(Ad arg0) {
				}

			});

			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}
	}

	public void destroy() {
		if (adView != null)
			adView.destroy();
	}

	private View createFailsafeAdView() {
		ImageView imgView = new ImageView(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imgView.setLayoutParams(params);
		imgView.setImageResource(R.drawable.my_werbung);

		// Update Global var of Activity
		((MainActivity) context).imgViewAd = imgView;
		((MainActivity) context).updateColors();

		return imgView;
	}

	private void displayAdView(int linLayAdId) {
		LinearLayout linLayAd;
		if (viewContainer != null)
			linLayAd = (LinearLayout) viewContainer.findViewById(linLayAdId);
		else
			linLayAd = (LinearLayout) context.findViewById(linLayAdId);

		if (linLayAd != null)
			displayAdView(linLayAd);
	}

	private void displayAdView(LinearLayout linLayoutAd) {
		if (activeAdView != null) {
			// Clearing every child first means the container holds only activeAdView after the
			// add, whichever view was there before.
			linLayoutAd.removeAllViews();
			linLayoutAd.removeView(activeAdView);
			linLayoutAd.removeView(adView);
			linLayoutAd.addView(activeAdView);
		}
	}

	/**
	 * Check if there is any connectivity
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			// Any single network in CONNECTED state counts; an absent service or a null list gives
			// false.
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
