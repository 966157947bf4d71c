/*
 * Detail screen for one artist. onCreate reads the artist id and list position from the arguments,
 * looks the artist up through the application object, marks it as the current key, and sends an
 * analytics event. initAdditionalViews then fills the photo, the position-based subbar, the name
 * and description, and the artist's event list, where tapping a row opens an event detail. It also
 * spreads the artist's links over four button slots, with an overflow dialog. createButton wires
 * one slot to open its link and log the tap.
 */
package com.galredor.app.ui.fragments;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.event.EventAdapterArtist;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.AnalyticsLinks;
import com.galredor.app.model.Artist;
import com.galredor.app.model.Event;
import com.galredor.app.model.Link;
import com.galredor.app.ui.activities.base.BaseActivity;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;
import com.galredor.app.util.BitmapHelper;
import com.galredor.app.util.ResourceVerticalHelper;
import com.galredor.app.util.SocialNetworkHelper;
import com.galredor.app.util.VerticalEnums;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ArtistDetailFragment extends DetailBaseFragment {

    /**
     * Requested width and height passed to the sampled decoding of both the artist photo and the
     * default image.
     */
    private static final int BITMAP_SIZE = 300;

    /**
     * Set only when the arguments contain item_id; initAdditionalViews and createButton
     * dereference it with no null check.
     */
    private Artist selectedArtist;
    private List<Event> eventsOfArtist;
    /**
     * Stays 0 when the arguments lack item_position; it only picks the subbar drawable.
     */
    private int position;
    private ApplicationClass app;



    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.ARTISTS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set here before initAdditionalViews, because the link slot logic and
        // createButton read it.
        app = (ApplicationClass) getActivity().getApplicationContext();

        int id = 0;
        if (getArguments().containsKey("item_id")) {
            // Load artist content
            id = (int) getArguments().getLong("item_id");
            ((ApplicationClass) getActivity().getApplication()).setCurrentKeyEvent(id);
            selectedArtist = ((ApplicationClass) getActivity().getApplication()).findArtistById(id);
        }

        if (getArguments().containsKey("item_position")) {
            position = getArguments().getInt("item_position");
        }

        // Analytics
        EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
        // Category is the festival package name, action is the ARTISTS scope, and label is the id,
        // which stays "0" when no item_id was given.
        easyTracker.send(MapBuilder.createEvent(((ApplicationClass) getActivity().getApplication()).getFestivalPackageName(),
                String.valueOf(AdvertisementPolicy.AdvertisementScopeType.ARTISTS),
                String.valueOf(id), null).build());
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.artist_detail_fragment;
    }

    @Override
    protected void initAdditionalViews(View fragment) {

        // Get image
        ImageView artistPhoto = (ImageView) fragment.findViewById(R.id.artistDetailImageView);
        // An IOException falls back to the default artist image; if that also fails, both errors
        // are only logged and the view keeps its layout image.
        try {
            Bitmap bit = BitmapHelper.decodeSampledBitmapFromInputStream(selectedArtist.getPhoto(), this.getActivity(), BITMAP_SIZE, BITMAP_SIZE);
            artistPhoto.setImageBitmap(bit);
        } catch (IOException e) {
            Log.i(getClass().getSimpleName(), "Error loading artist image: " + selectedArtist.getPhoto(), e);
            // Try to load default picture
            try {
                Bitmap bit = BitmapHelper.decodeSampledBitmapFromInputStream(ApplicationClass.artist_default_image, this.getActivity(), BITMAP_SIZE, BITMAP_SIZE);
                artistPhoto.setImageBitmap(bit);
            } catch (IOException e1) {
                Log.e(getClass().getSimpleName(), "Error loading default artist image", e1);
            }

        }

        ImageView subBarImage = (ImageView) fragment.findViewById(R.id.subbar_image);
        // position % 6 cycles through six drawables named artist_subbar0 to artist_subbar5; for
        // example, position 8 gives artist_subbar2.
        int drawableId = getActivity().getResources().getIdentifier("artist_subbar"+ position % 6, "drawable", getActivity().getPackageName());
        subBarImage.setImageDrawable(getActivity().getResources().getDrawable(drawableId));

        ResourceVerticalHelper verticalHelper = ((ApplicationClass) getActivity().getApplication()).getVerticalHelper();
        TextView subbarTitle = (TextView) fragment.findViewById(R.id.subbar_title);
        subbarTitle.setText(verticalHelper.getStringForVertical(VerticalEnums.ARTIST_TEXT));

        // Name
        TextView artistName = (TextView) fragment.findViewById(R.id.artistDetailNameTextView);
        artistName.setText(selectedArtist.getName());

        // Description
        TextView artistDescription = (TextView) fragment.findViewById(R.id.artistDetailTextView);
        // An empty or null description hides the view, but the text is still set just after, which
        // is harmless.
        if (selectedArtist.getDescription() == null || selectedArtist.getDescription().length() == 0) { // No description available

            // No description
            artistDescription.setVisibility(View.GONE);

        }
        artistDescription.setText(selectedArtist.getDescription());
        artistDescription.setMovementMethod(new ScrollingMovementMethod());



        // Events
        eventsOfArtist = ((ApplicationClass) getActivity().getApplication()).getEventsForArtist(selectedArtist);
        ListView artistEvents = (ListView) fragment.findViewById(R.id.artistDetailEventsList);
        viewMapButton(eventsOfArtist, false, AdvertisementPolicy.AdvertisementScopeType.ARTISTS);


        artistEvents.setAdapter(new EventAdapterArtist(eventsOfArtist, getActivity()));

        // The listener's position parameter shadows the field, so the event detail receives the
        // clicked row index, and id is the adapter's id for that row.
        artistEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Open the Event detail
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                EventDetailFragment eventDetailFragment = new EventDetailFragment();

                Bundle arguments = new Bundle();
                arguments.putLong("item_id", id);
                arguments.putInt("item_position", position);
                eventDetailFragment.setArguments(arguments);

                ft.replace(R.id.detail_container, eventDetailFragment);

                // The transaction goes on the back stack only in portrait, so Back returns to the
                // artist there; in landscape the replacement cannot be undone with Back.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    ft.addToBackStack("showArtistDetail");

                ft.commit();
            }
        });

        //Links
        if (((ApplicationClass) getActivity().getApplication()).getSchemaVersion() < 8) {
            ArrayList<Link> oldLinks = new ArrayList<Link>();
            if (selectedArtist.getWeb() != null) {
                Link link = new Link();
                link.setLink(selectedArtist.getWeb());
                link.setType(Link.LinkTypes.WEB);
                oldLinks.add(link);
            }
            if (selectedArtist.getFacebook() != null) {
                Link link = new Link();
                link.setLink(selectedArtist.getFacebook());
                link.setType(Link.LinkTypes.FACEBOOK);
                oldLinks.add(link);
            }
            if (selectedArtist.getTwitter() != null) {
                Link link = new Link();
                link.setLink(selectedArtist.getTwitter());
                link.setType(Link.LinkTypes.TWITTER);
                oldLinks.add(link);
            }
            selectedArtist.setLinks(oldLinks);
        }

        // Links at indices 0 and 1 always get buttons. On a phone, index 2 gets a button only if
        // it is the last link, and index 3 or higher goes to overflow. On a tablet, index 2 gets a
        // button and index 3 gets one only if it is last. For example, a phone with four links
        // gets buttons 0 and 1, and links 2 and 3 go to overflow.
        final ArrayList<Link> moreLinks = new ArrayList<Link>();
        if (selectedArtist.getLinks() != null && selectedArtist.getLinks().size() != 0){
            int size = selectedArtist.getLinks().size();

            for(int i = 0; i < size; i++) {
                switch(i) {
                    case 0:
                        createButton(i);
                        break;
                    case 1:
                        createButton(i);
                        break;
                    case 2:
                        if(app.isPhoneDevice(getActivity())) {
                            if(size-1==i){
                                createButton(i);
                            }else {
                                moreLinks.add(selectedArtist.getLinks().get(i));
                            }
                        } else {
                            createButton(i);
                        }
                        break;
                    case 3:
                        if(!app.isPhoneDevice(getActivity())) {
                            if(size-1==i){
                                createButton(i);
                            }else {
                                moreLinks.add(selectedArtist.getLinks().get(i));
                            }

                        } else {
                            moreLinks.add(selectedArtist.getLinks().get(i));
                        }
                        break;
                    default:
                        moreLinks.add(selectedArtist.getLinks().get(i));
                        break;
                }
            }
            // The overflow button reuses slot 3, which holds a real link only on a tablet when
            // that link is the last one, and then there is no overflow, so the two never clash.
            if(!moreLinks.isEmpty()) {
                ImageView artistDetailLinkMore = (ImageView) fragment.findViewById(R.id.artistDetailLink3);
                artistDetailLinkMore.setVisibility(View.VISIBLE);

                artistDetailLinkMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseActivity.onCreateDialogLinks(moreLinks, getActivity(), false, selectedArtist.getId());
                    }
                });

            }
        }

    }

    /**
     * index must be 0 to 3, matching the four slot ids; the view is looked up in the inherited
     * fragment field, not in a parameter.
     */
    public void createButton(final int index) {

        final int[] buttonIds = {R.id.artistDetailLink0, R.id.artistDetailLink1, R.id.artistDetailLink2, R.id.artistDetailLink3};

        ImageView artistDetailLink = (ImageView) fragment.findViewById(buttonIds[index]);
        // The icon drawable is the link type's name in lower case, for example type WEB resolves
        // to drawable "web"; Locale.ENGLISH keeps the case mapping independent of the device
        // locale.
        artistDetailLink.setImageResource(getResources().getIdentifier(selectedArtist.getLinks().get(index).getType().toString().toLowerCase(Locale.ENGLISH), "drawable", app.getPackageName()));

        artistDetailLink.setVisibility(View.VISIBLE);
        artistDetailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read from selectedArtist when tapped, not captured when the button
                // is created.
                SocialNetworkHelper.openSocialNetworkLink(selectedArtist.getLinks().get(index).getLink(), selectedArtist.getLinks().get(index).getType(), getActivity(), false);

                // Analytics
                EasyTracker easyTracker = EasyTracker.getInstance(v.getContext());
                // The label joins the artist key and the link URL with a space.
                easyTracker.send(MapBuilder.createEvent(((ApplicationClass) getActivity().getApplicationContext()).getFestivalPackageName(),
                        String.valueOf(AnalyticsLinks.ARTIST_LINK), String.valueOf(selectedArtist.getKey() + " " + selectedArtist.getLinks().get(index).getLink()), null).build());
            }
        });

    }

    @Override
    protected boolean hasMapLink() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected boolean hasMapImage() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Link> obtainLinks() {
        throw new UnsupportedOperationException();
    }
}
