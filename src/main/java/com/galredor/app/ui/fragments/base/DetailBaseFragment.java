/*
 * Adds a links dialog to detail screens. getLinksEvents builds a fresh list from the subclass's
 * obtainLinks plus optional map-image and maps entries, sorts it with LinkComparator and shows it
 * through onCreateDialog, whose rows map by position onto that list. When the list is empty, or
 * when the app schema version is below 3 and hasMapLink is true, it opens the location straight in
 * a maps app instead. generateUri picks a geo: or web URI depending on whether Google Maps is
 * installed.
 */
package com.galredor.app.ui.fragments.base;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.Link;
import com.galredor.app.model.Location;
import com.galredor.app.util.SocialNetworkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A fragment representing a single Item detail screen, able to show the
 * item's links in a dialog.
 */
public abstract class DetailBaseFragment extends BaseFragment {

    /**
     * Shared by getLinksEvents and the dialog's click handler. The handler reads it by row
     * position, so its order must match the order of the dialog items.
     */
    protected ArrayList<Link> links = new ArrayList<Link>();

    /**
     * Orders links case-insensitively by description, or by the type's string form when the
     * description is null. For example, a WEB link without a description sorts after one described
     * "Agenda", because "WEB" compares greater than "Agenda".
     */
    public class LinkComparator implements Comparator<Link> {

        @Override
        public int compare(Link lhs, Link rhs) {
            if (lhs.getDescription() == null && rhs.getDescription() == null) {
                return lhs.getType().toString()
                        .compareToIgnoreCase(rhs.getType().toString());
            } else if (lhs.getDescription() != null
                    && rhs.getDescription() == null) {
                return lhs.getDescription().compareToIgnoreCase(
                        rhs.getType().toString());
            } else if (lhs.getDescription() == null
                    && rhs.getDescription() != null) {
                return lhs.getType().toString()
                        .compareToIgnoreCase(rhs.getDescription());
            } else {
                return lhs.getDescription().compareToIgnoreCase(
                        rhs.getDescription());
            }
        }

    }

    public abstract List<Link> obtainLinks();

    protected abstract boolean hasMapImage();

    protected abstract boolean hasMapLink();

    public void getLinksEvents(Location location) {

        links = new ArrayList<Link>();

        // Schema versions 3 and above get the links dialog; older ones only get the direct maps
        // intent.
        if (((ApplicationClass) getActivity().getApplication())
                .getSchemaVersion() >= 3) {

            if (links.size() == 0) {
                links.addAll(obtainLinks());

                // The map-image link is added before the size check below, so a location whose
                // only link is its map image still gets the dialog.
                if (hasMapImage()) {
                    Link mapImage = new Link();
                    mapImage.setType(Link.LinkTypes.IMAGE_MAP);
                    mapImage.setLink(location.getMapImage());
                    mapImage.setDescription(getResources().getString(R.string.location_map));
                    links.add(mapImage);
                }

                if (links.size() > 0) {
                    // The maps entry is added only when there are already links. With no links,
                    // the else branch opens maps directly, whatever hasMapLink returns.
                    if (hasMapLink()) {
                        Link googleMapsLink = new Link();
                        googleMapsLink.setType(Link.LinkTypes.GOOGLE_MAPS);
                        googleMapsLink.setDescription(getResources().getString(R.string.view_on_map));
                        googleMapsLink.setLink(generateUri(location));
                        links.add(googleMapsLink);
                    }

                    // Sorting happens before the dialog is built, so the dialog rows follow the
                    // same order as links.
                    Collections.sort(links, new LinkComparator());
                    onCreateDialog();
                } else {
                    Intent intent;
                    try {
                        // If no app can handle the URI, ActivityNotFoundException is caught and a
                        // toast is shown instead.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(generateUri(location)));
                        getActivity().startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(),
                                R.string.maps_not_found_message,
                                Toast.LENGTH_LONG).show();
                    }

                }
            } else {
                onCreateDialog();
            }
        } else { // If version is smaller than 3
            // Below version 3 nothing at all happens when hasMapLink is false.
            if (hasMapLink()) {
                Intent intent;
                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(generateUri(location)));
                    getActivity().startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),
                            R.string.maps_not_found_message,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Checks whether the Google Maps package is installed; NameNotFoundException means it is not,
     * so the method returns false.
     */
    public boolean isGoogleMapsInstalled() {
        try {
            getActivity().getPackageManager().getApplicationInfo(
                    "com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Row labels follow the same rule as LinkComparator, description or else type name, so the
     * visible text matches the sort order. Tapping row n opens links.get(n).
     */
    public void onCreateDialog() {
        final CharSequence[] itemsDialog;
        List<String> listItems = new ArrayList<String>();
        Iterator<Link> it = links.iterator();
        while (it.hasNext()) {
            Link link = it.next();
            if (link.getDescription() == null) {
                listItems.add(link.getType().toString());
            } else {
                listItems.add(link.getDescription());
            }
        }
        itemsDialog = listItems.toArray(new CharSequence[listItems.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.links_title));
        builder.setIcon(R.drawable.info_link_circle);
        builder.setItems(itemsDialog, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Link link = links.get(item);
                SocialNetworkHelper.openSocialNetworkLink(link, getActivity());
            }
        });

        builder.show();
    }

    /**
     * With Google Maps installed, latitude 40.4, longitude -3.7 and name "Plaza" give
     * "geo:40.4,-3.7?q=40.4,-3.7(Plaza)". Otherwise a web maps query is built from the coordinates
     * alone.
     */
    public String generateUri(Location location) {
        String uri;
        if (isGoogleMapsInstalled()) {
            uri = "geo:" + location.getLatitude() + ","
                    + location.getLongitude() + "?q="
                    + location.getLatitude() + ","
                    + location.getLongitude() + "(" + location.getName() + ")";
        } else {
            uri = "http://maps.google.com/maps?q="
                    + location.getLatitude() + ","
                    + location.getLongitude();
        }
        return uri;
    }
}
