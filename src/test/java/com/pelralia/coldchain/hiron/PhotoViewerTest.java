/*
 * Checks two things: BigPhotoActivity's paging title, its delete-with-confirm step and the photos
 * it returns, and that Glide loads GlideUrl models through the app's OkHttpUrlLoader. The photos
 * are real 40x30 PNG files in a JUnit temporary folder, so the viewer has images it can decode.
 */
package com.pelralia.coldchain.hiron;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.pelralia.coldchain.hiron.data.bean.Photo;
import com.pelralia.coldchain.hiron.glide.OkHttpUrlLoader;
import com.pelralia.coldchain.hiron.ui.activity.common.BigPhotoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Scanner;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo viewer, and Glide's URL loading over OkHttp. */
public class PhotoViewerTest extends AppTestBase {
    /**
     * TemporaryFolder creates a fresh directory for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a blank PNG named after the photo and builds a Photo pointing at its absolute path.
     */
    private Photo photo(String name) throws Exception {
        File file = folder.newFile(name + ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        Photo photo = new Photo();
        photo.setName(name);
        photo.setPhotoPath(file.getAbsolutePath());
        return photo;
    }

    @Test
    public void deletingAPhotoReturnsTheRest() throws Exception {
        ArrayList<Photo> photos = new ArrayList<>();
        for (String name : new String[]{"p0", "p1", "p2"}) {
            photos.add(photo(name));
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The viewer is started for a result at position 1 with request code 19; the started
        // intent is then launched by hand.
        BigPhotoActivity.launchForResult(caller, photos, true, 1, 19);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(19, started.requestCode);

        BigPhotoActivity viewer = launch(BigPhotoActivity.class, started.intent);
        TextView title = viewer.findViewById(R.id.tv_title);
        // The title is the 1-based position over the count: position 1 of 3 reads "2/3".
        assertEquals("2/3", title.getText().toString());
        RecyclerView pages = viewer.findViewById(R.id.rv_photo);
        // The test waits until page 1 has a holder and its ImageView holds a drawable, meaning the
        // image has loaded.
        waitUntil(() -> {
            RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(1);
            return page != null && ((ImageView) page.itemView).getDrawable() != null;
        });

        tap(viewer.findViewById(R.id.tv_right));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.dialog_delete_title), ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        tap(confirm.findViewById(R.id.tv_confirm));
        // Deleting p1 leaves p0 and p2, and p2 now sits at position 1: "2/2".
        assertEquals("2/2", title.getText().toString());
        // p2 is now the last page: deleting it too shows p0 as 1/1
        tap(viewer.findViewById(R.id.tv_right));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("1/1", title.getText().toString());

        // Back ends the viewer with RESULT_OK, and getPhotos reads the remaining list from its
        // result intent.
        viewer.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        ArrayList<Photo> left = BigPhotoActivity.getPhotos(shadowOf(viewer).getResultIntent());
        assertEquals(1, left.size());
        assertEquals("p0", left.get(0).getName());
    }

    @Test
    public void glideFetchesUrlsOverOkHttp() throws Exception {
        ModelLoader<GlideUrl, InputStream> loader =
                Glide.buildModelLoader(GlideUrl.class, InputStream.class, RuntimeEnvironment.getApplication());
        // Glide's registry must return the app's loader for GlideUrl to InputStream.
        assertTrue(loader instanceof OkHttpUrlLoader);
        // The fetcher loads the stub's app-version.json directly, with no image decoding.
        InputStream in = loader.getResourceFetcher(new GlideUrl(server.url() + "files/app-version.json"), 0, 0)
                .loadData(Priority.NORMAL);
        // The delimiter \A makes the Scanner return the whole stream as one token.
        String body = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        // The body is used as the failure message, so a failure shows what the server returned.
        assertTrue(body, body.contains("androidVersionCode"));
    }
}
