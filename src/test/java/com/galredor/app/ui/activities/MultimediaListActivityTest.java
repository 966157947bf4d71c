package com.galredor.app.ui.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galredor.app.AppDriver;
import com.galredor.app.ApplicationClass;
import com.galredor.app.LocalServer;
import com.galredor.app.R;
import com.galredor.app.model.Album;
import com.galredor.app.model.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class MultimediaListActivityTest {

    /**
     * %d takes the track number, so track 1 streams from .../tracks/501/stream.
     */
    private static final String STREAM = "http://localhost:8090/albums/soundcloud/tracks/50%d/stream?client_id="
            + "YOUR_SOUNDCLOUD_API_KEY";

    @Test
    public void albumsShowTheirPicturesPagesPagerAndPlayer() throws Exception {
        LocalServer.start();
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        for (int track = 1; track <= 2; track++) {  // the streams, as a device would have them
            // ShadowMediaPlayer plays only sources it has info for. Each track is 180000 ms long
            // and prepares with no delay.
            ShadowMediaPlayer.addMediaInfo(stream(track), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        Activity landing = AppDriver.startAtLanding();
        AppDriver.waitFor(() -> app.obtainAppCatalogVersion() == 2  // updated to the server's festival
                && !ShadowAlertDialog.getLatestAlertDialog().isShowing()  // and its albums' feeds read
                && app.getMultimedia().stream().allMatch(album -> album.getMultimediaPictures() != null));
        Album down = new Album();  // and one album more, whose feed is down
        down.setKey(6);
        down.setName("Down");
        down.setPriority(6);
        down.setType(Album.MultimediaEnumType.GALREDOR);
        down.setExternalAlbumUrl("http://localhost:8090/albums/galredor/99");
        app.getMultimediaMap().put(6L, down);
        landing.findViewById(R.id.multimedia_landing_image).performClick();
        Activity list = AppDriver.next(landing);
        ListView albums = list.findViewById(R.id.tagGridView);
        assertEquals(asList("Vídeos", "Sessions", "Photos 2025", "Instagram", "Facebook"),  // descending names
                AppDriver.texts(albums).subList(0, 5));
        // Five albums come from the server, plus the one added here.
        assertEquals(6, albums.getCount());
        // Picasso wraps the images it loads in a PicassoDrawable, so the class name shows the
        // cover came through it.
        AppDriver.waitFor(() -> IntStream.range(0, 5).allMatch(i -> {  // each with its cover from the server
            Drawable cover = ((ImageView) albums.getChildAt(i).findViewById(R.id.tagMarkPointer)).getDrawable();
            return cover != null && cover.getClass().getSimpleName().equals("PicassoDrawable");
        }));

        // Both arrays are indexed by album key, which is read from each row's item id.
        String[] shown = {"", "A full square", "Nova Lume - Teaser", "Sala Club", "Público", "Sesión de apertura"};
        int[] totals = {0, 5, 7, 5, 5, 5};  // by album key
        Activity[] details = new Activity[6];
        for (int row = 0; row < 5; row++) {
            int key = (int) albums.getAdapter().getItemId(row);
            details[key] = open(list, albums, row);
            AdapterView<?> grid = details[key].findViewById(R.id.grid_view);
            // A one-element array lets the anonymous observer count into a variable of the
            // enclosing method.
            int[] changes = {0};  // binding a cell changes no data, so it sets off no new binding
            grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
                public void onChanged() {
                    changes[0]++;
                }
            });
            List<String> seen = AppDriver.texts(grid);
            // Texts from every stretch are gathered, because rows are recycled as the grid
            // scrolls.
            for (int swipe = 0; swipe < 5; swipe++) {  // to the end of the gallery: the next pages load
                swipeUp(grid);
                seen.addAll(AppDriver.texts(grid));
            }
            // Every page must have loaded. For example, key 2 has 7 items in all.
            AppDriver.waitFor(() -> grid.getAdapter().getCount() == totals[key]);
            assertTrue(seen.toString(), seen.contains(shown[key]));
            assertEquals(0, changes[0]);
            // Reading all its pages left the album without an error mark.
            assertFalse(app.findMultimediaById(key).isErrorAlbum());
        }

        // A picture opens in the pager; share sends its link and name.
        AdapterView<?> photos = details[1].findViewById(R.id.grid_view);
        // Opening item 1 starts the pager on page 1.
        photos.performItemClick(photos.getChildAt(1), 1, 0);
        Activity pager = AppDriver.next(details[1]);
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
        // The share button carries the picture's name as its tag.
        pager.getWindow().getDecorView().findViewWithTag("Aurora Bay live").performClick();
        // Item 0 of the dialog is share.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://localhost:8090/artist-aurora.png Aurora Bay live. Via: SampleFest 2026",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Save puts the loaded picture into the device's pictures, titled with the festival's alias:
        // the second item for a GALREDOR album, the third for the others.
        assertTrue(save(pager, "Aurora Bay live", 1).length > 0);
        AdapterView<?> posts = details[3].findViewById(R.id.grid_view);
        // Position 4 of album 3 is the Sala Club picture.
        posts.performItemClick(null, 4, 0);
        assertTrue(save(AppDriver.next(details[3]), "Sala Club", 2).length > 0);
        ShadowContentResolver media = shadowOf(pager.getContentResolver());
        // There is exactly one inserted row per save, each named from the festival's alias and an
        // underscore.
        assertEquals(2, media.getInsertStatements().stream().filter(insert -> insert.getContentValues()
                .getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("SampleFest 2026_")).count());
        // No insert was undone by a delete.
        assertTrue(media.getDeletedUris().isEmpty());

        // The SoundCloud album plays its first track, and next moves on to the second.
        AdapterView<?> tracks = details[5].findViewById(R.id.grid_view);
        tracks.performItemClick(tracks.getChildAt(0), 0, 0);
        // The player belongs to the app, not to a screen, which is why a reopened album finds it
        // still playing.
        MediaPlayer player = app.getMediaPlayer();
        AppDriver.waitFor(player::isPlaying);
        assertEquals(stream(1), shadowOf(player).getDataSource());
        assertTrue(AppDriver.texts(details[5].findViewById(R.id.linearMultimediaPlayer)).contains(" Alalá"));
        details[5].findViewById(R.id.imageNext).performClick();
        AppDriver.waitFor(player::isPlaying);
        assertEquals(stream(2), shadowOf(player).getDataSource());
        // Moving to the next track must not leave the first track's progress timer running.
        AppDriver.waitFor(() -> timers() == 1);  // one progress timer, the playing track's
        // Opened again while it plays, the album's bar goes on from the second track: back plays the first.
        Activity again = open(list, albums, 1);
        assertTrue(AppDriver.texts(again.findViewById(R.id.linearMultimediaPlayer)).contains(" Marea baja"));
        again.findViewById(R.id.imageBack).performClick();
        AppDriver.waitFor(player::isPlaying);
        assertEquals(stream(1), shadowOf(player).getDataSource());
        // Another album opened meanwhile shows no bar; the playing one still does.
        assertEquals(View.INVISIBLE, open(list, albums, 2).findViewById(R.id.linearMultimediaPlayer).getVisibility());
        assertTrue(AppDriver.texts(open(list, albums, 1).findViewById(R.id.linearMultimediaPlayer)).contains(" Alalá"));

        // An album whose feed is down shows its error view.
        open(list, albums, 5);
        AppDriver.waitFor(() -> app.getString(R.string.error_download_multimedia).equals(
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void pagerBroughtBackAfterItsProcessWasKilledHasNoPages() {
        Image picture = new Image();
        picture.setName("Aurora Bay live");
        picture.setUrl(new File(RuntimeEnvironment.getApplication().getFilesDir(), "artist-aurora.png").getPath());
        PhotoViewPagerActivity.setImages(new ArrayList<Image>(asList(picture)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewPagerActivity.class);
        Bundle saved = new Bundle();
        // State is saved and the activity destroyed, as when its process is killed. Only the
        // bundle survives.
        Robolectric.buildActivity(PhotoViewPagerActivity.class, intent).setup().saveInstanceState(saved).pause().stop().destroy();
        PhotoViewPagerActivity.setImages(new ArrayList<Image>());  // as in the new process
        // Recreated from the bundle with the static list empty, the pager must come up with no
        // pages.
        Activity restored = Robolectric.buildActivity(PhotoViewPagerActivity.class, intent).setup(saved).get();
        AppDriver.idle();
        assertEquals(0, ((ViewPager) restored.findViewById(R.id.view_pager)).getChildCount());
    }

    @Test
    public void anAlbumReadWhenOpenedOpensItsItemsAndANextPageThatFailsWarnsOnce() throws Exception {
        LocalServer.start();
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        // The album is opened directly, before the landing has read any feed, so it reads its
        // first page on opening.
        Activity photos = AppDriver.open(new Intent(app, MultimediaDetailActivity.class).putExtra("item_id", 1L));
        AdapterView<?> grid = photos.findViewById(R.id.grid_view);
        AppDriver.waitFor(() -> grid.getCount() == 5);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // The tapped position reaches the pager as POSITION_NUMBER.
        assertEquals(1, AppDriver.next(photos).getIntent().getIntExtra(PhotoViewPagerActivity.POSITION_NUMBER, -1));

        Activity landing = AppDriver.startAtLanding();  // the albums' first pages read at the start
        AppDriver.waitFor(() -> app.obtainAppCatalogVersion() == 2
                && !ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && app.getMultimedia().stream().allMatch(album -> album.getMultimediaPictures() != null));
        // With the server stopped, any page not read at the start fails.
        LocalServer.stop();
        landing.findViewById(R.id.multimedia_landing_image).performClick();
        Activity list = AppDriver.next(landing);
        open(list, list.findViewById(R.id.tagGridView), 0);  // the videos: their second page can't be read
        String error = app.getString(R.string.error_download_multimedia);
        AppDriver.waitFor(() -> error.equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // Idle so that a second warning, if any, would be shown before counting. Only one may be.
        AppDriver.idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> error.equals(shadowOf((AlertDialog) dialog).getMessage())).count());
    }

    private static long timers() {
        // java.util.Timer names its threads Timer-0, Timer-1 and so on.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    private static DataSource stream(int track) {
        return DataSource.toDataSource(String.format(STREAM, track));
    }

    /** Once the page's picture has loaded, saves it from its share dialog; the bytes written. */
    private static byte[] save(Activity pager, String name, int item) {
        View share = pager.getWindow().getDecorView().findViewWithTag(name);
        // The share view sits three levels below the view of its page, which holds that page's
        // photo.
        ImageView photo = ((View) share.getParent().getParent().getParent()).findViewById(R.id.photo_view);  // its page's
        AppDriver.waitFor(() -> photo.getDrawable() != null);
        ShadowContentResolver media = shadowOf(pager.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();  // at the resolver's next new row
        // With one earlier insert, the next save's row is id 2, so the stream is registered at
        // .../media/2.
        media.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                media.getInsertStatements().size() + 1), saved);
        share.performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The array is empty if the save wrote nothing there.
        return saved.toByteArray();
    }

    private static Activity open(Activity list, ListView albums, int row) {
        albums.performItemClick(null, row, albums.getAdapter().getItemId(row));
        return AppDriver.next(list);
    }

    /** A finger drag up the whole grid, then time for the next page to load. */
    private static void swipeUp(View grid) {
        // All events share one down time and are 20 ms apart.
        long start = SystemClock.uptimeMillis();
        float x = grid.getWidth() / 2f;
        float y = grid.getHeight() - 5f;
        for (int i = 0; i <= 11; i++) {  // down, ten moves, up
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 11 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // The drag runs from 5 px above the bottom to y 5 in ten equal steps, and the up event
            // stays at the top. A 1005 px grid gives 1000, 900.5, ... 5.
            float to = y - Math.min(i, 10) * (y - 5) / 10;
            grid.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, action, x, to, 0));
        }
        for (int i = 0; i < 10; i++) {
            // Each round advances main looper time by 100 ms while the real sleep lets background
            // loads finish, ten rounds in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(30);
        }
    }
}
