/*
 * Binds album grid cells: the album name, a cover fetched by Picasso from the album's cover URL,
 * and a selection highlight from the list fragment, before paintRows styles the row. If the cover
 * load fails, Picasso shows the decoded default artist image instead.
 */
package com.galredor.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.Album;
import com.galredor.app.ui.activities.MultimediaListActivity;
import com.galredor.app.ui.fragments.MultimediaListFragment;
import com.galredor.app.util.BitmapHelper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

public class MultimediaAdapter extends BaseFilterableAdapter<Album> {

	protected ImageView albumImageView;
	private static final int IMAGE_PIXELS = 150;
	
	public MultimediaAdapter(final List<Album> result, final Context context, TextView emptyTextView) {
		super(result, context, emptyTextView);
	}

	@Override
	public List<Album> getApplicationCollection() {
		return ((ApplicationClass) this.adapterContext.getApplicationContext()).getMultimedia();
	}
	
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View multimediaRow = convertView;
		final Album currentAlbum = this.entitiesList.get(position);
		if (multimediaRow == null) {
			final LayoutInflater vi = (LayoutInflater) adapterContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			multimediaRow = vi.inflate(R.layout.tag_grid_item, parent, false);
		}
		TextView albumNameTextView = (TextView) multimediaRow.findViewById(R.id.dayWeekTextView);
		albumNameTextView.setText(currentAlbum.getName());

		albumImageView = (ImageView) multimediaRow
				.findViewById(R.id.tagMarkPointer);
		// Clears the previous image on a reused row, and cancels its cover load still running, so
		// that a row without a cover does not keep or later get an older cover.
		Picasso.with(adapterContext).cancelRequest(albumImageView);
		albumImageView.setImageBitmap(null);
		
		// Albums without a cover URL keep the cleared, empty image view.
		if ((currentAlbum.getCoverExternalUrl() != null) && (!currentAlbum.getCoverExternalUrl().equals(""))) {
			// Decoded again on each bind. If decoding throws, this stays null and the error
			// drawable wraps no bitmap.
			Bitmap default_image = null;
        	try {
				default_image = BitmapHelper.decodeSampledBitmapFromInputStream(ApplicationClass.artist_default_image, 
							adapterContext, IMAGE_PIXELS, IMAGE_PIXELS);
			} catch (IOException e) {
				e.printStackTrace();
			} 
			// fit sizes the request to the view, and centerCrop fills the view, cropping what
			// overflows.
			Picasso.with(adapterContext).load(currentAlbum.getCoverExternalUrl()).fit()
			.error(new BitmapDrawable(adapterContext.getResources(), default_image))
			.centerCrop().into(albumImageView);
		}

		// Requires the context to be a MultimediaListActivity; otherwise this cast throws
		// ClassCastException.
		final MultimediaListActivity activity = (MultimediaListActivity) this.adapterContext;
		final MultimediaListFragment fragment = (MultimediaListFragment) activity
				.getSupportFragmentManager().findFragmentById(R.id.listTagFragment);
		// A cell whose item id equals the fragment's selected id gets a blue background and a
		// white name.
		if (fragment != null
				&& fragment.getSelectedId() == this.getItemId(position)) {
			multimediaRow.setBackgroundColor(Color.BLUE);
			albumNameTextView.setTextColor(Color.WHITE);
		}

		this.paintRows(position, multimediaRow, albumNameTextView);
		return multimediaRow;
	}
}
