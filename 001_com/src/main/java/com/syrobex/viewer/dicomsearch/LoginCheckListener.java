/*
 * Session initializer used by LoginCheckCallable. When a login profile is applied, it records in
 * the shared flag whether the new session belongs to the expected user on the expected host, then
 * continues with the normal profile handling.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.SessionInitializer;

import com.syrobex.viewer.launcher.ServerBookmark;

import java.net.URL;

class LoginCheckListener extends SessionInitializer {

    final boolean[] renewed;
    final String userId;
    final URL serverUrl;
    final LoginCheckCallable callable;

    LoginCheckListener(LoginCheckCallable callable, InitialisationParameters params, boolean[] renewed, String userId, URL serverUrl) {
        super(params);
        this.callable = callable;
        this.renewed = renewed;
        this.userId = userId;
        this.serverUrl = serverUrl;
    }

    @Override
    public void applyLoginProfile(ServerBookmark profile) {
        renewed[0] =
                session.getUsername().equals(userId) && session.getBaseUrl().getHost().equals(serverUrl.getHost());
        super.applyLoginProfile(profile);
    }

    @Override
    public void endSession() {
        // Only logs, without calling the superclass, and leaves the flag at its current value.
        Viewer.Util.Log.trace("Login unsuccessful for user:" + userId + " and URL:" + serverUrl + " session has not been renewed!");
    }
}
