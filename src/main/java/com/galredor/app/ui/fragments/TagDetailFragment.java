/*
 * Shows one tag: a sub-bar coloured or drawn for it, its name and a list of its events. Tapping a
 * row replaces the detail container with that event's detail fragment. onCreate reads the tag id
 * and position from the arguments and injects the application and network helper. When the tag has
 * no events but has an RSS source and the network is up, InitList downloads the feed off the main
 * thread. It turns each entry into an Event that is added to the tag and to the application's
 * event map, and then rebinds the list.
 */
package com.galredor.app.ui.fragments;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEntry;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.event.EventAdapterCommon;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.Event;
import com.galredor.app.model.Link;
import com.galredor.app.model.Tag;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;
import com.galredor.app.update.RssAtomFeedRetriever;
import com.galredor.app.util.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TagDetailFragment extends DetailBaseFragment {

	private Tag selectedTag;
	private ListView tagEvents;
	private ProgressBar progressBar;
	/**
	 * The tag's list position from the arguments; it picks the fallback sub-bar drawable and is
	 * forwarded as item_position to event detail.
	 */
	private int position;
	private static final int BITMAP_SIZE = 300;
	@Inject
	ApplicationClass applicationClass;
	@Inject
	NetworkHelper networkHelper;

	@Override
	protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
		return AdvertisementPolicy.AdvertisementScopeType.CATEGORIES;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// selectedTag is set only when item_id is present. initAdditionalViews uses it without a
		// check, and injection below happens either way.
		if (getArguments().containsKey("item_id")) {
			long id = getArguments().getLong("item_id");
			((ApplicationClass) getActivity().getApplication())
					.setCurrentKeyEvent(id);
			selectedTag = ((ApplicationClass) getActivity().getApplication())
					.findTagById(id);
			position = getArguments().getInt("item_position");
		}
		((ApplicationClass) getActivity().getApplication())
				.getApplicationGraph().inject(this);
	}

	@Override
	protected int getFragmentLayout() {
		return R.layout.tag_detail_fragment;
	}

	@Override
	protected void initAdditionalViews(View fragment) {
		ImageView subBarImage = (ImageView) fragment
				.findViewById(R.id.subbar_image);
		progressBar = (ProgressBar) fragment.findViewById(R.id.rss_progress);
		viewMapButton(selectedTag.getEvents(), false,
				AdvertisementPolicy.AdvertisementScopeType.CATEGORIES);
		if (selectedTag.getColor() != 0) {
			subBarImage.setBackgroundColor(selectedTag.getColor());
		} else {

			// With no colour, the drawable is chosen by position from tag_subbar0 to tag_subbar5.
			// For example, position 8 gives 8 % 6 = 2, so tag_subbar2. getIdentifier returns 0
			// when no such drawable exists.
			int drawableId = getActivity().getResources().getIdentifier(
					"tag_subbar" + (position % 6), "drawable",
					getActivity().getPackageName());
			if (drawableId == 0) {
				drawableId = getActivity().getResources().getIdentifier(
						"tag_subbar0", "drawable", getActivity().getPackageName());
			}
			subBarImage.setImageDrawable(getActivity().getResources()
					.getDrawable(drawableId));
		}
		// If the tag's event list is null, nothing below runs: no title, no list adapter and no
		// click handler are set, and tagEvents stays null.
		if (selectedTag.getEvents() != null) {
			// Rss
			if (selectedTag.getEvents().isEmpty() && selectedTag.getRss() != 0
					&& networkHelper.hasNetworkConnection()) {
				// Fetches only when there are no local events, the RSS id is non-zero and a
				// connection is available. The list below is bound at once and rebound when the
				// task finishes.
				InitList newsList = new InitList();
				newsList.execute();
			}
			TextView tagDetailTextView = (TextView) fragment
					.findViewById(R.id.subbar_title);
			tagDetailTextView.setText(selectedTag.getName());
			tagEvents = (ListView) fragment
					.findViewById(R.id.tagDetailEventsList);
			// Binds the tag's own event list, so entries that InitList appends go into this same
			// list.
			tagEvents.setAdapter(new EventAdapterCommon(selectedTag
					.getEvents(), getActivity()));
			tagEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int i, long id) {
					FragmentTransaction ft = getActivity()
							.getSupportFragmentManager().beginTransaction();
					EventDetailFragment eventDetailFragment = new EventDetailFragment();
					Bundle bundle = new Bundle();
					// The adapter's row id is passed as the event key, and the tag's position, not
					// the row index i, goes on as item_position.
					bundle.putLong("item_id", id);
					bundle.putInt("item_position",
							position);
					eventDetailFragment.setArguments(bundle);
					ft.replace(R.id.detail_container, eventDetailFragment);
					// Put on the back stack so that Back returns to this tag's event list.
					ft.addToBackStack("showTagDetail");
					ft.commit();
				}
			});
		}
	}

	@Override
	public List<Link> obtainLinks() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected boolean hasMapLink() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected boolean hasMapImage() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Runs the fetch in the background, with progress shown and results applied on the main
	 * thread. The String parameters are unused, doInBackground returns null, and the result
	 * travels through the feed field.
	 */
	private class InitList extends AsyncTask<String, Integer, String> {

		private SyndFeed feed;

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			RssAtomFeedRetriever rssAtomFeedRetriever = new RssAtomFeedRetriever();
			try {
				// The URL comes from the application's RSS map, looked up by the tag's RSS id. A
				// RuntimeException leaves feed null, and onPostExecute then shows the download
				// error dialog.
				feed = rssAtomFeedRetriever
						.getMostRecentNews(((ApplicationClass) getActivity()
								.getApplication()).getRssMap().get(
								selectedTag.getRss()).getUrl());
			} catch (RuntimeException ex) {
				Log.e("Feed", "Error obtains feed");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The screen may have been left while the feed downloaded; with no activity there is
			// nothing to show the entries or the error in.
			if (getActivity() == null) {
				return;
			}
			if (feed != null) {
				ApplicationClass app = (ApplicationClass) getActivity()
						.getApplicationContext();
				// Keys count down from the application's last RSS id, one per entry. For example,
				// a last id of -10 with three entries gives -11, -12 and -13, and -13 is stored
				// back. An entry that fails after its decrement still uses up its key.
				long lastId = app.getLastRssEventID();
				// One shared list holding only this tag becomes the categories of every event
				// created here.
				ArrayList<Tag> tags = new ArrayList<Tag>();
				tags.add(selectedTag);
				for (int i = 0; i < feed.getEntries().size(); i++) {
					try {
						// An exception while building one entry is logged and only that entry is
						// skipped; entries already added stay.
						SyndEntry entry = (SyndEntry) feed.getEntries().get(i);
						Event currentEvent = new Event();
						// RSS entries get descending synthetic keys
						lastId -= 1L;
						currentEvent.setKey((int) lastId);
						currentEvent.setName(Html.fromHtml(entry.getTitle())
								.toString());
						// Uses the updated date when present; otherwise it falls back to the
						// published date.
						if (entry.getUpdatedDate() != null) {
							currentEvent.setDate(entry.getUpdatedDate());
						} else {
							currentEvent.setDate(entry.getPublishedDate());
						}
						currentEvent.setArtists(new ArrayList<>());
						currentEvent.setLocations(new ArrayList<>());
						currentEvent.setCategories(tags);
						currentEvent.setRss(true);
						// Removes every "/l.php?u=" substring from the description text, leaving
						// the text around it.
						currentEvent.setDescription(entry.getDescription()
								.getValue().replace("/l.php?u=", ""));
						// The description's content type is kept when the feed gives one;
						// otherwise it is text/plain.
						if (entry.getDescription().getType() != null) {
							currentEvent.setRssType(entry.getDescription()
									.getType());
						} else {
							currentEvent.setRssType("text/plain");
						}
						currentEvent.setType(Event.EventTypes.STAND);
						currentEvent.setPhoto(selectedTag.getPhoto());
						ArrayList<Link> links = new ArrayList<Link>();
						Link link = new Link();
						link.setLink(entry.getLink());
						link.setType(Link.LinkTypes.WEB);
						links.add(link);
						currentEvent.setLinks(links);
						selectedTag.getEvents().add(currentEvent);
						app.getEventMap().put(currentEvent.getKey(),
								currentEvent);
					} catch (Exception ex) {
						Log.e("Rss", "Error parsing entry");
					}
				}
				// Saved even when some entries failed, so the next fetch continues below the last
				// key used.
				app.setLastRssEventID(lastId);
				progressBar.setVisibility(View.GONE);
				// A fresh adapter so the list shows the events just appended to the tag.
				tagEvents.setAdapter(new EventAdapterCommon(selectedTag
						.getEvents(), getActivity()));
			} else {
				progressBar.setVisibility(View.GONE);
				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());
				alert.setMessage(R.string.error_download_rss);
				alert.setPositiveButton("OK", null);
				alert.show();
			}
		}
	}

}
