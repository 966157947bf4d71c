/*
 * Exercises MultimediaParser on YouTube, Instagram, Facebook, Galredor and SoundCloud album feeds
 * without a network. The instance initializer installs a NetworkHelper whose getAlbumJson returns
 * the JSON registered for that exact URL, or null for any other. Each test fills an Album from the
 * first page, then calls again with true to continue from the stored next URL. The tests compare
 * state, a one-line summary of total, next URL, cover, error flag and picture names. Feeds that
 * lack a required field must set the album's error flag.
 */
package com.galredor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galredor.app.ApplicationClass;
import com.galredor.app.adapters.ArtistAdapter;
import com.galredor.app.model.Album;
import com.galredor.app.model.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The feed shapes MultimediaParser reads: pages, totals, ends and missing fields. */
@RunWith(RobolectricTestRunner.class)
public class MultimediaParserTest {

    private final Map<String, String> feeds = new HashMap<String, String>();
    private final MultimediaParser parser = new MultimediaParser();

    {
        // The parser's fields are set directly, with no injection, so the stub below is the only
        // network it uses.
        parser.applicationClass = (ApplicationClass) RuntimeEnvironment.getApplication();
        parser.networkHelper = new NetworkHelper() {
            @Override
            public String getAlbumJson(String url) {
                return feeds.get(url);
            }
        };
    }

    private void feed(String url, String json) {
        // Single quotes keep the JSON readable in Java strings and become double quotes here.
        feeds.put(url, json.replace('\'', '"') + "\n");  // as NetworkHelper.getAlbumJson reads it
    }

    private static Album album(String url) {
        Album album = new Album();
        album.setExternalAlbumUrl(url);
        return album;
    }

    /** Total, next page, cover, error and the pictures' names. */
    private static String state(Album album) {
        StringBuilder state = new StringBuilder(album.getTotalImages() + " " + album.getNextExternalUrl() + " "
                + album.getCoverExternalUrl() + " " + album.isErrorAlbum() + " ");
        for (Image image : album.getMultimediaPictures()) {
            // A picture with no name appends "null", which the expected strings rely on.
            state.append(image.getName()).append('|');
        }
        return state.toString();
    }

    @Test
    public void youtubePagesByTokenUntilNoNextToken() {
        // The parser appends the key parameter to the album URL, and the stub matches URLs
        // exactly, so the registered URL must be the full one.
        String first = "http://h/yt?part=snippet&key=YOUR_GOOGLE_API_KEY";
        String item = "{'snippet': {'title': 'A', 'thumbnails': {'high': {'url': 'http://h/a.png'}},"
                + " 'resourceId': {'videoId': 'va'}}}";
        // The first page reports a total of 3, a next token p2, and a second item with no snippet.
        feed(first, "{'pageInfo': {'totalResults': 3}, 'nextPageToken': 'p2', 'items': [" + item + ", {}]}");
        // The continuation URL is the first URL plus the page token parameter.
        feed(first + "&pageToken=p2", "{'pageInfo': {'totalResults': 3}, 'items': [" + item + "]}");
        Album album = album("http://h/yt?part=snippet");
        parser.getImagesYoutube(album, false);
        assertEquals("3 p2 http://h/a.png false A|null|", state(album));  // the second item has no snippet
        // The link is built from the item's videoId.
        assertEquals("https://www.youtube.com/watch?v=va", album.getMultimediaPictures().get(0).getLink());
        // Continuing appends the second page's picture, and with no nextPageToken the next URL
        // becomes null; total and cover stay as they were.
        parser.getImagesYoutube(album, true);
        assertEquals("3 null http://h/a.png false A|null|A|", state(album));

        feed(first, "{'items': []}");  // no pageInfo
        parser.getImagesYoutube(album, false);
        assertTrue(album.isErrorAlbum());
    }

    @Test
    public void instagramCountsPagesAndEndKeepsTheAlbum() {
        String url = "http://h/v1/users/7/media/recent";
        String page = "'data': [{'caption': {'text': 'A'}, 'link': 'http://h/p1',"
                + " 'images': {'standard_resolution': {'url': 'http://h/1.jpg'}}}, {'caption': null,"
                + " 'link': 'http://h/p2', 'images': {'standard_resolution': {'url': 'http://h/2.jpg'}}}]";
        // The total, 4, comes from the user URL, which is the album URL without /media/recent.
        feed("http://h/v1/users/7?client_id=YOUR_INSTAGRAM_API_KEY", "{'data': {'media_count': 4}}");
        feed(url + "?client_id=YOUR_INSTAGRAM_API_KEY", "{'pagination': {'next_url': 'http://h/n2'}, " + page + "}");
        feed("http://h/n2", "{'pagination': {}, " + page + "}");
        Album album = album(url);
        parser.getImagesInstagram(album, false);
        // A null caption gives a null name, and the cover is the first image's URL.
        assertEquals("4 http://h/n2 http://h/1.jpg false A|null|", state(album));
        parser.getImagesInstagram(album, true);
        assertEquals("4 null http://h/1.jpg false A|null|A|null|", state(album));
        assertEquals(url, album.getExternalAlbumUrl());  // the feed ended, the album stays

        feed("http://h/n2", "{'data': [{'images': {}}]}");  // no link
        parser.getImagesInstagram(album, true);
        assertTrue(album.isErrorAlbum());
    }

    @Test
    public void facebookCountCoverPagesAndRequiredFields() {
        String photo = "'link': 'http://h/p', 'source': 'http://h/s.jpg', 'height': 600, 'width': 800";
        // The album URL without /photos gives the count and the cover photo id, and the cover's
        // source is fetched from graph.facebook.com using that id.
        feed("http://h/4", "{'cover_photo': '41', 'count': 3}");
        feed("http://graph.facebook.com/41", "{'source': 'http://h/cover.jpg'}");
        feed("http://h/4/photos", "{'paging': {'next': 'http://h/4/photos?after=2'},"
                + " 'data': [{'name': 'A', " + photo + "}, {" + photo + "}]}");
        feed("http://h/4/photos?after=2", "{'data': [{'name': 'C', " + photo + "}]}");
        Album album = album("http://h/4/photos");
        parser.getImagesFacebook(album, false);
        // The next URL is taken from paging.next.
        assertEquals("3 http://h/4/photos?after=2 http://h/cover.jpg false A|null|", state(album));
        parser.getImagesFacebook(album, true);
        assertEquals("3 null http://h/cover.jpg false A|null|C|", state(album));

        feed("http://h/4/photos", "{'data': [{'link': 'http://h/p', 'height': 1, 'width': 1}]}");  // no source
        parser.getImagesFacebook(album, false);
        assertTrue(album.isErrorAlbum());
    }

    @Test
    public void galredorNamesByLanguageSizesAndPriority() {
        // The second picture has a relative URL, no size and only a Spanish name.
        feed("http://h/g/1", "{'pictures': [{'name': {'es': 'Uno', 'en': 'One'}, 'url': 'http://h/1.png',"
                + " 'priority': 2, 'height': 30, 'width': 60}, {'name': {'es': 'Dos'}, 'url': 'f/2.png', 'priority': 1}]}");
        Album album = album("http://h/g/1");
        parser.getImagesGalredor(album);
        // The Galredor feed carries no total, so it stays 0; the second picture has no English
        // name, so its name is null.
        assertEquals("0 null http://h/1.png false One|null|", state(album));  // names in the device's language
        // The first picture keeps its given height of 30; the second, sized by none, reads 0.0 for
        // now.
        assertEquals("30.0 0.0", album.getMultimediaPictures().get(0).getHeigth() + " "
                + album.getMultimediaPictures().get(1).getWidth());  // no size: the bitmap's, later

        feed("http://h/g/1", "{'pictures': [{'url': 'http://h/1.png'}]}");  // no priority
        parser.getImagesGalredor(album);
        assertTrue(album.isErrorAlbum());
    }

    @Test
    public void anEmptyAlbumWithoutCoverIsNoError() {
        feed("http://h/g/2", "{'pictures': []}");
        // For this album the key follows the URL directly because it has no query of its own.
        feed("http://h/yt2&key=YOUR_GOOGLE_API_KEY", "{'pageInfo': {'totalResults': 0}, 'items': []}");
        feed("http://h/v1/users/8?client_id=YOUR_INSTAGRAM_API_KEY", "{'data': {'media_count': 0}}");
        feed("http://h/v1/users/8/media/recent?client_id=YOUR_INSTAGRAM_API_KEY", "{'pagination': {}, 'data': []}");
        Album galredor = album("http://h/g/2");
        Album youtube = album("http://h/yt2");
        Album instagram = album("http://h/v1/users/8/media/recent");
        parser.getImagesGalredor(galredor);
        parser.getImagesYoutube(youtube, false);
        parser.getImagesInstagram(instagram, false);
        // Empty feeds give total 0, no next URL, no cover, no error and no pictures.
        assertEquals("0 null null false ", state(galredor));
        assertEquals("0 null null false ", state(youtube));
        assertEquals("0 null null false ", state(instagram));
    }

    @Test
    public void soundcloudPlaylistTracksPagesAndEnd() {
        String key = "?client_id=YOUR_SOUNDCLOUD_API_KEY";
        // Tracks are paged 20 at a time by offset.
        String tracks = "http://h/playlists/5/tracks.json" + key + "&limit=20&offset=";
        // The playlist gives the total of 30 and the artwork from which the cover is built.
        feed("http://h/playlists/5.json" + key, "{'track_count': 30, 'artwork_url': 'http://h/c-large.jpg'}");
        feed(tracks + "0", "[{'title': 'Band - Song', 'artwork_url': 'http://h/t-large.jpg', 'id': 1,"
                + " 'duration': 1000, 'permalink_url': 'http://h/t1', 'streamable': true, 'stream_url': 'http://h/s1',"
                + " 'downloadable': true, 'download_url': 'http://h/d1'}, {'title': 'Intro', 'artwork_url': null,"
                + " 'id': 2, 'duration': 10, 'permalink_url': 'http://h/t2', 'streamable': false, 'downloadable': false}]");
        feed(tracks + "20", "[]");
        Album album = album("http://h/playlists/5");
        parser.getImagesSouncloud(album, false);
        // The cover swaps -large for -t500x500, and the next URL is the first page's URL with 20
        // appended, reading offset=020. "Band - Song" splits into the artist "Band " and the name
        // " Song", which gives the double space; "Intro" keeps its whole title.
        assertEquals("30 " + tracks + "020 http://h/c-t500x500.jpg false  Song|Intro|", state(album));
        Image song = album.getMultimediaPictures().get(0);
        Image intro = album.getMultimediaPictures().get(1);
        // The streamable and downloadable song gets its stream and download URLs with the key
        // added; the intro is neither, so it has no artist, no link and no download URL.
        assertEquals("Band  http://h/t-t500x500.jpg http://h/s1" + key + " http://h/d1" + key + " null null null",
                song.getArtistSouncloud() + " " + song.getUrl() + " " + song.getLink() + " "
                + song.getDownloadURLSoundCloud() + " " + intro.getArtistSouncloud() + " " + intro.getLink()
                + " " + intro.getDownloadURLSoundCloud());  // the intro is opened on SoundCloud instead
        // A track with null artwork gets the default artist image.
        assertTrue(intro.getUrl().endsWith(ArtistAdapter.getDefaultArtistImage(parser.applicationClass)));
        parser.getImagesSouncloud(album, true);  // past the last track: "[]"
        // The empty page sets the total to the two tracks loaded and leaves the next URL
        // unchanged.
        assertEquals("2 " + tracks + "020 http://h/c-t500x500.jpg false  Song|Intro|", state(album));
        // Reaching the end clears the album's external URL.
        assertNull(album.getExternalAlbumUrl());
    }
}
