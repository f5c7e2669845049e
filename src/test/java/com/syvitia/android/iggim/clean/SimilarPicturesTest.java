/*
 * Checks that opening the junk list groups near-identical camera pictures. The picture helper
 * draws 64×64 PNGs into TrashConstants.DCIM_CAMERA_PATH. The test writes two pictures whose black
 * bands differ by four columns and one whose band lies on the other half. It then opens
 * TrashListActivity with the Intent IntentUtil.startTrashList starts, polls SimilarData until
 * groups are stored, and expects exactly one group holding the first two paths.
 */
package com.syvitia.android.iggim.clean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.syvitia.android.iggim.clean.utils.SimilarData;
import com.syvitia.im.core.constant.TrashConstants;
import com.syvitia.testing.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/** Runs alone (pom: native-graphics): the picture hashes need real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPicturesTest {

    /** A white picture with a black band from left to right. */
    private static void picture(String name, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        // The band covers columns left to right at full height, so a.png (0–32) and b.png (0–36)
        // differ in 4 of 64 columns, while c.png (32–64) is black where a.png is white.
        canvas.drawRect(left, 0, right, 64, black);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The quality value has no effect on lossless PNG; the file must be a real encoded image
        // because the scan reads it from disk.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // mkdirs creates the camera folder on the first call and does nothing harmful on later
        // ones, when it already exists.
        new File(TrashConstants.DCIM_CAMERA_PATH).mkdirs();
        Files.write(new File(TrashConstants.DCIM_CAMERA_PATH, name).toPath(), png.toByteArray());
    }

    @Test
    public void openingTheJunkListGroupsLookAlikeCameraPictures() throws Exception {
        picture("a.png", 0, 32);
        picture("b.png", 0, 36);
        picture("c.png", 32, 64);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startTrashList(home, 3);
        Robolectric.buildActivity(TrashListActivity.class, shadowOf(home).getNextStartedActivity()).setup();

        // The grouping finishes in the background, so the test polls until loadSimilarData is
        // non-empty and then reads it again for the checks.
        StandInServer.waitFor(() -> !SimilarData.INSTANCE.loadSimilarData().isEmpty());
        HashMap<String, ArrayList<String>> groups = SimilarData.INSTANCE.loadSimilarData();
        assertEquals(1, groups.size());
        ArrayList<String> group = groups.values().iterator().next();
        // Sorting makes the comparison independent of the order in which the scan added paths.
        Collections.sort(group);
        assertEquals(Arrays.asList(TrashConstants.DCIM_CAMERA_PATH + "/a.png", TrashConstants.DCIM_CAMERA_PATH + "/b.png"), group);
    }
}
