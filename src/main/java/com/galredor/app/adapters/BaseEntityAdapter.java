/*
 * Base list adapter that supplies shared row behaviour: looking up a position from an id, offering
 * a location's links, building map URIs and painting alternating row colours. getLinksEvents
 * stores the context and location in fields that onCreateDialog, isGoogleMapsInstalled and
 * generateUri later read. It must therefore run before any of those, or they work with a null
 * context. For schema version 3 and above, a location with links or a map image gets a sorted
 * choice dialog; otherwise the maps intent opens directly, if coordinates exist.
 */
package com.galredor.app.adapters;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.AnalyticsLinks;
import com.galredor.app.model.BaseEntity;
import com.galredor.app.model.Link;
import com.galredor.app.model.Location;
import com.galredor.app.util.SocialNetworkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseEntityAdapter extends BaseAdapter {

    /**
     * Rebuilt on every getLinksEvents call; the dialog's click handler indexes into this list by
     * item position, so its order must match the dialog items.
     */
    ArrayList<Link> links = new ArrayList<Link>();
    private Context context;
    private Location location;

    @Override
    public abstract BaseEntity getItem(int position);


    /**
     * Linear scan over the current rows; an id that is not found, or an empty adapter, gives
     * position 0.
     */
    public int getPositionForId(long id) {
        for (int i = 0; i < getCount(); i++) {
            if (this.getItemId(i) == id) {
                return i;
            }
        }
        return 0;
    }

    public void getLinksEvents(Location selectedLocation, Context context) {
        this.context = context;
        this.location = selectedLocation;
        links = new ArrayList<Link>();

        // Below schema version 3, location links are ignored and only the maps intent is tried.
        if (((ApplicationClass) context.getApplicationContext()).getSchemaVersion() >= 3) {
            if (links.size() == 0) {
                links.addAll(selectedLocation.getLinks());

                // The location's map image is offered as one more entry, of type IMAGE_MAP,
                // labelled with the location map string.
                if(selectedLocation.getMapImage()!=null){
                    //We add the image as a link
                    Link mapImageLink = new Link();
                    mapImageLink.setType(Link.LinkTypes.IMAGE_MAP);
                    mapImageLink.setLink(selectedLocation.getMapImage());
                    mapImageLink.setDescription(context.getResources().getString(R.string.location_map));

                    links.add(mapImageLink);
                }

                // With no links and no map image the maps intent opens directly, and only when
                // coordinates exist.
                if (links.size() > 0) {
                    //We add the maps link
                    if (hasMapLink(selectedLocation)) {
                        Link mapLink = new Link();
                        mapLink.setType(Link.LinkTypes.GOOGLE_MAPS);
                        mapLink.setDescription(context.getResources().getString(R.string.view_on_map));
                        mapLink.setLink(generateUri(selectedLocation));
                        links.add(mapLink);
                    }

                    // Sorting must happen before the dialog is built, because the labels are built
                    // in list order and the click handler reads links by that same index.
                    Collections.sort(links, new LinkComparator());
                    onCreateDialog();
                } else if (hasMapLink(selectedLocation)) {
                    try {
                        Intent intent = new Intent(
                                android.content.Intent.ACTION_VIEW,
                                Uri.parse(generateUri(selectedLocation)));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, R.string.maps_not_found_message, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                onCreateDialog();
            }
        } else {
            if (hasMapLink(selectedLocation)) {
                try {
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse(generateUri(selectedLocation)));

                    context.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, R.string.maps_not_found_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public boolean isGoogleMapsInstalled() {
        try {
            // A lookup of the Google Maps package; NameNotFoundException means it is not
            // installed. This uses the context field stored by getLinksEvents.
            context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected boolean hasMapLink(Location location) {
        // Only null is treated as missing, so a coordinate of 0 still counts as present.
        return location.getLatitude() != null && location.getLongitude() != null;
    }

    /**
     * Shows a dialog with the links
     */
    public void onCreateDialog() {
        List<String> listItems = new ArrayList<String>();

        //If the description of the link is null we put the link type
        for (Link link : links) {
            // The label falls back to the link type's text, the same text that LinkComparator
            // sorts by, so the dialog reads in case-insensitive alphabetical order.
            if (link.getDescription() == null) {
                listItems.add(link.getType().toString());
            } else {
                listItems.add(link.getDescription());
            }

        }

        CharSequence[] charSequenceItems = listItems.toArray(new CharSequence[listItems.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.links_title));
        builder.setIcon(R.drawable.info_link_circle);
        builder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // The item index lines up with links because listItems was filled from links in
                // the same order.
                Link selectedLink = links.get(item);

                SocialNetworkHelper.openSocialNetworkLink(selectedLink, context);

                String name = ((ApplicationClass) context
                        .getApplicationContext()).getFestivalPackageName();
                // Get tracker.
                EasyTracker easyTracker = EasyTracker.getInstance(context);
                //Make the tracker event
                easyTracker.send(MapBuilder.createEvent(name, String.valueOf(AnalyticsLinks.LOCATION_LINK), String.valueOf(location.getId()+" "+selectedLink.getLink()), null).build());
            }
        });
        builder.show();

    }

    /**
     * With Google Maps installed, latitude 40.4, longitude -3.7 and name Hall give
     * "geo:40.4,-3.7?q=40.4,-3.7(Hall)". Otherwise a web maps query with the same two coordinates
     * is built, and the name is not included.
     */
    public String generateUri(Location location) {
        String uri = "";

        if (this.isGoogleMapsInstalled()) {
            uri = "geo:" + location.getLatitude() + "," + location.getLongitude()
                    + "?q=" + location.getLatitude() + "," + location.getLongitude()
                    + "(" + location.getName() + ")";
        } else {
            uri = "http://maps.google.com/maps?q=" + location.getLatitude() + "," + location.getLongitude();
        }

        return uri;
    }

    /*
    * Class used only to allow the ordering of lists
    * */
    public class LinkComparator implements
            Comparator<Link> {

        @Override
        public int compare(Link lhs, Link rhs) {
            int result;

            if (lhs.getDescription() == null && rhs.getDescription() == null) {
                result = lhs.getType().toString().compareToIgnoreCase(rhs.getType().toString());

            } else if (lhs.getDescription() != null && rhs.getDescription() == null) {
                result = lhs.getDescription().compareToIgnoreCase(rhs.getType().toString());

            } else if (lhs.getDescription() == null && rhs.getDescription() != null) {
                result = lhs.getType().toString().compareToIgnoreCase(rhs.getDescription());

            } else {
                result = lhs.getDescription().compareToIgnoreCase(rhs.getDescription());
            }

            return result;
        }

    }
    
    /**
     * The row's background and text colours are chosen by position modulo 3: remainder 0 gives a
     * white background with black text, 1 gives light grey with white text, and 2 gives dark grey
     * with white text. For example, position 4 has remainder 1, so it gets light grey. Any number
     * of text views can be passed.
     */
    public void paintRows(int position ,View view, TextView... textView){
    	
    	if(position % 3 == 1){
    		
    		view.setBackgroundColor(Color.LTGRAY);
    		for(TextView text : textView ){
        		
    			text.setTextColor(Color.WHITE);
        	}
    		
    	}else if(position % 3 == 2){
    		
    		view.setBackgroundColor(Color.DKGRAY);
    		
    		for(TextView text : textView ){
        		
    			text.setTextColor(Color.WHITE);
        	}
    		
    		
    	}else{
    		
    		view.setBackgroundColor(Color.WHITE);
    		
    		for(TextView text : textView ){
        		
    			text.setTextColor(Color.BLACK);
        	}
    		
    	}
    	
    }

}
