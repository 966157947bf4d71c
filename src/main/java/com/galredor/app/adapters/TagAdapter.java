/*
 * Binds tag grid cells with the tag name and a background chosen in order. First comes the tag's
 * decoded photo with the marker hidden, then its color tinting a shared drawable with the marker
 * shown, and finally one of six default drawables picked by position. A failed photo decode also
 * falls back to the default drawable. The row is highlighted when the list fragment has it
 * selected, and paintRows then styles it.
 */
package com.galredor.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.Tag;
import com.galredor.app.ui.activities.TagListActivity;
import com.galredor.app.ui.fragments.TagListFragment;
import com.galredor.app.util.BitmapHelper;

import java.io.IOException;
import java.util.List;

public class TagAdapter extends BaseFilterableAdapter<Tag> {

    /**
     * Both image views are reassigned to the current cell on every bind. setDefaultImageColor and
     * obtainCustomColor draw into them, so those methods work only after getView has set them.
     */
    protected ImageView tagImageView;

    protected ImageView tagImageViewBackground;

    private static final int IMAGE_PIXELS = 150;

    public TagAdapter(final List<Tag> result, final Context context, TextView emptyTextView) {
        super(result, context, emptyTextView);
    }

    @Override
    public List<Tag> getApplicationCollection() {
        return ((ApplicationClass) this.adapterContext.getApplicationContext()).getTags();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View tagRow = convertView;
        final Tag currentTag = this.entitiesList.get(position);
        if (tagRow == null) {
            final LayoutInflater vi = (LayoutInflater) adapterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tagRow = vi.inflate(R.layout.tag_grid_item, parent, false);
        }

        TextView tagNameTextView = (TextView) tagRow.findViewById(R.id.dayWeekTextView);
        tagNameTextView.setText(currentTag.getName());

        tagImageView = (ImageView) tagRow.findViewById(R.id.tagMarkPointer);

        tagImageViewBackground = (ImageView) tagRow.findViewById(R.id.tagColorBackground);

        // A null or empty photo skips decoding. Only an IOException from decoding leads to the
        // default drawable; other exceptions propagate.
        if (currentTag.getPhoto() != null && !currentTag.getPhoto().equals("")) {
            final Bitmap bit;
            try {
                bit = BitmapHelper.decodeSampledBitmapFromInputStream(currentTag.getPhoto(), adapterContext,
                        IMAGE_PIXELS, IMAGE_PIXELS);

                tagImageViewBackground.setImageBitmap(bit);
                tagImageView.setVisibility(View.INVISIBLE);

            } catch (IOException e) {
                Log.i(ArtistAdapter.class.getSimpleName(), "The tag " + currentTag.getName() + 
						" image: " + currentTag.getPhoto() + " can't be loaded, loading default image");
                // If an error in the conversion occurs, set the default
                this.setDefaultImageColor(position);
            }
        } else {
            // If there is a color to apply in the current tag is established
            if (currentTag.getColor() != 0) {
                this.obtainCustomColor(currentTag);
            } else {
                // If there is no color to apply in the current tag is
                // established
                this.setDefaultImageColor(position);
            }
        }

        // Requires a TagListActivity context; any other context makes this cast throw
        // ClassCastException.
        final TagListActivity activity = (TagListActivity) this.adapterContext;
        final TagListFragment fragment = (TagListFragment) activity.getSupportFragmentManager().findFragmentById(
                R.id.listTagFragment);
        // A match with the fragment's selected id paints the row blue with a white name before
        // paintRows runs.
        if (fragment != null && fragment.getSelectedId() == this.getItemId(position)) {
            tagRow.setBackgroundColor(Color.BLUE);
            tagNameTextView.setTextColor(Color.WHITE);
        }

        this.paintRows(position, tagRow, tagNameTextView);
        return tagRow;
    }

    /**
     * This method set the default colors to the tags
     * 
     * @param position
     *            The position of the item
     */
    public void setDefaultImageColor(int position) {
        // Looks the drawable up by name, cycling from tag_subbar0 to tag_subbar5: position 8 gives
        // 8 % 6 = 2, so tag_subbar2. A missing name yields id 0, and getDrawable then throws
        // Resources.NotFoundException.
        final int drawableId = adapterContext.getResources().getIdentifier(
                "tag_subbar" + (position % 6 + ""), "drawable", adapterContext.getPackageName());
        tagImageViewBackground.setImageDrawable(adapterContext.getResources().getDrawable(drawableId));
        tagImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * This method obtain the Color of context tag
     * 
     * @param currentTag
     *            The context tag
     */
    private void obtainCustomColor(final Tag currentTag) {
        // mutate keeps the MULTIPLY tint with the tag's color on this copy rather than on every
        // user of fondo.
        final Drawable drawable = adapterContext.getResources().getDrawable(R.drawable.fondo).mutate();
        drawable.setColorFilter(currentTag.getColor(), PorterDuff.Mode.MULTIPLY);
        tagImageViewBackground.setImageDrawable(drawable);
        // Unlike the photo and default cases, a tinted background shows the marker.
        tagImageView.setVisibility(View.VISIBLE);
    }
}
