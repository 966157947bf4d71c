/*
 * Shows the detail screen for one event or stand, found in the application-wide store by the id
 * passed in the fragment arguments. onCreate resolves the event, marks it as the current event,
 * caches the vertical text helper and sends one analytics hit. initAdditionalViews then fills the
 * layout: a sub-bar image, the name and description (an HTML RSS body goes into a WebView),
 * generated clickable rows for locations, artists, links, tags and albums, a date or stand header,
 * the favourite and share buttons, and a photo. A tap on a location row stores that location's key
 * in clickedLocation, which obtainLinks and hasMapImage later use to find the same location in the
 * application's list. The view-building code reads selectedEvent and verticalHelper, so both
 * depend on onCreate having set them first.
 */
package com.galredor.app.ui.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.Album;
import com.galredor.app.model.AnalyticsLinks;
import com.galredor.app.model.Artist;
import com.galredor.app.model.Event;
import com.galredor.app.model.Link;
import com.galredor.app.model.Location;
import com.galredor.app.model.Tag;
import com.galredor.app.ui.activities.ArtistDetailActivity;
import com.galredor.app.ui.activities.ArtistListActivity;
import com.galredor.app.ui.activities.FavoriteListActivity;
import com.galredor.app.ui.activities.MultimediaDetailActivity;
import com.galredor.app.ui.activities.MultimediaListActivity;
import com.galredor.app.ui.activities.TagDetailActivity;
import com.galredor.app.ui.activities.TagListActivity;
import com.galredor.app.ui.activities.base.BaseActivity;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;
import com.galredor.app.ui.views.NeoTextView;
import com.galredor.app.util.BitmapHelper;
import com.galredor.app.util.LanguageHelper;
import com.galredor.app.util.GalredorSimpleDateFormat;
import com.galredor.app.util.ResourceVerticalHelper;
import com.galredor.app.util.SocialNetworkHelper;
import com.galredor.app.util.VerticalEnums;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class EventDetailFragment extends DetailBaseFragment implements OnClickListener {

	/**
	 * Target width and height, in pixels, passed to the sampled bitmap decoder for both the event
	 * photo and the default fallback image.
	 */
	private static final int BITMAP_SIZE = 300;
	private Event selectedEvent;
	/**
	 * Taken from the "item_id" argument and left at 0 when that argument is absent; getEventId
	 * returns it.
	 */
	private long eventId;
	/**
	 * Mirrors the application's favourite flag for this event; it is read once when the views are
	 * built and replaced by the result of each toggle in onClick.
	 */
	private boolean favorite;
	private ImageView favouriteImageView;
	/**
	 * Selects the sub-bar drawable; stays 0 when no "item_position" argument is given.
	 */
	private int position = 0;
	private ResourceVerticalHelper verticalHelper;
	/**
	 * Left and bottom margins, in pixels, for every generated row; they are computed in
	 * initAdditionalViews before the section generators run, which is why those generators must be
	 * called after that point.
	 */
	private int leftMarginPx;
	private int bottomMarginPx;
	/**
	 * Key of the last location row tapped, 0 until a tap happens; obtainLinks and hasMapImage
	 * search for the location with this key.
	 */
	private long clickedLocation;

	@Override
	protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementPolicy.AdvertisementScopeType.EVENTS;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The long id is narrowed to int for findEventById, so ids outside the int range would
		// wrap before the lookup.
		if (getArguments().containsKey("item_id")) {
			eventId = getArguments().getLong("item_id");
			((ApplicationClass) getActivity().getApplication()).setCurrentKeyEvent(eventId);
			selectedEvent = ((ApplicationClass) getActivity().getApplication()).findEventById((int) eventId);

		}

		if (getArguments().containsKey("item_position")) {
			position = getArguments().getInt("item_position");
		}

		// Non-RSS items are tracked with the festival package name as category, the type name plus
		// "S" as action (EVENT gives "EVENTS") and the id as label. RSS items use the action "RSS"
		// and a label joining the first category id and the first link with " - ", so an RSS event
		// is expected to carry at least one of each.
		if (!selectedEvent.isRss()) {
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			easyTracker
					.send(MapBuilder.createEvent(
							((ApplicationClass) getActivity().getApplication()).getFestivalPackageName(), String
									.valueOf(selectedEvent.getType() + "S"), String.valueOf(eventId), null).build());
		} else {
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			easyTracker.send(MapBuilder.createEvent(
					((ApplicationClass) getActivity().getApplication()).getFestivalPackageName(), String.valueOf("RSS"),
					String.valueOf(selectedEvent.getCategories().get(0).getId() + " - "
							+ selectedEvent.getLinks().get(0).getLink()), null).build());
		}

		// Cached here so the section generators can look up their vertical-specific titles.
		verticalHelper = ((ApplicationClass) getActivity().getApplication()).getVerticalHelper();
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.event_detail_fragment;
	}

	@Override
	protected void initAdditionalViews(View mRootView) {
		

		int drawableResourceId;
		ImageView subBarImage = (ImageView) mRootView.findViewById(R.id.subbar_image);
		ApplicationClass applicationClass = ((ApplicationClass) getActivity().getApplicationContext());
		Resources r = getResources();
		// Converts 50dp and 15dp to pixels using the screen density, truncating the result; at
		// density 2.0 this gives 100 and 30 pixels.
		leftMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
		bottomMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, r.getDisplayMetrics());

		// Cycles through six drawables, event_subbar0 to event_subbar5; position 8 gives 8 % 6 =
		// 2, so event_subbar2. A negative position would make Java's % return a negative value
		// such as -1, so that case is sent to event_subbar0 instead.
		if (position >= 0) {
			drawableResourceId = getActivity().getResources().getIdentifier(
					"event_subbar" + (position % 6), "drawable", getActivity().getPackageName());
		} else {
			drawableResourceId = getActivity().getResources().getIdentifier("event_subbar0", "drawable",
					getActivity().getPackageName());
		}
		subBarImage.setImageDrawable(getActivity().getResources().getDrawable(drawableResourceId));

		TextView subBarTitle = (TextView) mRootView.findViewById(R.id.subbarTitle);
		// Only in landscape does the sub-bar carry the event name, and only there is the sub-bar
		// location area wired to this fragment's onClick.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			subBarTitle.setText(selectedEvent.getName());
			mRootView.findViewById(R.id.locationInfoSubBar).setOnClickListener(this);
		}

		TextView eventNameTextView = (TextView) mRootView.findViewById(R.id.eventNameTextView);
		eventNameTextView.setText(selectedEvent.getName());
		// A null or empty name hides the whole name block, which feeds the group-hiding check
		// below.
		if (selectedEvent.getName() == null || selectedEvent.getName().length() == 0) {
			mRootView.findViewById(R.id.eventNameLinearLayout).setVisibility(View.GONE);
		}
		TextView eventDetailTextView = (TextView) mRootView.findViewById(R.id.detailTextView);
		WebView webViewRss = (WebView) mRootView.findViewById(R.id.webViewRss);
		// An RSS item whose type is "text/html", compared case-insensitively, is rendered as HTML
		// in the WebView with a transparent background, single-column layout and 14 as the default
		// font size, and the plain text view is hidden; every other item shows its description as
		// plain text.
		if (selectedEvent.isRss() && selectedEvent.getRssType().equalsIgnoreCase("text/html")) {
			webViewRss.setVisibility(View.VISIBLE);
			webViewRss.loadData(selectedEvent.getDescription(), "text/html; charset=UTF-8", null);
			webViewRss.setBackgroundColor(Color.TRANSPARENT);
			webViewRss.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webViewRss.getSettings().setDefaultFontSize(14);
			eventDetailTextView.setVisibility(View.GONE);
		} else {
			eventDetailTextView.setText(selectedEvent.getDescription());
		}

		// Runs after the choice above, so an empty description hides the text view in either
		// branch.
		if (selectedEvent.getDescription() == null || selectedEvent.getDescription().length() == 0) {
			eventDetailTextView.setVisibility(View.GONE);
		}

		// Hide the LinearLayout if all info in this LinearLayout is hidden
		if (eventDetailTextView.getVisibility() == View.GONE
				&& mRootView.findViewById(R.id.eventNameLinearLayout).getVisibility() == View.GONE
				&& webViewRss.getVisibility() == View.GONE) {
			mRootView.findViewById(R.id.eventInfo).setVisibility(View.GONE);
		}

		TextView artistTitleTextView = (TextView) mRootView.findViewById(R.id.eventArtistTextView);
		// This local shadows the field with a helper from the same application call.
		ResourceVerticalHelper verticalHelper = (((ApplicationClass) getActivity().getApplication()))
				.getVerticalHelper();
		artistTitleTextView.setText(verticalHelper.getStringForVertical(VerticalEnums.ARTIST_TEXT));

		// Generamos el contenido dinamico
		generateLocationsSection(mRootView);
		// Each generator adds one row per item when its list is non-null and non-empty, and
		// otherwise hides that section's container; all of them use the margins computed above.
		generateArtistsSection(mRootView);
		generateLinksSection(mRootView);
		generateTagsSection(mRootView);
		generateMultimediaSection(mRootView);

		ImageView artistPhoto;

		// EVENT items show the date sub-bar with day of month, month name, time and weekday, each
		// formatted in the app's language. The "kk" pattern counts hours 1 to 24, so midnight
		// shows as 24:00. Any other type shows the stand sub-bar with the name and uses the stand
		// image view for the photo.
		if (selectedEvent.getType() == Event.EventTypes.EVENT) {
			artistPhoto = (ImageView) mRootView.findViewById(R.id.eventImageView);

			mRootView.findViewById(R.id.subBar).setVisibility(View.VISIBLE);
			mRootView.findViewById(R.id.standSubBar).setVisibility(View.GONE);

			TextView dateMonthNumber = (TextView) mRootView.findViewById(R.id.month_number);
			dateMonthNumber.setText(new GalredorSimpleDateFormat(new Locale(applicationClass.getLanguage()), "dd")
					.format(selectedEvent.getDate()));
			TextView dateMonthName = (TextView) mRootView.findViewById(R.id.month_name);
			dateMonthName.setText(new GalredorSimpleDateFormat(new Locale(applicationClass.getLanguage()), "MMMM")
					.format(selectedEvent.getDate()));
			TextView eventHour = (TextView) mRootView.findViewById(R.id.hour_event);
			eventHour.setText(new GalredorSimpleDateFormat(new Locale(applicationClass.getLanguage()), "kk:mm")
					.format(selectedEvent.getDate()));
			TextView dayWeek = (TextView) mRootView.findViewById(R.id.day_week);
			dayWeek.setText(new GalredorSimpleDateFormat(new Locale(applicationClass.getLanguage()), "EEEE")
					.format(selectedEvent.getDate()));
		} else {
			artistPhoto = (ImageView) mRootView.findViewById(R.id.standImageView);
			mRootView.findViewById(R.id.subBar).setVisibility(View.GONE);
			mRootView.findViewById(R.id.standSubBar).setVisibility(View.VISIBLE);
			TextView standName = (TextView) mRootView.findViewById(R.id.standName);
			standName.setText(selectedEvent.getName());
		}

		// Both buttons route taps to this fragment's onClick, which tells them apart by view id.
		ImageView shareImage = (ImageView) mRootView.findViewById(R.id.shareButton);
		shareImage.setOnClickListener(this);
		favouriteImageView = (ImageView) mRootView.findViewById(R.id.markFavouriteButton);
		favouriteImageView.setOnClickListener(this);

		// The favourite icon starts from the stored state for this event's key; for RSS items the
		// button is made INVISIBLE rather than GONE, so it keeps its space in the layout.
		favorite = ((ApplicationClass) getActivity().getApplicationContext())
				.isEventIdMarkedAsFavorite(selectedEvent.getKey());
		if (favorite) {
			favouriteImageView.setImageResource(R.drawable.favorite_icon);
		} else {
			favouriteImageView.setImageResource(R.drawable.favorite_unselected_icon);
		}
		if (selectedEvent.isRss()) {
			favouriteImageView.setVisibility(View.INVISIBLE);
		}

		// The photo is decoded at most near 300 by 300 pixels. A null photo uses the default
		// artist image, and an IOException on the real photo retries with that default. If the
		// default also fails, the error is only logged and the image view keeps whatever the
		// layout gave it.
		try {
			Bitmap bitmap;
			if (selectedEvent.getPhoto() != null) {
				bitmap = BitmapHelper.decodeSampledBitmapFromInputStream(selectedEvent.getPhoto(),
						getActivity(), BITMAP_SIZE, BITMAP_SIZE);
				artistPhoto.setImageBitmap(bitmap);
			} else {
				bitmap = BitmapHelper.decodeSampledBitmapFromInputStream(ApplicationClass.artist_default_image,
						getActivity(), BITMAP_SIZE, BITMAP_SIZE);
				artistPhoto.setImageBitmap(bitmap);
			}
		} catch (IOException e) {
			Log.i(getClass().getSimpleName(), "Error loading event image: " + selectedEvent.getPhoto(), e);
			try {
				Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromInputStream(
						ApplicationClass.artist_default_image, getActivity(), BITMAP_SIZE, BITMAP_SIZE);
				artistPhoto.setImageBitmap(bitmap);
			} catch (IOException e2) {
				Log.i(getClass().getSimpleName(), "Error loading default image for event: "
						+ selectedEvent.getKey(), e2);
			}
		}
	}

	/**
	 * This method will generate the locations section by adding all the
	 * locations to the locations linear layout
	 */
	private void generateLocationsSection(View rootView) {
		// The section title is set from the vertical helper, and each location becomes a tappable
		// row.
		if (selectedEvent.getLocations() != null && !selectedEvent.getLocations().isEmpty()) {
			LinearLayout locationsLinearLayout = (LinearLayout) rootView.findViewById(R.id.locations_layout);

			TextView text = (TextView) rootView.findViewById(R.id.eventLocationTextView);
			text.setText(verticalHelper.getStringForVertical(VerticalEnums.LOCATION_TEXT));

			// Each row's listener captures its own final location. A tap stores the location's key
			// before calling getLinksEvents, so the key is already in place for obtainLinks and
			// hasMapImage.
			for (final Location location : selectedEvent.getLocations()) {
				NeoTextView locationTextView = new NeoTextView(getActivity());
				locationTextView.setText(location.getName());
				// A null typeface with NORMAL style forces the row to a plain, non-bold style.
				locationTextView.setTypeface(null, Typeface.NORMAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(leftMarginPx, 0, 0, bottomMarginPx);
				locationTextView.setLayoutParams(params);
				locationsLinearLayout.addView(locationTextView);

				locationTextView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						clickedLocation = location.getKey();
						getLinksEvents(location);
					}
				});
			}

			// Sets the Location section in the subbar for landscape mode
			TextView locationTextViewSubBar = (TextView) rootView.findViewById(R.id.locationTextViewSubBar);
			// The joined location names go to the sub-bar only in landscape. The address is set in
			// any orientation in which the layout contains that view, and the null check covers
			// layouts where findViewById finds no such view.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				locationTextViewSubBar.setText(selectedEvent.getLocationNames());
			}
			TextView addressTextViewSubBar = (TextView) rootView.findViewById(R.id.locationAdressTextViewSubBar);
			if (addressTextViewSubBar != null) {
				addressTextViewSubBar.setText(selectedEvent.getEventDirection());
			}
		} else {
			rootView.findViewById(R.id.locationsInfo).setVisibility(View.GONE);
		}
	}

	/**
	 * This method will generate the links section by adding all the links to
	 * the links linear layout
	 */
	private void generateLinksSection(View rootView) {
		if (selectedEvent.getLinks() != null && !selectedEvent.getLinks().isEmpty()) {
			LinearLayout linksLinearLayout = (LinearLayout) rootView.findViewById(R.id.links_layout);

			for (final Link currentLink : selectedEvent.getLinks()) {
				NeoTextView linkLabel = new NeoTextView(getActivity());
				// The row shows the link's description and falls back to the name of its type when
				// the description is null.
				if (currentLink.getDescription() != null) {
					linkLabel.setText(currentLink.getDescription());
				} else {
					linkLabel.setText(currentLink.getType().toString());
				}
				linkLabel.setTypeface(null, Typeface.NORMAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(leftMarginPx, 0, 0, bottomMarginPx);
				linkLabel.setLayoutParams(params);
				linksLinearLayout.addView(linkLabel);
				
				// A tap opens the link through SocialNetworkHelper and then logs an analytics hit.
				// Its action is the event type plus "_" plus the link constant, and its label is
				// the event key, a space and the link URL.
				linkLabel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SocialNetworkHelper.openSocialNetworkLink(currentLink,
								getActivity());
						EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
						easyTracker.send(MapBuilder.createEvent(((ApplicationClass) getActivity()
								.getApplicationContext()).getFestivalPackageName(),
								String.valueOf(selectedEvent.getType() + "_" + AnalyticsLinks.LINK),
								String.valueOf(selectedEvent.getKey() + " "
										+ currentLink.getLink()), null).build());

					}
				});
			}
		} else {
			rootView.findViewById(R.id.linksInfo).setVisibility(View.GONE);
		}
	}

	/**
	 * This method will generate the artists section by adding all the artists
	 * to the artists linear layout
	 */
	private void generateArtistsSection(View rootView) {
		if (selectedEvent.getArtists() != null && !selectedEvent.getArtists().isEmpty()) {
			LinearLayout artistLinearLayout = (LinearLayout) rootView.findViewById(R.id.artists_layout);

			TextView text = (TextView) rootView.findViewById(R.id.eventArtistTextView);
			// This title was already set during view setup; here it is set again only when there
			// are artists.
			text.setText(verticalHelper.getStringForVertical(VerticalEnums.ARTIST_TEXT));

			for (Artist currentArtist : selectedEvent.getArtists()) {
				NeoTextView artistLabel = new NeoTextView(getActivity());
				artistLabel.setText(currentArtist.getName());
				artistLabel.setTypeface(null, Typeface.NORMAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(leftMarginPx, 0, 0, bottomMarginPx);
				artistLabel.setLayoutParams(params);
				artistLinearLayout.addView(artistLabel);
				// Captured as a final local so the anonymous listener can use it after the loop
				// moves on.
				final long artistId = currentArtist.getKey();
				artistLabel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// In landscape, if the host is already ArtistListActivity, the artist is
						// selected in place with position -1; otherwise ArtistListActivity is
						// started with the id. In portrait, ArtistDetailActivity opens directly.
						// Tags and albums below follow the same three-way pattern.
						if (((BaseActivity) getActivity()).isLandscapeMode()) {
							if (getActivity() instanceof ArtistListActivity) {
								((ArtistListActivity) getActivity()).onItemSelected(artistId, -1);
							} else {
								Intent artistIntent = new Intent(getActivity(), ArtistListActivity.class);
								artistIntent.putExtra("item_id", artistId);
								startActivity(artistIntent);
							}
						} else {
							Intent artistIntent = new Intent(getActivity(), ArtistDetailActivity.class);
							artistIntent.putExtra("item_id", artistId);
							startActivity(artistIntent);
						}
					}
				});
			}
		} else {
			rootView.findViewById(R.id.artistsInfo).setVisibility(View.GONE);
		}
	}

	/**
	 * This method will generate the tags section by adding all the tags to the
	 * tags linear layout
	 */
	private void generateTagsSection(View rootView) {
		if (selectedEvent.getCategories() != null && !selectedEvent.getCategories().isEmpty()) {
			LinearLayout tagsLinearLayout = (LinearLayout) rootView.findViewById(R.id.tags_layout);

			TextView text = (TextView) rootView.findViewById(R.id.tagTextView);
			text.setText(verticalHelper.getStringForVertical(VerticalEnums.TAG_TEXT));

			for (Tag currentTag : selectedEvent.getCategories()) {
				NeoTextView tagLabel = new NeoTextView(getActivity());
				tagLabel.setText(currentTag.getName());
				tagLabel.setTypeface(null, Typeface.NORMAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(leftMarginPx, 0, 0, bottomMarginPx);
				tagLabel.setLayoutParams(params);
				tagsLinearLayout.addView(tagLabel);
				final long tagId = currentTag.getKey();
				tagLabel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Landscape inside TagListActivity selects the tag in place; landscape
						// elsewhere opens TagListActivity; portrait opens TagDetailActivity, with
						// the id passed as "item_id" each time.
						if (((BaseActivity) getActivity()).isLandscapeMode()) {
							if (getActivity() instanceof TagListActivity) {
								((TagListActivity) getActivity()).onItemSelected(tagId, -1);
							} else {
								Intent tagIntent = new Intent(getActivity(), TagListActivity.class);
								tagIntent.putExtra("item_id", tagId);
								startActivity(tagIntent);
							}
						} else {
							Intent tagIntent = new Intent(getActivity(), TagDetailActivity.class);
							tagIntent.putExtra("item_id", tagId);
							startActivity(tagIntent);
						}
					}
				});
			}
		} else {
			rootView.findViewById(R.id.tagsInfo).setVisibility(View.GONE);
		}
	}

	/**
	 * This method will generate the multimedia section by adding all the
	 * multimedia to the multimedia linear layout
	 */
	private void generateMultimediaSection(View rootView) {
		if (selectedEvent.getAlbums() != null && !selectedEvent.getAlbums().isEmpty()) {
			LinearLayout multimediaLinearLayout = (LinearLayout) rootView.findViewById(R.id.multimedia_layout);

			TextView text = (TextView) rootView.findViewById(R.id.mediaTextView);
			text.setText(verticalHelper.getStringForVertical(VerticalEnums.MULTIMEDIA_TEXT));

			for (Album currentAlbum : selectedEvent.getAlbums()) {
				NeoTextView albumLabel = new NeoTextView(getActivity());
				albumLabel.setText(currentAlbum.getName());
				albumLabel.setTypeface(null, Typeface.NORMAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(leftMarginPx, 0, 0, bottomMarginPx);
				albumLabel.setLayoutParams(params);
				multimediaLinearLayout.addView(albumLabel);
				final long albumId = currentAlbum.getKey();
				albumLabel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same routing for albums: in-place selection in MultimediaListActivity,
						// otherwise MultimediaListActivity in landscape or
						// MultimediaDetailActivity in portrait.
						if (((BaseActivity) getActivity()).isLandscapeMode()) {
							if (getActivity() instanceof MultimediaListActivity) {
								((MultimediaListActivity) getActivity()).onItemSelected(albumId, -1);
							} else {
								Intent albumIntent = new Intent(getActivity(), MultimediaListActivity.class);
								albumIntent.putExtra("item_id", albumId);
								startActivity(albumIntent);
							}
						} else {
							Intent albumIntent = new Intent(getActivity(), MultimediaDetailActivity.class);
							albumIntent.putExtra("item_id", albumId);
							startActivity(albumIntent);
						}
					}
				});
			}
		} else {
			rootView.findViewById(R.id.multimediaInfo).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		ApplicationClass app = (ApplicationClass) getActivity().getApplicationContext();
		// The toggle returns the new state, which replaces the field and picks the icon. When an
		// event is unmarked while shown inside FavoriteListActivity, that activity's adapter is
		// updated so its list can reflect the change.
		if (v.getId() == R.id.markFavouriteButton) {
			favorite = ((ApplicationClass) getActivity().getApplicationContext())
					.toogleEventFavoriteStatus(selectedEvent.getKey());
			if (favorite) {
				favouriteImageView.setImageResource(R.drawable.favorite_icon);
			} else {
				favouriteImageView.setImageResource(R.drawable.favorite_unselected_icon);
				if (getActivity() instanceof com.galredor.app.ui.activities.FavoriteListActivity) {
					((FavoriteListActivity) getActivity()).updateAdapter();
				}
			}
		} else if (v.getId() == R.id.shareButton) {
			// The share text starts with the name, followed by the first link for RSS items, or
			// with the artist names when the name is empty. EVENT items then add the message with
			// the formatted date and time and the festival alias, while other types add the
			// shorter message with the alias only.
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			StringBuilder builder = new StringBuilder();
			if (selectedEvent.getName() != null && selectedEvent.getName().length() > 0) {
				if (selectedEvent.isRss()) {
					builder.append(selectedEvent.getName())
							.append(" ")
							.append(selectedEvent
									.getLinks()
									.get(0)
									.getLink());
				} else {
					builder.append(selectedEvent.getName());
				}
			} else {
				builder.append(selectedEvent.getArtistsNames());
			}
			if (selectedEvent.getType() == Event.EventTypes.EVENT) {
				String dateString = LanguageHelper.dateFormat(selectedEvent.getDate(),
						LanguageHelper.CalendarType.DATE_TIME, app.getLanguage());
				builder.append(getString(R.string.share_event_message, dateString, app.getFestivalAlias()));
			} else {
				builder.append(getString(R.string.share_event_message_small, app.getFestivalAlias()));
			}
			shareIntent.putExtra(Intent.EXTRA_TEXT, builder.toString());
			// Sent as plain text through a chooser titled with the share_event_with string.
			shareIntent.setType("text/plain"); // This is the MIME, for sharing
			// text
			getActivity().startActivity(
					Intent.createChooser(shareIntent, getActivity().getString(R.string.share_event_with)));
		}
	}

	/**
	 * Returns the id read from the arguments, or 0 when no "item_id" was supplied.
	 */
	public long getEventId() {
		return eventId;
	}

	/**
	 * This method will return the links of the clicked Location entity
	 */
	@Override
	public List<Link> obtainLinks() {
		// Searches the application's locations in order and stops at the first key equal to
		// clickedLocation. The result is null when nothing matches, for example before any
		// location row has been tapped.
		ApplicationClass app = (ApplicationClass) getActivity().getApplication();
		List<Link> links = null;

		for (Location selectedLocation : app.getLocations()) {
			if (selectedLocation.getKey().equals(clickedLocation)) {
				links = selectedLocation.getLinks();
				break;
			}
		}

		return links;
	}

	/**
	 * This method will say to the superclass if it has a mapImage to show or not
	 */
	@Override
	protected boolean hasMapImage() {
		// True only when the location matching clickedLocation has a non-null map image; the
		// search stops at the first match, and no match gives false.
		ApplicationClass app = (ApplicationClass) getActivity().getApplication();
		boolean hasImage = false;

		for (Location selectedLocation : app.getLocations()) {
			if (selectedLocation.getKey().equals(clickedLocation)) {
				if (selectedLocation.getMapImage() != null) { 
					hasImage = true;
				}
				break;
			}
		}

		return hasImage;
	}
	
	/**
	 * This method will say to the superclass if it has a map link to show or not
	 */
	@Override
	protected boolean hasMapLink() {
		// Reports a map link for every event, whichever location was tapped.
		return true;
	}
	
}
