/*
 * Shows one multimedia album as a grid and, for SoundCloud albums, drives a MediaPlayer shared by
 * the whole app through a small player bar. onCreate injects the Bus and ApplicationClass, looks
 * up the album from the item_id argument, takes the app's player and the mediaPlayerPreferences
 * file, and registers on the bus. initAdditionalViews then fills the grid from items already
 * loaded, shows an error dialog, or starts ObtainExternalPhotosList, whose result reaches
 * answerAvailable. Grid clicks play tracks through playSoundcloud, open YouTube links, or open the
 * photo pager. The player methods share currentPlayListPosition, the timer that refreshes the
 * duration text, and the handler and runnable that hide the bar after ten seconds, while
 * onPrepared saves the position and album id so a later instance can restore the bar.
 */
package com.galredor.app.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.galredor.app.ApplicationClass;
import com.galredor.app.R;
import com.galredor.app.adapters.GalleryAdapter;
import com.galredor.app.model.AdvertisementPolicy;
import com.galredor.app.model.Album;
import com.galredor.app.model.Image;
import com.galredor.app.model.Link;
import com.galredor.app.ui.activities.PhotoViewPagerActivity;
import com.galredor.app.ui.activities.WebBrowser;
import com.galredor.app.ui.fragments.base.DetailBaseFragment;
import com.galredor.app.update.ObtainExternalPhotosList;
import com.galredor.app.util.LanguageHelper;
import com.galredor.app.util.SocialNetworkHelper;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class MultimediaDetailFragment extends DetailBaseFragment implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {


    /**
     * Key for the index of the track last prepared; onPrepared writes it, and initAdditionalViews
     * reads it back when the same album is shown again during playback.
     */
    public static String CURRENT_POSITION_SHARED = "currentPlayListPosition";
    /**
     * Key for the id of the album that track belongs to; it is compared with selectedAlbum.getId()
     * to tell whether the running playback is this album's.
     */
    public static String CURRENT_ALBUM_SHARED = "currentPlayListAlbum";

    private static final int BITMAP_SIZE = 300;

    /**
     * Static and taken from ApplicationClass in onCreate, so every instance of this fragment
     * drives the same player; onDestroy leaves it playing, which is what lets a later instance
     * find it still playing.
     */
    private static MediaPlayer mediaPlayer;

    @Inject
    Bus bus;

    @Inject
    ApplicationClass applicationClass;


    /**
     * Set only when the arguments contain item_id; the view and player methods use it without a
     * null check.
     */
    private Album selectedAlbum;
    private int position;
    private ProgressBar progressBar;
    private TextView txtTitle;
    private TextView txtArtist;
    private TextView txtDuration;
    private ImageView buttonPlay;
    private ImageView buttonNext;
    private ImageView buttonBack;
    private ImageView buttonShare;
    private ImageView imageAlbum;
    private LinearLayout frameLayoutPlayer;
    SharedPreferences prefs;

    /**
     * Index into selectedAlbum.getMultimediaPictures() of the track the bar controls; set by
     * playSoundcloud and controlPlaylist, or restored from prefs, and 0 otherwise.
     */
    private int currentPlayListPosition;
    /**
     * Holds the pending hide of the player bar posted by hidePlayer, together with runnable, so a
     * later hidePlayer or onPrepared can cancel it.
     */
    Handler handler;
    Runnable runnable;
    /**
     * The duration-refresh timer created by updateProgressTrack; only the newest one is kept, and
     * onDestroy cancels it.
     */
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ApplicationClass)getActivity().getApplication()).getApplicationGraph().inject(this);

        if (getArguments().containsKey("item_id")) {
            // The id arrives as a long but the album lookup takes an int, so it is cast; an id
            // above Integer.MAX_VALUE would wrap to a negative number.
            int id = (int)getArguments().getLong("item_id");
            ((ApplicationClass)getActivity().getApplication()).setCurrentKeyEvent(id);
            this.selectedAlbum = ((ApplicationClass)getActivity().getApplication()).findMultimediaById(id);
            this.position = getArguments().getInt("item_position");
        }

        mediaPlayer = applicationClass.getMediaPlayer();
        prefs = applicationClass.getSharedPreferences("mediaPlayerPreferences", Context.MODE_PRIVATE);
        // Paired with unregister in onDestroy; until then answerAvailable is called for every
        // object posted on the bus.
        bus.register(this);


    }
    @Override
    protected int getFragmentLayout() {
        return R.layout.album_detail_fragment;
    }

    /**
     * Receives every object posted on the bus, but answers only the plain Object that a
     * photo-list fetch posts: it rebuilds the grid, or after a failed fetch shows the error; it
     * relies on the fragment view and progressBar already existing.
     */
    @Subscribe
    public void answerAvailable(Object e){
        // The Integer posted after a next page is the photo pager's, not a second result
        if (e.getClass() != Object.class) {
            return;
        }
        // After a failure the grid stays as it is: a new one would bind its last cell and fetch
        // the failed page again at once, and again after each failure.
        if(!selectedAlbum.isErrorAlbum()) {
            GalleryAdapter adapter = new GalleryAdapter(selectedAlbum, getActivity());
            // fragment here is the base class's root view field, because this method has no view
            // parameter.
            StaggeredGridView gridView = (StaggeredGridView) fragment.findViewById(R.id.grid_view);
            gridView.setAdapter(adapter);
            gridView.invalidateViews();
        }
        this.progressBar.setVisibility(View.GONE);
        if(selectedAlbum.isErrorAlbum())
        {
           this.showDialog(getActivity());
            progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initAdditionalViews(View fragment) {
        this.progressBar = (ProgressBar)fragment.findViewById(R.id.gallery_progress);
        txtTitle = (TextView) fragment.findViewById(R.id.txtTitleTack);
        txtArtist = (TextView) fragment.findViewById(R.id.txtArtistTrack);
        txtDuration = (TextView) fragment.findViewById(R.id.txtDurationTrack);
        txtTitle = (TextView) fragment.findViewById(R.id.txtTitleTack);
        buttonPlay = (ImageView) fragment.findViewById(R.id.imagePlay);
        buttonNext = (ImageView) fragment.findViewById(R.id.imageNext);
        buttonBack = (ImageView) fragment.findViewById(R.id.imageBack);
        buttonShare = (ImageView) fragment.findViewById(R.id.imageShare);
        imageAlbum = (ImageView) fragment.findViewById(R.id.imageTrack);
        frameLayoutPlayer = (LinearLayout)fragment.findViewById(R.id.linearMultimediaPlayer);

        ImageView subBarImage = (ImageView) fragment.findViewById(R.id.subbar_image);
        // The cover is requested only for a non-null, non-empty URL; if loading fails, Picasso
        // shows the artist default image instead.
        if(selectedAlbum.getCoverExternalUrl()!=null && !selectedAlbum.getCoverExternalUrl().equals("")){
            Picasso.with(this.getActivity())
                    .load(selectedAlbum.getCoverExternalUrl()).fit()
                    .error(new BitmapDrawable(getResources(),
                            ApplicationClass.artist_default_image))
                    .centerCrop()
                    .into(subBarImage);
        }

        TextView tagDetailTextView = (TextView)fragment.findViewById(R.id.tagDetailTextView);
        tagDetailTextView.setText(selectedAlbum.getName());

        // No existe todavía las imagenes de la subcategoria. Entonces obtenemos la lista de imagenes


        // The listeners are set whether the items are here already or come later through
        // answerAvailable, which only gives the grid a new adapter.
        StaggeredGridView gridView = (StaggeredGridView) fragment.findViewById(R.id.grid_view);
        // A touch on the hidden bar shows it again; returning true marks every touch on the bar as
        // handled.
        frameLayoutPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(frameLayoutPlayer.getVisibility()== View.INVISIBLE){
                    frameLayoutPlayer.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });



        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid position is used directly as an index into getMultimediaPictures() in
                // all three branches.
                if(selectedAlbum.getType() == Album.MultimediaEnumType.SOUNDCLOUD){
                    playSoundcloud(position);
                }else if(selectedAlbum.getType() == Album.MultimediaEnumType.YOUTUBE){
                    SocialNetworkHelper.openSocialNetworkLink(selectedAlbum.getMultimediaPictures().get(position).getLink(),
                            Link.LinkTypes.YOUTUBE, getActivity(),false);

                }else{
                    // The pager gets the full list through a static setter; the intent carries
                    // only the start position, the photo URL and the album type.
                    PhotoViewPagerActivity.setImages(selectedAlbum.getMultimediaPictures());
                    Intent mapImageIntent = new Intent(getActivity(), PhotoViewPagerActivity.class);
                    mapImageIntent.putExtra(PhotoViewPagerActivity.POSITION_NUMBER, position);
                    mapImageIntent.putExtra("photo_name", selectedAlbum.getMultimediaPictures().get(position).getUrl());
                    mapImageIntent.putExtra(PhotoViewPagerActivity.TYPE_ALBUM, selectedAlbum.getType());
                    getActivity().startActivity(mapImageIntent);

                }


            }
        });

        // Three cases: items already loaded fill the grid at once; an album that failed earlier
        // shows the error; otherwise a fetch starts and the progress bar stays until
        // answerAvailable.
        if(selectedAlbum.getMultimediaPictures()!=null){
            GalleryAdapter adapter = new GalleryAdapter(selectedAlbum, getActivity());

            gridView.setAdapter(adapter);

            // Check if mediaPlayer is playing a track of this album
            if(mediaPlayer.isPlaying() && prefs.getLong(CURRENT_ALBUM_SHARED, -1) == selectedAlbum.getId()){
                buttonPlay.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                // The playing track's index, so that next, back and share start from it
                currentPlayListPosition = prefs.getInt(CURRENT_POSITION_SHARED, 0);
                prepareInfoPlayer(currentPlayListPosition);
                updateProgressTrack();
            }
            else{
                frameLayoutPlayer.setVisibility(View.INVISIBLE);
                buttonPlay.setImageDrawable(getResources().getDrawable(R.drawable.play));
                SharedPreferences.Editor editor = prefs.edit();
                // When nothing is playing the stored position is stale and all preferences in this
                // file are wiped; a track of another album keeps its own.
                if(!mediaPlayer.isPlaying())
                    editor.clear().commit();

            }

            gridView.invalidateViews();

            this.progressBar.setVisibility(View.GONE);

        }
        else if(selectedAlbum.isErrorAlbum()){
            this.showDialog(getActivity());
            this.progressBar.setVisibility(View.GONE);
        }else{
            ObtainExternalPhotosList obtainExternalPhotosList = new ObtainExternalPhotosList(getActivity());
            // The fetch runs in the background; its result is not read here but arrives as a bus
            // post to answerAvailable.
            obtainExternalPhotosList.execute(selectedAlbum);
        }
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shared player and sets the icon to the action the next tap will
                // take: play while paused, pause while playing.
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    buttonPlay.setImageDrawable(getResources().getDrawable(R.drawable.play));
                }else{
                    mediaPlayer.start();
                    buttonPlay.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                }
            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Bounded so the index stays in the list: with 5 tracks at index 4, next does nothing,
            // and at index 0 back does nothing, so controlPlaylist never steps outside the list.
            if(currentPlayListPosition < selectedAlbum.getMultimediaPictures().size()-1 ){
                controlPlaylist(1);
            }


            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentPlayListPosition > 0){
                    controlPlaylist(-1);
                }

            }
        });


        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses currentPlayListPosition, which is 0 until a track is played or found
                // playing, so the menu then refers to the first item.
                final Image currentTrack = selectedAlbum.getMultimediaPictures().get(currentPlayListPosition);
                CharSequence[] charSequenceItems;

                // The save item is offered only when there is a download URL; item indices 0, 1
                // and 2 match the switch cases below.
                if(currentTrack.getDownloadURLSoundCloud()!=null){
                    charSequenceItems  = new CharSequence[]{getString(R.string.open_app), getString(R.string.share_track), getString(R.string.save_track)};
                }
                else{
                    charSequenceItems  = new CharSequence[] {getString(R.string.open_app), getString(R.string.share_track)};
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        switch(item)
                        {
                            case 0:
                                openSoundCloudApp(currentTrack.getIdSouncloud(), currentTrack.getExternalUrlSoundCloud());
                                break;
                            case 1:
                                // Removes the text null that string concatenation produces for
                                // missing parts: artist null and name Song gives null-Song, then
                                // Song; artist A and name null gives A; both null give an empty
                                // string.
                                String textShare = (currentTrack.getArtistSouncloud() + "-" + currentTrack.getName()).replace("null-null","").replace("-null","").replace("null-","");
                                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                // The shared text is the track's external URL, a space, the
                                // artist-title text, then ". Via: " and the festival alias.
                                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, currentTrack.getExternalUrlSoundCloud() + " " + textShare + ". " + "Via: " + applicationClass.getFestivalAlias());
                                shareIntent.setType("text/plain");
                                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_photo)));
                                break;
                            case 2:
                                if(currentTrack.getDownloadURLSoundCloud()!=null) {

                                    // DownloadManager exists from API 9, so newer devices queue
                                    // the file and older ones open the URL in a viewer; the
                                    // completion notification setting is available from API 11.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                                        DownloadManager dm = (DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

                                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(currentTrack.getDownloadURLSoundCloud()));
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        dm.enqueue(request);
                                    } else{
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(currentTrack.getDownloadURLSoundCloud()));
                                        startActivity(i);
                                    }
                                }
                        }




                    }
                });
                builder.show();

            }
        });

    }

    @Override
    protected AdvertisementPolicy.AdvertisementScopeType obtainAdsScopeType() {
        return AdvertisementPolicy.AdvertisementScopeType.MULTIMEDIA;
    }

    @Override
    public List<Link> obtainLinks() {
        // Throws on every call, as do hasMapLink and hasMapImage below; multimedia albums answer
        // none of these.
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

    @Override
    public void onDestroy() {
        // Unregistering stops bus posts to a destroyed view, and cancelling the timer stops the
        // 100 ms updates that would touch this fragment's views.
        bus.unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }



    /**
     * The dialog cannot be cancelled by tapping outside or pressing back; its OK button only
     * closes it.
     */
    public  void showDialog(Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(getActivity().getResources().getString(R.string.error_download_multimedia))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows the track's picture, artist and title first, then streams its link, or opens the track
     * in SoundCloud or a browser when it has no link.
     */
    private void playSoundcloud( int position){

        prepareInfoPlayer(position);

    if(selectedAlbum.getMultimediaPictures().get(position).getLink()!=null){
        // reset returns the shared player to the idle state, the only state in which setDataSource
        // is allowed, whatever it was playing or preparing before.
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            String url = selectedAlbum.getMultimediaPictures().get(position).getLink();

            // Before API 14 the stream is requested over http instead of https.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                url = url.replace("https://", "http://");
            }

            mediaPlayer.setDataSource(url);
            // The listeners are set again on each play so that the shared player reports to this
            // instance and not to one shown earlier.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.prepareAsync(); // prepare async to not block main thread
            // Set before onPrepared can run, so the index onPrepared saves is the new track's.
            currentPlayListPosition = position;

            buttonPlay.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            // Replaces the timer of the track played before, so one 100 ms update task runs.
            updateProgressTrack();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        }else{
        openSoundCloudApp(selectedAlbum.getMultimediaPictures().get(position).getIdSouncloud(), selectedAlbum.getMultimediaPictures().get(position).getExternalUrlSoundCloud());
    }
    }


    /**
     * Moves the index by action, which callers pass as 1 or -1 after their own bounds check, then
     * plays the track or hands it to SoundCloud; from index 2 with 1 it goes to 3.
     */
    public void controlPlaylist(int action){
        currentPlayListPosition = currentPlayListPosition + action;
        if(selectedAlbum.getMultimediaPictures().get(currentPlayListPosition).getLink() == null ){
            openSoundCloudApp(selectedAlbum.getMultimediaPictures().get(currentPlayListPosition).getIdSouncloud(), selectedAlbum.getMultimediaPictures().get(currentPlayListPosition).getExternalUrlSoundCloud());
        }
        else{
            playSoundcloud(currentPlayListPosition);
        }
    }

    /**
     * Cancels any hide already pending and posts a new one 10000 ms later; the Handler is bound to
     * the thread that calls this method.
     */
    private void hidePlayer(){
        if(handler!=null && runnable!=null){
            handler.removeCallbacks(runnable);
        }
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                frameLayoutPlayer.setVisibility(View.INVISIBLE);
            }
        };

        handler.postDelayed(runnable, 10000);
    }

    private void prepareInfoPlayer(int position){

        // URLs starting with http are loaded from the network; anything else is treated as a local
        // file path.
        if(selectedAlbum.getMultimediaPictures().get(position).getUrl().startsWith("http")){
         // Load url
            Picasso.with(getActivity()).
                    load(selectedAlbum.getMultimediaPictures().get(position).getUrl()).
                    fit().
                    centerInside().
                    into(imageAlbum);
        }else{

            Picasso.with(getActivity()).
                    load(new File(selectedAlbum.getMultimediaPictures().get(position).getUrl())).
                    fit().
                    centerInside().
                    into(imageAlbum);
    }
        // A track without an artist hides the artist line instead of showing empty text.
        if(selectedAlbum.getMultimediaPictures().get(position).getArtistSouncloud()!=null){
            txtArtist.setText(selectedAlbum.getMultimediaPictures().get(position).getArtistSouncloud());
            txtArtist.setVisibility(View.VISIBLE);
        }
        else{
            txtArtist.setVisibility(View.GONE);
        }

        txtTitle.setText(selectedAlbum.getMultimediaPictures().get(position).getName());
        frameLayoutPlayer.setVisibility(View.VISIBLE);
    }
    private void updateProgressTrack() {

        // Every 100 ms the timer thread posts to the Handler of the thread that called this
        // method, where the duration text is set; views must only be touched on that thread.
        // An earlier timer is stopped first, and the last one when the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        final Handler handler = new Handler();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Only updates while the player is playing, so after a pause the text
                        // keeps the last time shown.
                        if(mediaPlayer.isPlaying()){
                            long totalDuration = mediaPlayer.getDuration();
                            long currentDuration = mediaPlayer.getCurrentPosition();

                            txtDuration.setText(LanguageHelper.getTimeString(currentDuration)+" / " + LanguageHelper.getTimeString(totalDuration));
                        }


                    }
                });
            }
        }, 0, 100);
    }


    public void openSoundCloudApp(long id, String externalUrl){
        frameLayoutPlayer.setVisibility(View.INVISIBLE);
        if(applicationClass.isSoundcloudInstalled()){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("soundcloud://tracks:" + id));
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity(), WebBrowser.class);
            intent.putExtra("URL", externalUrl);
            getActivity().startActivity(intent);
        }
        hidePlayer();
        // The saved preferences stay, but initAdditionalViews checks isPlaying before using them,
        // so a reset player does not restore the bar.
        mediaPlayer.reset();

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Plays the next track automatically; after the last one the play icon is shown and the
        // bar hides ten seconds later.
        if(currentPlayListPosition < selectedAlbum.getMultimediaPictures().size()-1){
            controlPlaylist(1);
        }
        else{
            buttonPlay.setImageDrawable(getResources().getDrawable(R.drawable.play));
            hidePlayer();
        }

    }



    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion,
        // which moves on to the next track or ends the list.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starting playback cancels any pending hide, so the bar stays visible while a track
        // plays.
        if(mediaPlayer!=null){
            mediaPlayer.start();
            if(handler!=null && runnable!=null){
                handler.removeCallbacks(runnable);
            }
            SharedPreferences.Editor editor = prefs.edit();
            // Saved with its album so a later instance of that album can restore the bar while the
            // same playback goes on.
            editor.putInt(CURRENT_POSITION_SHARED,currentPlayListPosition)
                    .putLong(CURRENT_ALBUM_SHARED, selectedAlbum.getId()).commit();

        }
    }
}
