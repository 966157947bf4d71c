/*
 * Builds the landing menu, where each TextView entry opens one list screen and is labelled with
 * text for the current vertical. An entry is hidden when its feature is unavailable: live for the
 * stands vertical, categories without tags, multimedia before schema 10. From schema 6 the entries
 * are re-added in the application's configured order. onResume shows a branding bitmap or a
 * default background and forwards a pending notification once, and onPause recycles that bitmap.
 * onDestroy clears events loaded for RSS tags.
 */
package com.galredor.app.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.Event;
import com.galredor.app.model.Tag;
import com.galredor.app.ui.activities.base.BaseActivity;
import com.galredor.app.util.CheckNewVersionAsyncTask;
import com.galredor.app.util.ResourceVerticalHelper;
import com.galredor.app.util.VerticalEnums;
import com.galredor.app.util.VerticalFestivalEnum;

import java.util.ArrayList;

public class LandingActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Branding bitmap from the application; recycled in onPause and fetched again in onResume.
	 */
	Bitmap bitmapLanding;

	ImageView imgLanding;

	/**
	 * Menu entries; setOrderLabel re-adds these same views to the buttons layout, so they must be
	 * found here first.
	 */
	TextView artist, agenda, locations, favourites, live, categories, multimedia;

	@Override
	protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementPolicy.AdvertisementScopeType.LANDING;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.landing_design);
		final ApplicationClass app = (ApplicationClass) getApplication().getApplicationContext();
		ResourceVerticalHelper verticalHelper = ((ApplicationClass)getApplication()).getVerticalHelper();
		imgLanding = (ImageView) findViewById(R.id.imgLanding);

		artist = (TextView) findViewById(R.id.artist_landing_image);
		artist.setOnClickListener(this);
		artist.setText(verticalHelper.getStringForVertical(VerticalEnums.ARTIST_TEXT));


		agenda = (TextView) findViewById(R.id.calendar_landing_image);
		agenda.setOnClickListener(this);
		agenda.setText(verticalHelper.getStringForVertical(VerticalEnums.CALENDAR_TEXT));


		locations = (TextView) findViewById(R.id.location_landing_image);
		locations.setOnClickListener(this);
		locations.setText(verticalHelper.getStringForVertical(VerticalEnums.LOCATION_TEXT));


		favourites = (TextView) findViewById(R.id.favorite_landing_image);
		favourites.setOnClickListener(this);
		favourites.setText(verticalHelper.getStringForVertical(VerticalEnums.FAVOURITE_TEXT));

		
		live = (TextView) findViewById(R.id.live_landing_image);
		// For the stands vertical the live entry is hidden and gets neither a listener nor a
		// label.
		if(((ApplicationClass) getApplication()).getVertical() == VerticalFestivalEnum.FERIA_STANDS){
			live.setVisibility(View.GONE);
		}else{
			live.setOnClickListener(this);
			live.setText(verticalHelper.getStringForVertical(VerticalEnums.LIVE_TEXT));

		}
		
		categories = (TextView) findViewById(R.id.tag_landing_image);
		// Categories appear only when the application has at least one tag; a null or empty tag
		// list hides the entry.
		if(((ApplicationClass)getApplication()).getTags()!=null && ((ApplicationClass)getApplication()).getTags().size()!=0){
			categories.setOnClickListener(this);
			categories.setText(verticalHelper.getStringForVertical(VerticalEnums.TAG_TEXT));

		}else{
			categories.setVisibility(View.GONE);
		}
		multimedia = (TextView)findViewById(R.id.multimedia_landing_image);
		multimedia.setOnClickListener(this);
		multimedia.setText(verticalHelper.getStringForVertical(VerticalEnums.MULTIMEDIA_TEXT));
		// Multimedia gets its listener and label first and is then hidden for schema versions
		// below 10, e.g. 9.
		if(app.getSchemaVersion()< 10){
			multimedia.setVisibility(View.GONE);
		}

        // Reordering needs schema 6 or later; below that the inflated order is kept.
        if (app.getSchemaVersion() >= 6) {
            this.setOrderLabel(app);
        }

        //Go for check new version
        new CheckNewVersionAsyncTask(this, ((ApplicationClass)getApplication())).execute();
    }

	@Override
	public void onClick(View v) {
		// Stays null for an id with no case, so such a view starts nothing.
		Intent intent =null;
		switch (v.getId()) {
			case R.id.artist_landing_image:
				intent = new Intent(LandingActivity.this, ArtistListActivity.class);
				break;
			case R.id.location_landing_image:
				intent = new Intent(LandingActivity.this, LocationListActivity.class);
				break;
			case R.id.calendar_landing_image:
				intent = new Intent(LandingActivity.this, CalendarListActivity.class);
				break;
			case R.id.favorite_landing_image:
				intent = new Intent(LandingActivity.this, FavoriteListActivity.class);
				break;
			case R.id.live_landing_image:
				intent = new Intent(LandingActivity.this, NowListActivity.class);
				break;
			case R.id.tag_landing_image:
				intent = new Intent(LandingActivity.this, TagListActivity.class);
				break;
			case R.id.multimedia_landing_image:
				intent = new Intent(LandingActivity.this, MultimediaListActivity.class);
				break;
		}
		if(intent!=null) {
			startActivity(intent);
		}
	}

    public void setOrderLabel(final ApplicationClass app) {
        LinearLayout linear = (LinearLayout) findViewById(R.id.buttons_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // A null or empty entry list leaves the inflated buttons untouched. Otherwise all children
        // are removed and only the listed entries are added back, so an entry missing from the
        // list vanishes from the menu.
        if (app.getMenuEntriesList() != null && app.getMenuEntriesList().size() != 0) {
            linear.removeAllViews();
            for (int i = 0; i < app.getMenuEntriesList().size(); i++) {
                // A fresh params object for each entry. On phones the first entry has no margins
                // and later ones get 4 px on top; on other devices each gets 20 px on the right.
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 0 && app.isPhoneDevice(this)) {
                    params.setMargins(0,0,0,0);
                } else if (app.isPhoneDevice(this)) {
                    params.setMargins(0,4,0,0); //substitute parameters for left, top, right, bottom
                } else {
                    params.setMargins(0,0,20,0);
                }
                // Each view gets its own params object, with the margins of the branch taken for
                // its index.
                switch (app.getMenuEntriesList().get(i)) {
                    case ARTISTS:
                        // Adding at index i keeps the list's order. Each entry may appear only
                        // once, because adding a view that already has a parent throws
                        // IllegalStateException. Hidden entries keep their GONE visibility when
                        // re-added.
                        linear.addView(artist, i, params);
                        break;
                    case AGENDA:
                        linear.addView(agenda, i, params);
                        break;
                    case LOCATIONS:
                        linear.addView(locations, i, params);
                        break;
                    case FAVOURITES:
                        linear.addView(favourites, i, params);
                        break;
                    case LIVE:
                        linear.addView(live, i, params);
                        break;
                    case CATEGORIES:
                        linear.addView(categories, i, params);
                        break;
                    case MULTIMEDIA:
                        linear.addView(multimedia, i, params);
                        break;
                }
            }
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Recycles only a bitmap that is set and not yet recycled, then clears the image view so
		// it stops drawing the recycled bitmap.
		if (bitmapLanding != null && !bitmapLanding.isRecycled()) {
			bitmapLanding.recycle();
			imgLanding.setImageBitmap(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The view is looked up and branding fetched again on every resume, which replaces the
		// bitmap recycled in onPause.
		imgLanding = (ImageView) findViewById(R.id.imgLanding);
		final ApplicationClass app = (ApplicationClass) getApplication().getApplicationContext();
		// A null branding result falls back to the bundled background; otherwise
		// getBrandingResources is called a second time for the bitmap.
		if (app.getBrandingResources(AdvertisementPolicy.AdvertisementScopeType.LANDING, this) == null) {
			imgLanding.setImageResource(R.drawable.landing_background_design);
		} else {
			bitmapLanding = app.getBrandingResources(AdvertisementPolicy.AdvertisementScopeType.LANDING, this);
			imgLanding.setImageBitmap(bitmapLanding);
		}
		if(getIntent().getExtras() != null){
			// getBoolean yields false when the key is absent. The extra is reset to false before
			// NotificationsActivity starts, so a later resume with the same intent does not open
			// it again.
			Boolean hasNotification = getIntent().getExtras().getBoolean("hasNotification");
			if(hasNotification){
				getIntent().putExtra("hasNotification", false);
				Intent intent = new Intent(this, NotificationsActivity.class);
				startActivity(intent);
			}
		}

	}
	@Override
	protected void onDestroy() {
		final ApplicationClass app = (ApplicationClass) getApplication().getApplicationContext();
		if (app.getTags() != null) {
			for (Tag tag : app.getTags()) {
				// Only tags with a nonzero rss value have their events removed from the
				// application's event map by key and replaced with an empty list.
				if(	tag.getRss() != 0L ){
					if(!tag.getEvents().isEmpty()){
						for (Event event : tag.getEvents()) {
							app.getEventMap().remove(event.getKey());
						}
						tag.setEvents(new ArrayList<Event>());
					}
				}
			}
		}
		// The last RSS event id is reset to 0 after the tag cleanup and before the base onDestroy
		// runs.
		app.setLastRssEventID(0);
		super.onDestroy();
	}
}
