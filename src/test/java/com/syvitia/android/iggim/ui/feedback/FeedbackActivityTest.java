/*
 * Covers the feedback screen against StandInServer, with a fresh server and sign-in before each
 * test and the server closed after it. The first test registers an image picker so the add-image
 * request resolves, waits for the feedback type to load, and checks that submit is enabled only
 * once text is typed. It then returns a file as the picked image, submits, and inspects the
 * server's stored feedback line and its one uploaded file. The second test pastes 2000 characters
 * at once and expects the field and its counter to stop at 500.
 */
package com.syvitia.android.iggim.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.syvitia.android.iggim.R;
import com.syvitia.im.core.api.ApiHttp;
import com.syvitia.testing.Screens;
import com.syvitia.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private StandInServer server;

    @Before
    public void signIn() throws Exception {
        // A new server per test keeps the kept feedback and uploads of one test out of the next.
        server = new StandInServer();
        ApiHttp.Companion.setBaseUrl(server.base + "/");
        Screens.signIn();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void textImageAndLogReachTheServerOnlyOnceTextIsWritten() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both permissions up front so the screen's permission checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK);
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        packages.addIntentFilterForActivity(gallery, pick);

        FeedbackActivity feedback = Screens.open("/setting/feedback");
        TextView type = feedback.findViewById(R.id.ap);
        // The type label starts as the default string; once it differs, the types have come from
        // the server.
        StandInServer.waitFor(() -> !type.getText().toString().equals(feedback.getString(R.string.lbl_feedback_type)));
        TextView submit = feedback.findViewById(R.id.Vo);
        assertFalse(submit.isEnabled());
        ((EditText) feedback.findViewById(R.id.G4)).setText("Icons are too small");
        assertTrue(submit.isEnabled());

        // Called directly with a FeedbackImgInfo of two nulls to trigger the image picker.
        feedback.onAddImageRequested(new FeedbackImgInfo(null, null));
        ShadowActivity.IntentForResult picker = shadowOf(feedback).getNextStartedActivityForResult();
        File image = File.createTempFile("shot", ".png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The result goes back for the exact intent that was started, which is how receiveResult
        // matches it to the pending request.
        shadowOf(feedback).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        feedback.onSubmit(submit);
        // Submitting sends the text and image and then finishes the screen, so the test polls for
        // that before reading the server state.
        StandInServer.waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.Hf), ShadowToast.getTextOfLatestToast());
        String kept = server.kept("feedback.jsonl");
        // The line must hold both the text and a path under /upload/feedback/, showing the image
        // link was sent with the text.
        assertTrue(kept, kept.contains("Icons are too small") && kept.contains("/upload/feedback/"));
        // Exactly one file means the image was uploaded once.
        try (Stream<?> uploads = Files.list(server.state.resolve("uploads"))) {
            assertEquals(1, uploads.count());
        }
        // the upload is named by the MD5 of what was sent
        try (Stream<Path> uploads = Files.list(server.state.resolve("uploads"))) {
            Path upload = uploads.findFirst().get();
            byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(upload));
            // BigInteger(1, md5) reads the digest as positive, and %032x pads to 32 hex digits, so
            // a digest whose first byte is 0x0a still prints with its leading 0.
            assertTrue(upload.toString(), upload.getFileName().toString().contains(String.format("%032x", new BigInteger(1, md5))));
        }
    }

    @Test
    public void pastingFarMoreThanTheCapKeepsTheFirst500Characters() {
        FeedbackActivity feedback = Screens.open("/setting/feedback");
        EditText text = feedback.findViewById(R.id.G4);
        text.requestFocus();
        // 21 characters times 100 gives 2100, cut to 2000, four times the cap.
        String pasted = "Icons are too small. ".repeat(100).substring(0, 2000);
        // Inserting into the editable at the cursor runs the field's input filters, as a paste
        // does.
        text.getText().insert(text.getSelectionStart(), pasted);

        assertEquals(pasted.substring(0, 500), text.getText().toString());
        // The counter shows the current length over the cap, both 500 after the cut.
        assertEquals("500/500", ((TextView) feedback.findViewById(R.id.Co)).getText().toString());
    }
}
