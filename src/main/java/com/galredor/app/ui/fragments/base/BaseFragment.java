/*
 * Gives each screen fragment a shared lifecycle: onCreateView inflates the subclass layout,
 * records the orientation and passes the root to initAdditionalViews, and onResume then calls
 * loadAdBanner on that root. loadAdBanner asks AdvertisementLoaderHelper for an ad that matches
 * the application's current and default policies, the subclass scope type and the device kind. It
 * shows that ad's image and link, and otherwise falls back to a built-in banner handled by
 * defaultGalredorAdvertisement. Every banner shown sends one view event to EasyTracker and every
 * tap sends click events, with labels built from the ad key, policy key, scope and the id field.
 * viewMapButton wires a button that opens the locations of a list of events on a map.
 */
package com.galredor.app.ui.fragments.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.AdvertisementResource;
import com.galredor.app.model.Event;
import com.galredor.app.model.Link;
import com.galredor.app.model.Location;
import com.galredor.app.ui.activities.MapViewActivity;
import com.galredor.app.ui.fragments.MapViewFragment;
import com.galredor.app.util.AdvertisementLoaderHelper;
import com.galredor.app.util.BitmapHelper;
import com.galredor.app.util.SocialNetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base fragment that inflates its layout and shows the advertisement banner.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * The root view inflated from the fragment layout.
	 */
	protected View fragment;

	/**
	 * Set only in onCreateView, from the orientation the resources report when the view is
	 * inflated.
	 */
	protected boolean landscapeMode;

	/**
	 * Returned by isPhone, which loadAdBanner uses to choose between the phone and tablet device
	 * type; at its default of false the tablet type is chosen.
	 */
	protected boolean phoneDevice;

    /**
     * Event key appended to every advertisement analytics label. It stays 0 until loadAdBanner
     * sees a nonzero current key event on the application, and then keeps the last nonzero value
     * seen.
     */
    protected int id = 0;

    /**
     * Event action names. A click sends ADVERTISEMENT with the ad key alone, while
     * ADVERTISEMENT_VIEWS and ADVERTISEMENT_CLICKS carry the full "key - policy - scope - id"
     * label.
     */
    final String ADVERTISEMENT="ADVERTISEMENT";
    final String ADVERTISEMENT_VIEWS ="ADVERTISEMENT_VIEWS";
    final String ADVERTISEMENT_CLICKS="ADVERTISEMENT_CLICKS";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The view is inflated before anything else because initAdditionalViews, and loadAdBanner
		// from onResume, look up children of this root.
		fragment = inflater.inflate(getFragmentLayout(), container, false);

		int configuration = getResources().getConfiguration().orientation;
		this.landscapeMode = (configuration == Configuration.ORIENTATION_LANDSCAPE);
		// The banner is loaded in onResume only, so each showing sends one view event.
		initAdditionalViews(fragment);
		return fragment;
	}

	/**
	 * Changes the image banner with the correct banner and the link associated
	 * to it
	 */
	protected void loadAdBanner() {
		// Layouts without an ads_banner view skip all ad work and only log, so no analytics event
		// is sent for them.
		ImageView img = (ImageView) fragment.findViewById(R.id.ads_banner);
		if (img != null) {
			ApplicationClass app = ((ApplicationClass) getActivity().getApplicationContext());
			// The same scope and device type used here go into the analytics labels below. A null
			// result means no ad matches this screen.
			final AdvertisementResource adResource = AdvertisementLoaderHelper.resolveAdResource(
					app.getAdsPolicy(), app.getAdsDefaultPolicy(),
                    obtainAdsScopeType(),
					isPhone() ? AdvertisementPolicy.AdvertisementDeviceType.ANDROID_PHONE
							: AdvertisementPolicy.AdvertisementDeviceType.ANDROID_TABLET, app);

            // The long key is cast to int. A zero key leaves id unchanged, so the label reuses the
            // key from an earlier showing.
            if(app.getCurrentKeyEvent()!=0)
                this.id = (int) app.getCurrentKeyEvent();
            // If there is no adResource for this screen show the default powered by banner
			if (adResource == null) {
				Log.i(this.getClass().getCanonicalName(),
						"There isn't an adResource for this screen");
                // Fallback path: the powered-by image, one view event labelled with key "0", and a
                // click handler that opens the built-in link.
                img.setImageResource(R.drawable.pwer_by);
                defaultGalredorAdvertisement(false,app);

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        defaultGalredorAdvertisement(true,app);
                    }
                });
			} else {

				String imageId = adResource.getPhoto();
				try {
					// The decode is sampled for a 640x89 banner. An IOException skips the rest of
					// this block, so the view event is sent only once the image and background are
					// set; a failed image is counted as a default-banner view instead.
					img.setImageBitmap(BitmapHelper.decodeSampledBitmapFromInputStream(
									imageId, getActivity(),
									640, 89));

					img.setBackgroundColor(adResource.getBackground());

                    // For example, ad key 7, policy key 3 and id 42 give the label "7 - 3 -
                    // <scope> - 42", where the scope is the enum's string form.
                    EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
                    easyTracker.send(MapBuilder
                            .createEvent(((ApplicationClass) getActivity().getApplication()).getFestivalPackageName(),
                                    ADVERTISEMENT_VIEWS,
                                    String.valueOf(adResource.getKey() + " - " + app.getCurrentKeyAdsPolicy() + " - " +
                                            obtainAdsScopeType() + " - " + this.id),
                                    null).build());

					// A tap opens the ad's own link, then sends two events. The id in the second
					// label is read when the tap happens, not when the banner was loaded.
					img.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Open custom link
							SocialNetworkHelper.openSocialNetworkLink(adResource.getLink(),
									getActivity(), true);
                            EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
                            easyTracker.send(MapBuilder
                                    .createEvent(((ApplicationClass) getActivity().getApplication()).getFestivalPackageName(),
                                            ADVERTISEMENT,
                                            String.valueOf(adResource.getKey()),
                                            null).build());

                            EasyTracker easyTracker2 = EasyTracker.getInstance(getActivity());
                            easyTracker2.send(MapBuilder
                                    .createEvent(((ApplicationClass) getActivity().getApplication()).getFestivalPackageName(),
                                            ADVERTISEMENT_CLICKS,
                                            String.valueOf(adResource.getKey() + " - " + app.getCurrentKeyAdsPolicy() + " - " +
                                                            obtainAdsScopeType() + " - " + BaseFragment.this.id),
                                            null).build());

                        }
					});
				} catch (IOException e) {
					// Same fallback as the null case, so a broken ad image still shows the
					// powered-by banner and counts one default view.
					Log.i(this.getClass().getCanonicalName(),
							"The adsPicture cant be loaded: " + imageId);
                    img.setImageResource(R.drawable.pwer_by);
                    defaultGalredorAdvertisement(false,app);

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            defaultGalredorAdvertisement(true,app);
                        }
                    });
				}
			}
		} else {
			Log.i(this.getClass().getCanonicalName(), "No banner resource found");
		}
	}

	/**
	 * @return true if the current device is a phone
	 */
	public boolean isPhone() {
		return this.phoneDevice;
	}

    /**
     * With clickAdvertisement true it opens the powered-by string resource as a web link and sends
     * two click events with ad key 0. With false it only sends one view event. Example label with
     * policy key 3 and id 42: "0 - 3 - <scope> - 42".
     */
    public void defaultGalredorAdvertisement(boolean clickAdvertisement,ApplicationClass app){
        if(clickAdvertisement){
            SocialNetworkHelper.openSocialNetworkLink(getString(R.string.powerby_link),
                    Link.LinkTypes.WEB, getActivity(), true);
            EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
            easyTracker.send(MapBuilder.
                    createEvent(((ApplicationClass) getActivity().getApplication()).getFestivalPackageName(),
                            ADVERTISEMENT, String.valueOf(0),
                            null).build());

            EasyTracker easyTracker2 = EasyTracker.getInstance(getActivity());
            easyTracker2.send(MapBuilder.
                    createEvent(((ApplicationClass) getActivity().getApplication()).getFestivalPackageName(),
                            ADVERTISEMENT_CLICKS,
                            String.valueOf("0" + " - " +
                                            app.getCurrentKeyAdsPolicy() + " - " + obtainAdsScopeType() + " - " + id)
                            , null).build());
        }
        else{
            EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
            easyTracker.send(MapBuilder
                    .createEvent(((ApplicationClass) getActivity().getApplication()).getFestivalPackageName(),
                            ADVERTISEMENT_VIEWS, String.valueOf("0" + " - " +
                                    app.getCurrentKeyAdsPolicy() + " - " + obtainAdsScopeType() + " - " + id),
                            null).build());
        }
    }

	public boolean isLandscapeMode() {
		return landscapeMode;
	}

	/**
     * Layout to inflate
     *
     * @return layout.xml
     */
    protected abstract int getFragmentLayout();

	/**
	 * Subclasses must override this to initialize additional views declared in
	 * their layouts.
	 * 
	 * @param rootView
	 *            the rootView of the Fragment
	 */
	protected abstract void initAdditionalViews(View rootView);

	/**
	 * Used both to resolve the ad and in each analytics label. It is called again for every event,
	 * so each label holds the value returned at that moment.
	 */
	protected abstract AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType();

	@Override
	public void onResume() {
		// The banner is loaded here, before the superclass resume, once per showing, so a changed
		// ads policy or key event is picked up each time the fragment returns.
		loadAdBanner();
		super.onResume();
	}

	/**
	 * Sets up the map view button for the locations of the given events
	 */
	public void viewMapButton(final List<Event> events, final boolean fullScreen,
							  final AdvertisementPolicy.AdvertisementScopeType type) {
		// The layout must contain btnMapView, because the button is used without a null check.
		ImageView imgMapView = (ImageView) fragment.findViewById(R.id.btnMapView);
		final ArrayList<Long> locationsIds = new ArrayList<Long>();
		final ArrayList<Long> eventsIds = new ArrayList<Long>();

		// The set merges locations shared by several events, per Location's equality. Two events
		// held at the same place give one location id.
		Set<Location> locations = new HashSet<Location>();
		for (int i = 0; i < events.size(); i++) {
			locations.addAll(events.get(i).getLocations());
		}

		// The button is only hidden; the click listener below is still attached.
		if (locations.size() == 0) {
			imgMapView.setVisibility(View.GONE);
		}

		imgMapView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The id lists are cleared and rebuilt on every tap, so repeated taps don't pile
				// up duplicates. Events are read from the list at tap time, while the locations
				// set was fixed when this method ran.
				eventsIds.clear();
				locationsIds.clear();
				for (Event event : events) {
					eventsIds.add(event.getId());
				}
				for (Location loc : locations) {
					locationsIds.add(loc.getId());
				}

				// Without fullScreen, the map fragment replaces detail_container and joins the
				// back stack, so Back returns to the detail. With fullScreen, MapViewActivity is
				// started with the same EVENTS, UBICATIONS and SCOPE extras.
				if (!fullScreen) {
					Bundle arguments = new Bundle();
					arguments.putSerializable("UBICATIONS", locationsIds);
					arguments.putSerializable("EVENTS", eventsIds);
                    arguments.putString("SCOPE", type.name());
					arguments.putBoolean("fullScreen", false);
					MapViewFragment mapViewFragment = new MapViewFragment();
					mapViewFragment.setArguments(arguments);
					getActivity()
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.detail_container, mapViewFragment)
							.addToBackStack("detailFragment").commit();
				} else {
					Intent intent = new Intent(getActivity(),
							MapViewActivity.class);
					intent.putExtra("EVENTS", eventsIds);
					intent.putExtra("UBICATIONS", locationsIds);
                    intent.putExtra("SCOPE", type.name());
					getActivity().startActivity(intent);
				}

			}
		});
	}
}
