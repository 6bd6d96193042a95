/*
 * Drives the image search from start to finish: three generated images are served by
 * ImageSearchServer, the app's search setting is pointed at that server, and the search screen is
 * opened from the main screen's celebrity button. The test types a query and waits until the grid
 * holds the matching images and each is in the loader's disk cache. It then picks one and expects
 * that picture to reach the crop screen. Last, it expects the warning toasts when the server stops
 * answering and when there is no active network.
 */
package com.mg.verbalizer.adfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.GridView;

import com.mg.verbalizer.adfree.utils.AppPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import phone.ImageSearchServer;
import phone.Host;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchTest {

    /**
     * Sends Enter as a down and then an up event, the pair a real keyboard delivers, so the search
     * starts whichever of the two the field reacts to.
     */
    static void search(SearchActivity search, String words) {
        search.txtSearchText.setText(words);
        search.txtSearchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.txtSearchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchFillsTheGridAndTheChosenImageOpensInTheCropScreen() throws Exception {
        // Both cameras get the same two preview sizes and no video sizes, which is enough for the
        // launch to reach the main screen.
        Host.cameras("1280x720,640x480", null, "1280x720,640x480", null);
        MainActivity main = (MainActivity) Host.launch();
        ShadowActivity shadowMain = shadowOf(main);
        File folder = new File(main.getFilesDir(), "server");
        // The widths 200, 300 and 100 tell the files apart later. The query "red car" matches the
        // first two names but not "red tree.png".
        Phone.photo(new File(folder, "red car.png"), 200, 100);
        Phone.photo(new File(folder, "old red car.png"), 300, 100);
        Phone.photo(new File(folder, "red tree.png"), 100, 100);
        // Port 0 lets the system choose a free port; searchUrl() reads back the one actually
        // bound.
        ImageSearchServer server = new ImageSearchServer(folder, 0);
        // Written to the same preferences file and key the app reads, and before the search screen
        // opens, so the app's first request already goes to the local server.
        main.getSharedPreferences(AppPreferences.GENERAL_PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppPreferences.KEY_SEARCH_URL, server.searchUrl()).commit();

        main.imageViewCelebrity.performClick();
        // The click only records a start-for-result under Robolectric, so the test builds the
        // search screen itself from the captured intent.
        Intent asked = shadowMain.getNextStartedActivityForResult().intent;
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked).setup().get();
        search(search, "red car");
        final GridView grid = search.viewImages;
        // Two cells are expected because only two file names hold both query words.
        Host.waitFor(() -> grid.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            final String url = (String) grid.getChildAt(i).getTag();
            // Each cell's tag is its image address; waiting for the disk cache entry makes sure
            // the download has finished before any cell is clicked.
            Host.waitFor(() -> ImageLoader.getInstance().getDiskCache().get(url).exists());
        }
        // The server sorts file names, so "old red car.png" is listed before "red car.png". The
        // space is sent as %20, which makes this the exact first address.
        assertEquals(server.searchUrl().replace("search", "images/old%20red%20car.png"), grid.getChildAt(0).getTag());

        // Position 1 is "red car.png", the 200x100 image.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(search.isFinishing());
        // Robolectric does not carry the result back on its own, so it is handed to the main
        // screen by hand. That is what makes the main screen start the crop screen.
        shadowMain.receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        CropActivity crop = Phone.cropScreen(shadowMain.getNextStartedActivity());
        // A width of 200 shows that the clicked file, not its 300-wide neighbour, reached the crop
        // view.
        assertEquals(200, ((CropImageView) crop.findViewById(R.id.image)).getBitmap().getWidth());

        // no answer from the server
        server.stop();
        // Reuses the first request's intent. With the server stopped, the search gets no answer.
        final SearchActivity again = Robolectric.buildActivity(SearchActivity.class, asked).setup().get();
        search(again, "car");
        Host.waitFor(() -> "No images found, please check your network connection or try another search criteria!"
                .equals(ShadowToast.getTextOfLatestToast()));

        // no network
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the click is expected to be refused with a toast rather than
        // open the search screen.
        main.imageViewCelebrity.performClick();
        assertEquals("You must have a valid internet connection to use this feature!", ShadowToast.getTextOfLatestToast());
    }
}
