/*
 * Binds an album's images into grid cells, picking each cell's height ratio and play overlay from
 * the album type and loading the picture with Picasso from a URL or a local file. The constructor
 * fills the parser and bus from the application graph, so those injected fields can be used only
 * once construction has finished. When the last cell is bound and the album reports more images
 * and a next URL, getView starts ObtainExternalPhotosList. That task fetches the next page off the
 * UI thread, then posts two bus events and clears the downloading flag back on the UI thread.
 */
package com.galredor.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.etsy.android.grid.util.DynamicHeightImageView;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.Album;
import com.galredor.app.model.Album.MultimediaEnumType;
import com.galredor.app.model.Image;
import com.galredor.app.ui.activities.PhotoViewPagerActivity;
import com.galredor.app.util.MultimediaParser;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class GalleryAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list, so an album without pictures shows zero cells instead of failing in
	 * getCount or getItem.
	 */
	private List<Image> images = Collections.emptyList();

	private Album currentAlbum;
	private final LayoutInflater mLayoutInflater;

	DynamicHeightImageView imageGallery;
	DynamicHeightImageView imageGalleryPlay;
	ApplicationClass app;

	/**
	 * Written by the bitmap callback in getView. They are doubles, so the ratio is a real
	 * quotient: a bitmap 600 wide and 400 high gives 400 / 600 = 0.667.
	 */
	double width;
	double heigth;
	double ratio;

	/**
	 * True from the moment a page fetch starts until onPostExecute, so rebinding the last cell
	 * while scrolling cannot launch a second fetch.
	 */
	private boolean downloading;

	private Context context;

	@Inject
	MultimediaParser multimediaParser;
	@Inject
	PhotoViewPagerActivity photoViewPagerActivity;
	@Inject
	Bus bus;

	public GalleryAdapter(Album currentAlbum, Context context) {
		this.currentAlbum = currentAlbum;
		// A copy: the next page is appended to the album's list on a worker thread, and the grid
		// must only see it through the new adapter built when the page has been posted.
		if (currentAlbum.getMultimediaPictures() != null)
			this.images = new ArrayList<Image>(currentAlbum.getMultimediaPictures());
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		app = (ApplicationClass) context.getApplicationContext();
		// Fills multimediaParser, photoViewPagerActivity and bus; getView and the fetch task read
		// them, so this call must stay in the constructor.
		app.getApplicationGraph().inject(this);
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int i) {
		return images.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.gallery_view_image,
					viewGroup, false);
		}
		imageGallery = (DynamicHeightImageView) view
				.findViewById(R.id.gallery_image_image);
		imageGalleryPlay = (DynamicHeightImageView) view
				.findViewById(R.id.gallery_image_play);
		// YouTube cells get a fixed 0.75 ratio with the play overlay, Instagram cells are square
		// without it, and SoundCloud cells are square with it. Facebook and Galredor cells take
		// height over width from the image's stored size.
		if (currentAlbum.getType() == MultimediaEnumType.YOUTUBE) {
			imageGallery.setHeightRatio(0.75);
			imageGalleryPlay.setVisibility(View.VISIBLE);
			imageGalleryPlay.setHeightRatio(0.75);
		} else if (currentAlbum.getType() == MultimediaEnumType.INSTAGRAM) {
			imageGallery.setHeightRatio(1);
			imageGalleryPlay.setVisibility(View.GONE);
		} else if (currentAlbum.getType() == MultimediaEnumType.SOUNDCLOUD) {
			imageGallery.setHeightRatio(1);
			imageGalleryPlay.setVisibility(View.VISIBLE);
			imageGalleryPlay.setHeightRatio(1);
		} else if (currentAlbum.getType() == MultimediaEnumType.FACEBOOK) {
			imageGallery.setHeightRatio(images.get(position).getHeigth()
					/ images.get(position).getWidth());
			imageGalleryPlay.setVisibility(View.GONE);
		} else if (currentAlbum.getType() == MultimediaEnumType.GALREDOR) {
			// A zero width or height leaves no usable stored ratio, so the size is read from the
			// decoded bitmap instead.
			if (images.get(position).getWidth() == 0
					|| images.get(position).getHeigth() == 0) {
				// Size unknown: load the bitmap to compute the ratio, for this cell's image view
				final DynamicHeightImageView cellImage = imageGallery;
				Target target = new Target() {
					@Override
					public void onBitmapFailed(Drawable errorDrawable) {
					}

					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
						// Runs after getView has returned, when imageGallery may hold a cell bound
						// later, so the ratio goes to the cell kept above.
						width = bitmap.getWidth();
						heigth = bitmap.getHeight();
						ratio = heigth / width;
						cellImage.setHeightRatio(ratio);
					}

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
					}
				};
				Picasso.with(context).load(images.get(position).getUrl())
						.into(target);

				imageGallery.invalidate();
				imageGalleryPlay.invalidate();

			} else {
				imageGallery.setHeightRatio(images.get(position).getHeigth()
						/ images.get(position).getWidth());
			}
		}
		// URLs starting with "http" are fetched remotely, and anything else is read as a local
		// file path. Both show image_icon until loaded and scale to fit inside the cell.
		if (images.get(position).getUrl().startsWith("http"))
			Picasso.with(context).load(images.get(position).getUrl())
					.placeholder(R.drawable.image_icon).fit().centerInside()
					.into(imageGallery);
		else
			Picasso.with(context)
					.load(new File(images.get(position).getUrl()))
					.placeholder(R.drawable.image_icon).fit().centerInside()
					.into(imageGallery);

		if (imageGalleryPlay.getVisibility() == View.VISIBLE)
			Picasso.with(context).load(R.drawable.play_button_overlay).fit()
					.centerInside().into(imageGalleryPlay);

		// On the last item, fetch the next page if more images remain
		if (position == this.getCount() - 1)
			if ((currentAlbum.getTotalImages() > this.getCount())
					&& (!downloading)
					&& (currentAlbum.getNextExternalUrl() != null)
					&& (!currentAlbum.getNextExternalUrl().equals(""))) {
				// The check above fires only for the last position. With 20 of 50 images loaded,
				// binding position 19 shows this toast and starts one fetch, and the downloading
				// flag blocks further fetches until the page has arrived.
				Toast toast1 = Toast.makeText(context, context.getResources()
						.getString(R.string.images_loading), Toast.LENGTH_SHORT);
				toast1.show();
				downloading = true;
				ObtainExternalPhotosList obtainExternalPhotosList = new ObtainExternalPhotosList();
				obtainExternalPhotosList.execute(currentAlbum);
			}

		TextView textImageName = (TextView) view
				.findViewById(R.id.gallery_image_title);
		textImageName.setText(images.get(position).getName());
		return view;

	}

	/**
	 * Fetches the next page of the album on a background thread through the parser matching the
	 * album type; Galredor albums have no branch and fetch nothing.
	 */
	class ObtainExternalPhotosList extends AsyncTask<Album, Void, Void> {
		@Override
		protected Void doInBackground(Album... params) {
			// Reads only params[0], and runs on the worker thread, so the parser's work stays off
			// the UI thread.
			if (params[0].getType() == MultimediaEnumType.FACEBOOK)
				multimediaParser.getImagesFacebook(params[0], true);
			else if (params[0].getType() == MultimediaEnumType.INSTAGRAM)
				multimediaParser.getImagesInstagram(params[0], true);
			else if (params[0].getType() == MultimediaEnumType.YOUTUBE)
				multimediaParser.getImagesYoutube(params[0], true);
			else if (params[0].getType() == MultimediaEnumType.SOUNDCLOUD)
				multimediaParser.getImagesSouncloud(params[0], true);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after doInBackground. It posts a plain Object and then Integer
			// 1 to their subscribers, and clears downloading only afterwards, so the next
			// last-cell bind can fetch again once this page has been announced.
			bus.post(new Object());
			bus.post(new Integer(1));
			downloading = false;
		}

	}

}
