/*
 * Exercises the app database module on a freshly started core. Notes, hidden apps and trash
 * white-list entries are each saved, read back by their keys, and deleted. setUp restarts the core
 * singletons before every test, so each test gets the module from a new CoreService.
 */
package com.syvitia.im.core.module.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvitia.im.core.CoreTestSupport;
import com.syvitia.im.core.dao.model.NoteInfoEntity;
import com.syvitia.im.core.dao.model.TrashWhiteListInfo;
import com.syvitia.im.core.module.CoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDBModuleTest {
    private AppDBModule db;

    @Before
    public void setUp() {
        CoreTestSupport.startCore();
        db = CoreService.getInstance().getAppDbModule();
    }

    @Test
    public void notesAreStoredAndReadNewestFirst() {
        NoteInfoEntity older = new NoteInfoEntity(null, 1000L, 1000L, "buy milk");
        NoteInfoEntity newer = new NoteInfoEntity(null, 2000L, 3000L, "call mum");
        db.saveNoteInfo(older);
        db.saveNoteInfo(newer);

        // With a limit of 1, only the note saved second is returned.
        List<NoteInfoEntity> notes = db.getRecentNotes(1);
        assertEquals(1, notes.size());
        assertEquals("call mum", notes.get(0).getNoteContent());
        // Notes are looked up and deleted by their create time.
        assertEquals("buy milk", db.getNoteInfo(older.getCreateTime()).getNoteContent());

        db.deleteNoteInfo(newer.getCreateTime());
        // Deleting the newer note leaves exactly the older one.
        assertEquals(1, db.getNoteInfoList().size());
    }

    @Test
    public void aHiddenAppIsHiddenUntilShownAgain() {
        // Hiding is keyed by package name, and the label is stored alongside it.
        db.addHideApp("com.example.mail", "Mail");
        assertTrue(db.isAppHidden("com.example.mail"));
        assertTrue(db.getHasHideApps());
        assertEquals("Mail", db.getHideAppList().get(0).getAppLabel());

        db.deleteHideAppByPackage("com.example.mail");
        assertFalse(db.isAppHidden("com.example.mail"));
    }

    @Test
    public void aTrashWhiteListEntryIsFoundByPathAndType() {
        // The type 4 given here must match the type passed to findTrashInfo below.
        TrashWhiteListInfo entry = new TrashWhiteListInfo(null, "/sdcard/Download/a.apk", "com.example.game", "a.apk",
                null, 4, 0, 5000L);
        db.saveTrashInfo(entry);

        TrashWhiteListInfo found = db.findTrashInfo("/sdcard/Download/a.apk", 4);
        assertEquals("com.example.game", found.getPackageName());
        // The APK white list is keyed by file path.
        assertTrue(db.getApkWhiteListByPath().containsKey("/sdcard/Download/a.apk"));

        db.deleteTrashInfo(found.get_id());
        // The count is a long, hence 0L. It reaches zero once the only entry is deleted.
        assertEquals(0L, db.getTrashInfoTotalCount());
    }
}
