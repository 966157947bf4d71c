/*
 * Full-screen swipeable gallery: a ViewPager shows one fragment per entry of a static image list,
 * and each fragment loads its picture with Picasso, shows a caption and offers share and save
 * actions. The list and the album type are static so the static nested fragment class can read
 * them by page index. The list has to be filled, through setImages or getImages, before the pages
 * are built, and the intent supplies the start page and album type. While the activity is resumed
 * its adapter is registered on the injected Otto bus, so a posted Integer rebuilds the pages from
 * the current list.
 */
package com.galredor.app.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.model.Album;
import com.galredor.app.model.Image;
import com.galredor.app.model.Link;
import com.galredor.app.ui.views.HackyViewPager;
import com.galredor.app.ui.views.NeoTextView;
import com.galredor.app.util.SocialNetworkHelper;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewPagerActivity extends FragmentActivity {

    /**
     * Intent extra key for the page index to open first; onCreate falls back to page 0 when it is
     * missing.
     */
    public static String POSITION_NUMBER="POSITION_NUMBER";
    /**
     * Intent extra key for the album's Album.MultimediaEnumType, which decides the items of the
     * share dialog.
     */
    public static String TYPE_ALBUM="TYPE_ALBUM";
    /**
     * Static so the static fragment class can read it; it is one value for every page, rewritten
     * by each onCreate.
     */
    static Album.MultimediaEnumType typeAlbum;
    /**
     * Shared by the adapter, whose page count is its size, and by each fragment, which reads its
     * entry by index; setImages replaces the reference rather than the contents.
     */
    static List<Image> images=new ArrayList<Image>();

    private HackyViewPager mViewPager;
    private PagerAdapter adapter;
    protected String url;

    /**
     * Set by the injection in onCreate; onResume and onPause rely on it being non-null.
     */
    @Inject
    Bus bus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After the process was killed the static list is empty again, so the saved pages, which
        // read it by index, are not restored.
        super.onCreate(images.isEmpty() ? null : savedInstanceState);

        setContentView(R.layout.photo_view_pager);

        ApplicationClass application = (ApplicationClass) getApplicationContext();
        // Injection has to happen before onResume, which registers the adapter on the bus.
        application.getApplicationGraph().inject(this);

        adapter=new SamplePagerAdapter(getSupportFragmentManager());
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(adapter);
        // A missing extra opens the first page.
        mViewPager.setCurrentItem(getIntent().getIntExtra(POSITION_NUMBER, 0));
        // Read after the pager is set up, so it is set before any page can be clicked, since it is
        // only used in click handlers; a missing extra leaves it null, which the share dialog
        // treats like any non-GALREDOR type.
        typeAlbum=(Album.MultimediaEnumType)getIntent().getSerializableExtra(TYPE_ALBUM);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, image-list events no longer reach the adapter; this call pairs with the
        // register in onResume across the lifecycle.
        bus.unregister(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bus.register(adapter);
    }

    /**
     * One page of the pager: it loads the picture at its position, shows the caption, toggles
     * caption expansion on click and offers the share dialog. Its views and caption live in fields
     * that onCreateView fills, so onClick needs the view to have been created.
     */
    public static class PhotoViewPagerItemFragment extends Fragment implements View.OnClickListener{
        int position;
        protected PhotoView photoView;
        protected NeoTextView textTitle;
        protected RelativeLayout relativeLayout;
        protected ImageView imgShare;
        protected LinearLayout linearLayoutText;
        private String url;
        private String imageDescription;
        private Bitmap bitmapCached;
        boolean firstClick = true;
        private Drawable background;

        /**
         * The index travels in the argument bundle, so a fragment re-created by the system keeps
         * its page.
         */
        public static PhotoViewPagerItemFragment newInstance(int num) {
            PhotoViewPagerItemFragment f = new PhotoViewPagerItemFragment();

            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Without arguments the page falls back to index 0.
            position = getArguments() != null ? getArguments().getInt("num") : 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View fragment=inflater.inflate(R.layout.photo_view_item, container, false);

            textTitle=(NeoTextView)fragment.findViewById(R.id.detail_image_title);
            relativeLayout=(RelativeLayout)fragment.findViewById(R.id.relative_background);
            linearLayoutText=(LinearLayout)fragment.findViewById(R.id.linear_text_share);

            imgShare=(ImageView)fragment.findViewById(R.id.shareButtonImage);

            photoView=(PhotoView)fragment.findViewById(R.id.photo_view);

            // A single space is the caption for an index outside the list; being non-empty, it
            // still makes the title visible below.
            imageDescription=" ";
            if(position>=0 && position<images.size()){
                imageDescription=images.get(position).getName();

            }

            url = images.get(position).getUrl();

            // Once the picture has loaded, its bitmap is kept for "Save photo".
            Callback cacheBitmap = new Callback.EmptyCallback() {
                @Override
                public void onSuccess() {
                    // The bitmap stays null until loading succeeds, so Save photo does nothing
                    // before then.
                    bitmapCached = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                }
            };
            // Entries whose URL starts with "http" (which includes https) are fetched over the
            // network; anything else, such as a storage path, is loaded as a local file.
            if(images.get(position).getUrl().startsWith("http")) {
                Picasso.with(getActivity()).load(url).into(photoView, cacheBitmap);
            }else{
                Picasso.with(getActivity()).load(new File(url)).into(photoView, cacheBitmap);
            }
            imgShare.setOnClickListener(this);
            // The tag carries the caption to the share handler, which reads it from the clicked
            // view.
            imgShare.setTag(imageDescription);

            // mutate gives this page its own drawable state, so the alpha set and animated here
            // does not change other views built from the same background resource; starting at 0
            // makes the caption backdrop transparent.
            background=relativeLayout.getBackground().mutate();
            background.setAlpha(0);

            // A null or empty name hides the title, and only a shown title receives clicks.
            if(imageDescription!=null && !imageDescription.equals("")) {
                textTitle.setVisibility(View.VISIBLE);
                textTitle.setTextColor(Color.WHITE);
                textTitle.setText(imageDescription);
                textTitle.setOnClickListener(this);

            }else{
                textTitle.setVisibility(View.GONE);
            }


            // Hide the caption bar while the photo is zoomed in
            photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                @Override
                public void onMatrixChanged(RectF rectF) {

                    // Any scale above 1 counts as zoomed; back at 1 or below, the caption bar
                    // returns.
                    if(photoView.getScale()>1){
                        linearLayoutText.setVisibility(View.GONE);
                    }else{
                        linearLayoutText.setVisibility(View.VISIBLE);
                    }

                }
            });

            return fragment;
        }

        @Override
        public void onClick(View v) {
            // The title click toggles between a two-line ellipsized caption and the full text over
            // a darkened backdrop; firstClick records which state comes next.
            if(v.getId()==R.id.detail_image_title){
                // Only captions spanning more than one line react, so a one-line title ignores
                // clicks.
                if(textTitle.getLineCount()>1) {
                    if (firstClick) {
                        // Above API 10 the change is animated through the nineoldandroids
                        // ObjectAnimator, which drives setAlpha on the drawable and setMaxLines on
                        // the text view; older devices get the end state at once.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            ObjectAnimator animation_layout = ObjectAnimator.ofInt(background, "alpha", 215);
                            animation_layout.setDuration(700);
                            animation_layout.start();

                            ObjectAnimator animation = ObjectAnimator.ofInt(textTitle, "maxLines", 25);
                            animation.setDuration(1000);
                            animation.start();
                        } else {
                            // Older devices get 20 lines, while the animated path goes to 25.
                            textTitle.setMaxLines(20);
                            background.setAlpha(215);
                            // Setting the background again makes the view show the new alpha.
                            relativeLayout.setBackgroundDrawable(background);
                        }
                        // Removing ellipsizing lets the extra lines show the full caption.
                        textTitle.setEllipsize(null);
                        firstClick = false;
                    } else {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            // Collapsing restores the two-line limit and the transparent backdrop;
                            // the end ellipsis is set again after the animations start.
                            ObjectAnimator animation = ObjectAnimator.ofInt(textTitle, "maxLines", 2);
                            animation.setDuration(500);
                            animation.start();

                            ObjectAnimator animation_layout = ObjectAnimator.ofInt(background, "alpha", 0);
                            animation_layout.setDuration(700);
                            animation_layout.start();
                        } else {
                            textTitle.setMaxLines(2);
                            background.setAlpha(0);
                            relativeLayout.setBackgroundDrawable(background);
                        }

                        textTitle.setEllipsize(TextUtils.TruncateAt.END);
                        firstClick = true;
                    }
                }
            }else if(v.getId()==R.id.shareButtonImage) {
                String texto;
                // The share view's tag is the picture's name; without one, a single space is the
                // text used in the share message and the image description.
                if (v.getTag() == null) {
                    texto = " ";
                } else {
                    texto = (String) v.getTag();
                }
                final String s=texto;
                final ApplicationClass app = (ApplicationClass) getActivity().getApplicationContext();
                // Both item arrays are built on every click; the album type decides which one the
                // dialog uses, and each handler switches on the index within its own array.
                final CharSequence[] charSequenceItems = {getString(R.string.open_app), getString(R.string.share_photo), getString(R.string.save_photo)};
                final CharSequence[] charSequenceItemsGalredor = {getString(R.string.share_photo), getString(R.string.save_photo)};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Non-GALREDOR albums get an extra first item that opens the source post; the
                // GALREDOR list has the same share and save items shifted down by one.
                if (typeAlbum != Album.MultimediaEnumType.GALREDOR) {
                    builder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    // The first item only acts for Facebook and Instagram albums;
                                    // other non-GALREDOR types close the dialog without action.
                                    if (typeAlbum == Album.MultimediaEnumType.FACEBOOK) {
                                        SocialNetworkHelper.openSocialNetworkLink(images.get(position).getLink(), Link.LinkTypes.FACEBOOK, getActivity(), false);
                                    } else if (typeAlbum == Album.MultimediaEnumType.INSTAGRAM) {
                                        SocialNetworkHelper.openSocialNetworkLink(images.get(position).getLink(), Link.LinkTypes.INSTAGRAM, getActivity(), false);
                                    }
                                    break;
                                case 1:
                                    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    // The shared text joins the picture's URL, its caption and the
                                    // app's festival alias; for a URL u and caption Stage it reads
                                    // "u Stage. Via: " followed by the alias.
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, url + " " + s + ". Via: " + app.getFestivalAlias());
                                    shareIntent.setType("text/plain");
                                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_photo)));
                                    break;
                                case 2:
                                    // Saving needs the bitmap from the Picasso callback; before
                                    // the picture has loaded, the item does nothing.
                                    if (bitmapCached != null) {
                                        // The gallery title is the festival alias, an underscore
                                        // and the current time in milliseconds, so repeated saves
                                        // differ by their save time; the caption becomes the
                                        // description.
                                        MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmapCached, String.valueOf(app.getFestivalAlias() + "_" + System.currentTimeMillis()), s);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    builder.setItems(charSequenceItemsGalredor, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, url + " " + s + ". Via: " + app.getFestivalAlias());
                                    shareIntent.setType("text/plain");
                                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_photo)));
                                    break;
                                case 1:
                                    if (bitmapCached != null) {
                                        MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmapCached, String.valueOf(app.getFestivalAlias() + "_" + System.currentTimeMillis()), s);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });


                }
                builder.show();
            }


        }
    }

    /**
     * Pages come straight from the static list, so any change to it shows only after
     * notifyDataSetChanged.
     */
    class SamplePagerAdapter extends FragmentPagerAdapter {
        SamplePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return images.size();
        }


        @Override
        public Fragment getItem(int position) {
            return PhotoViewPagerItemFragment.newInstance(position);
        }

        @Override
        public int getItemPosition(Object image){
            // Reporting every page as gone makes notifyDataSetChanged discard the current pages
            // and ask for them again, so they pick up a changed list instead of keeping stale
            // content.
            return PagerAdapter.POSITION_NONE;
        }

        @Subscribe
        public void notifyNewImages(Integer integer){
            notifyDataSetChanged();
        }

    }

    public static List<Image> getImages() {
        return images;
    }

    /**
     * Swaps the shared reference without refreshing an open pager; only notifyNewImages does that.
     */
    public static void setImages(List<Image> images) {
        PhotoViewPagerActivity.images = images;
    }



}
