/*
 * Manual demonstration of the bookmark dialogs. It edits a sample bookmark and prints its verbose
 * description, or "CANCELLED!" when the edit dialog returns null. It then opens the new-bookmark
 * dialog and exits the JVM. A headless display or a bad sample URL prints a stack trace instead.
 */
package com.syrobex.viewer.launcher;

import java.awt.HeadlessException;
import java.net.MalformedURLException;

import javax.swing.JFrame;

final class LauncherDemo implements Runnable {
    @Override
    public void run() {
        try {
            final ServerBookmark example = new ServerBookmark("Northwind Imaging Ltd.", "DEMOSRV2",
                    ServerBookmark.parseUrl("http://demosrv2.example"), false);
            if (null != BookmarkDialog.showEditBookmarkDialog(new JFrame(), example,
                    ServerBookmarkFrame.URL_VALIDATOR)) {
                System.out.println(example.describeWithUrl());
            } else {
                System.out.println("CANCELLED!");
            }
            BookmarkDialog.showNewBookmarkDialog(new JFrame(), ServerBookmarkFrame.URL_VALIDATOR);
            System.exit(0);
        } catch (HeadlessException he) {
            he.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
