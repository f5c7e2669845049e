/*
 * Covers notes on the minus-one page, from the presenter up to the card and list screens.
 * NoteContentPresenter saves, loads and deletes NoteInfoEntity rows in the app database and
 * reports each loaded note through a callback. The card's buttons and the list screen open the
 * editor or the list, and the editor's delete path, confirmed through a dialog, removes the row.
 * RxJava's new-thread and main-thread schedulers are swapped for trampoline so the presenter's
 * work runs on the test thread.
 */
package com.syvitia.android.iggim.ui.desktop.negative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.skylauncher.LauncherTestSupport;
import com.syvitia.android.iggim.R;
import com.syvitia.android.iggim.ui.desktop.negative.card.CardNoteView;
import com.syvitia.android.iggim.ui.desktop.negative.presenter.impl.NoteContentPresenter;
import com.syvitia.app.framework.router.RouterManage;
import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.im.core.dao.model.NoteInfoEntity;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private Application app;

    @Before
    public void setUp() {
        CoreTestSupport.startCore();
        app = RuntimeEnvironment.getApplication();
        // Trampoline runs each task on the calling thread, so results are there when a call
        // returns.
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Resetting puts back the default schedulers so other test classes see real threading.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void aSavedNoteLoadsBackAndADeletedOneLoadsAsANewEmptyNote() {
        List<NoteInfoEntity> shown = new ArrayList<>();
        // Every note the presenter loads is appended to shown, in order.
        NoteContentPresenter presenter = new NoteContentPresenter(shown::add);
        NoteInfoEntity note = new NoteInfoEntity();
        note.setCreateTime(0L);
        note.setNoteContent("Buy milk");
        presenter.saveNote(note);
        // The id is read only after saveNote, whatever create time the save left in the note.
        long id = note.getCreateTime();

        presenter.loadNote(id);
        assertEquals("Buy milk", shown.get(0).getNoteContent());

        presenter.deleteNote(id);
        assertNull(CoreService.getInstance().getAppDbModule().getNoteInfo(id));
        // Loading a deleted id yields a fresh note with create time 0 and empty text, as the
        // second callback entry.
        presenter.loadNote(id);
        assertEquals(0L, (long) shown.get(1).getCreateTime());
        assertEquals("", shown.get(1).getNoteContent());
    }

    @Test
    public void theNoteCardsNewButtonOpensTheEditorAndItsListButtonTheList() {
        // The card is built only after the router and skin manager are set up for this
        // application.
        RouterManage.init(app);
        SkinManager.getInstance().init(app);
        CardNoteView card = new CardNoteView(app);

        // The first click must start the note editor and the second the note list.
        card.findViewById(R.id.Hp).performClick();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(NoteContentActivity.class.getName(), editor.getComponent().getClassName());

        card.findViewById(R.id.Gp).performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(NoteListActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void theNoteListsNewOpensTheEditorAndATappedNoteOpensWithItsTextAndDelete() {
        // This one saved note becomes the list's first row.
        saveNote("Buy milk");

        NoteListActivity list = Screens.open("/desk/note_list");
        // Laying out the screen makes its rows and texts findable.
        View listRoot = LauncherTestSupport.layout(list);
        assertNotNull(LauncherTestSupport.findText(listRoot, "Notes"));
        LauncherTestSupport.findText(listRoot, "New").performClick();
        assertEquals(NoteContentActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ((RecyclerView) list.findViewById(R.id.je)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The editor is built from the intent the row tap started, so it opens on that note.
        NoteContentActivity editor = Screens.start(shadowOf(app).getNextStartedActivity());
        assertEquals("Buy milk", ((EditText) editor.findViewById(R.id.H4)).getText().toString());
        // A note that already exists shows a Delete button.
        assertNotNull(LauncherTestSupport.findText(editor.getWindow().getDecorView(), "Delete"));
    }

    @Test
    public void anEditedNoteThatIsDeletedStaysDeleted() {
        long id = saveNote("Buy milk").getCreateTime();

        NoteListActivity list = Screens.open("/desk/note_list");
        LauncherTestSupport.layout(list);
        ((RecyclerView) list.findViewById(R.id.je)).findViewHolderForAdapterPosition(0).itemView.performClick();
        NoteContentActivity editor = Screens.start(shadowOf(app).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.H4)).setText("Buy milk and eggs");

        // The changed text is not saved first; the delete is confirmed with OK in the latest
        // dialog.
        LauncherTestSupport.findText(editor.getWindow().getDecorView(), "Delete").performClick();
        LauncherTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        // Idling runs whatever the confirmation posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.isFinishing());
        // The row must stay gone even though the text was edited just before.
        assertNull(CoreService.getInstance().getAppDbModule().getNoteInfo(id));
    }

    /** Saves a note as the editor does; its create time is its id. */
    private static NoteInfoEntity saveNote(String text) {
        NoteInfoEntity note = new NoteInfoEntity();
        note.setCreateTime(0L);
        note.setNoteContent(text);
        // A callback that ignores loaded notes, since only the save is needed.
        new NoteContentPresenter(shown -> { }).saveNote(note);
        return note;
    }
}
