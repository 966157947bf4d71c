/*
 * Shows artists as list rows with the artist name and a photo decoded at a 150-pixel target. When
 * the photo path equals the default image path, or the photo cannot be read, the row uses one
 * shared default bitmap. getDefaultArtistImage picks that default path from the phone or tablet
 * branding policy, or falls back to a bundled file name. Rows come from the filtered list held by
 * the parent class, while getApplicationCollection gives the filter the application's full artist
 * list. The hosting context must be an ArtistListActivity, because each row finds the list
 * fragment through it.
 */
package com.galredor.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.Artist;
import com.galredor.app.model.Branding;
import com.galredor.app.ui.activities.ArtistListActivity;
import com.galredor.app.ui.activities.base.BaseActivity;
import com.galredor.app.ui.fragments.ArtistListFragment;
import com.galredor.app.util.BitmapHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ArtistAdapter extends BaseFilterableAdapter<Artist> {

    	/**
    	 * Target width and height handed to the bitmap helper, for both the default image and
    	 * every artist photo.
    	 */
    	private static final int IMAGE_PIXELS = 150;
		private Bitmap defaultArtistBitmap;

		public ArtistAdapter(List<Artist> artists, Context context, TextView emptyTextView) {
			super(artists, context, emptyTextView);

            // Decoded once here so that rows using the default path reuse this bitmap instead of
            // decoding it for each row; if reading throws, the field stays null.
            try {
                defaultArtistBitmap = BitmapHelper.decodeSampledBitmapFromInputStream(getDefaultArtistImage((ApplicationClass) adapterContext.getApplicationContext()),context,IMAGE_PIXELS,IMAGE_PIXELS);
            } catch (IOException e) {
                Log.e(getClass().getSimpleName(),"Error loading the default artist image",e);
            }

		}
		
		@Override
		public List<Artist> getApplicationCollection() {
			// The filter searches this full application list rather than entitiesList, so widening
			// the search text after narrowing it can bring back artists that an earlier filter
			// removed.
			return ((ApplicationClass) adapterContext.getApplicationContext()).getArtists();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Artist selectedArtist = entitiesList.get(position);

			View artistListRowView = convertView;

			if (artistListRowView == null) {
				LayoutInflater vi = (LayoutInflater) adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				artistListRowView = vi.inflate(R.layout.artist_list_row, parent, false);
			}

			TextView artistName = (TextView) artistListRowView.findViewById(R.id.artistListRowText);

			artistName.setText(selectedArtist.getName());

			ImageView artistImage = (ImageView) artistListRowView.findViewById(R.id.artistListRowImage);

			// Comparing paths first lets rows with the default photo reuse the cached bitmap; the
			// default path itself is worked out again for every row.
			if(selectedArtist.getPhoto().equals(getDefaultArtistImage((ApplicationClass)adapterContext.getApplicationContext()))){
                artistImage.setImageBitmap(defaultArtistBitmap);
            }else{

                try {
                    //we read the image and we paint it
                    Bitmap bit = BitmapHelper.decodeSampledBitmapFromInputStream(selectedArtist.getPhoto(),adapterContext,IMAGE_PIXELS,IMAGE_PIXELS);
                    artistImage.setImageBitmap(bit);
                } catch (IOException e) {
                    // An unreadable photo is logged at info level and replaced by the default
                    // bitmap, so one bad file does not stop the rest of the list from drawing.
                    Log.i(ArtistAdapter.class.getSimpleName(),"The artist "+ selectedArtist.getName()+ " image: "+selectedArtist.getPhoto()+" can't be loaded, loading default image");
                    artistImage.setImageBitmap(defaultArtistBitmap);

                }

            }

			// The cast requires the adapter context to be an ArtistListActivity; the fragment may
			// be missing from the current layout, which is why the next line checks it for null.
			ArtistListFragment artistListFragment = (ArtistListFragment) ((ArtistListActivity) adapterContext).getSupportFragmentManager().findFragmentById(R.id.listArtistFragment);

			if (artistListFragment != null && artistListFragment.getSelectedId() == this.getItemId(position)) {
				artistListRowView.setBackgroundColor(Color.BLUE);
				artistName.setTextColor(Color.WHITE);
				
			}
			
			// The alternating row colours are applied last, after the selection colours set above.
			paintRows(position ,artistListRowView, artistName);

			return artistListRowView;
		}

        /**
         * Phones use the ANDROID_PHONE branding entry and other devices use ANDROID_TABLET. The
         * configured path is returned only when it is non-null and the file exists; otherwise the
         * bundled name default-rack-image.png is returned. For example, a tablet whose branding
         * entry names a deleted file gets default-rack-image.png, and so does any device whose
         * type has no branding entry.
         */
        public static String getDefaultArtistImage(ApplicationClass app){
            String imagePath;
            //if it is a phone
            if(BaseActivity.isPhoneDevice() && app.getBrandingPolicyMap().containsKey(Branding.BrandingDeviceType.ANDROID_PHONE)){

                if(app.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_PHONE).getImageDefault()!=null){

                    //If the image exists we use it
                    File file = new File(app.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_PHONE).getImageDefault());
                    if(file.exists()){
                        imagePath = app.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_PHONE).getImageDefault();
                    }else{

                        imagePath = "default-rack-image.png";
                    }

                }else{
                    //if the default icon doesn't exists we use the default image
                    imagePath = "default-rack-image.png";

                }

                //If it's a tablet
            }else if(!BaseActivity.isPhoneDevice() && app.getBrandingPolicyMap().containsKey(Branding.BrandingDeviceType.ANDROID_TABLET)){
                if(app.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_TABLET).getImageDefault()!=null){

                    //If the image exists we use it
                    File file = new File(app.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_TABLET).getImageDefault());

                    //If the default image exists
                    if(file.exists()){
                        imagePath = app.getBrandingPolicyMap().get(Branding.BrandingDeviceType.ANDROID_TABLET).getImageDefault();
                    }else{
                        imagePath = "default-rack-image.png";

                    }

                }else{
                    //if the default icon doesn't exists we use the default image
                    imagePath = "default-rack-image.png";

                }

            }else{

                //We use the default image
                imagePath = "default-rack-image.png";

            }

            return imagePath;
        }

}
