package phone;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app the way the phone does, not one of the tests: a phone with a front and a back
 * camera, mounted storage and a network (Robolectric's), the app's launcher activity started from
 * the manifest, its first-run setup let finish; it prints what the screen shows and saves a
 * picture of it to target/main-screen.png. With -Dsearch.url=ADDRESS it first points the app's
 * image search at that address (see ImageSearchServer).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Host.cameras("1280x720,640x480,320x240", "1280x720,640x480", "1920x1080,1280x720,640x480", null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String searchUrl = System.getProperty("search.url");
        if (searchUrl != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("com.mg.verbalizer.adfree.prefs", Context.MODE_PRIVATE)
                    .edit().putString("searchurl", searchUrl).commit();
        }
        Activity activity = Host.launch();

        System.out.println("Started " + activity.getLocalClassName() + (activity.isFinishing() ? ", which ended" : ""));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/main-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }

    /** The shown views that have an id of the app's, with their place on the screen. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ") at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
