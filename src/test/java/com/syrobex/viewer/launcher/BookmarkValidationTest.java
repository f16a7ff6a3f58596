package com.syrobex.viewer.launcher;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.swing.JTextField;

import org.junit.Test;

import sun.misc.Unsafe;

/**
 * Edit Bookmarks > Add... with the server address left empty: the validation task OK starts answers
 * the dialog's invalid-URL message, which ValidationResultCallback shows. The dialog is made without
 * its window, which needs a display.
 */
public class BookmarkValidationTest {
    @Test
    public void emptyAddressGivesTheInvalidUrlMessage() throws Exception {
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        BookmarkDialog dialog = (BookmarkDialog) ((Unsafe) unsafe.get(null)).allocateInstance(BookmarkDialog.class);
        dialog.urlField = new JTextField("");

        assertEquals("<html>Invalid URL: .</html>", new UrlValidationCallable(dialog).call());
    }
}
