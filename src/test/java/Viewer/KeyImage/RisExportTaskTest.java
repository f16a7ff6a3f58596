package Viewer.KeyImage;

import static Viewer.Unconstructed.allocate;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Send Key Image(s) to RIS: an export that fails keeps the composer's key images and the composer
 * open, so the user can send them again.
 */
public class RisExportTaskTest {

    @Test
    public void aFailedExportKeepsTheKeyImages() throws Exception {
        Composer composer = (Composer) allocate(Composer.class);
        composer.session = (Session) allocate(Session.class);
        KeyImageExport export = (KeyImageExport) allocate(KeyImageExport.class);
        RisExportTask task = new RisExportTask(composer, export, composer);
        try {
            task.call();
        } catch (Exception e) {
            // the export fails part way, as when the RIS folder cannot be written
        }
        task.finished();

        assertFalse(composer.session.removed);
        assertFalse(composer.hidden);
    }

    static class Session extends KeyImageSession {
        boolean removed;

        Session() {
            super(null);
        }

        @Override
        void removeAllKeyImagesSilently() {
            removed = true;
        }
    }

    static class Composer extends KeyImageComposerFrame {
        Session session;
        boolean hidden;

        Composer() {
            super(null);
        }

        @Override
        public KeyImageSession getKeyImageSession() {
            return session;
        }

        @Override
        public void hideFrame() {
            hidden = true;
        }
    }
}
