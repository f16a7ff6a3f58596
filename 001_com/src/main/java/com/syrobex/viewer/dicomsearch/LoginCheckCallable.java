/*
 * Runs a login flow against the server and user of one data source and returns a Boolean telling
 * whether a session was renewed for that same user and host. The flag array is shared with
 * LoginCheckListener, which writes it while the login profile is applied.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.InitialisationParameters;
import Viewer.Gui.Mainframe.InitialisationParametersFactory;
import Viewer.Gui.Mainframe.LoginFlow;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider;

import java.net.URL;
import java.util.concurrent.Callable;

class LoginCheckCallable implements Callable {

    final DataSource dataSource;
    final SearchController controller;

    LoginCheckCallable(SearchController controller, DataSource dataSource) {
        this.controller = controller;
        this.dataSource = dataSource;
    }

    @Override
    public Object call() throws Exception {
        // A one-element array lets the listener write the result; it stays false if no profile is
        // ever applied.
        final boolean[] renewed = new boolean[]{false};
        URL serverUrl = IntelePacsDataSourceProvider.getServerUrl(dataSource);
        String userId = IntelePacsDataSourceProvider.getUserId(dataSource);
        InitialisationParameters params = InitialisationParametersFactory.createForUrl(serverUrl, userId);
        LoginFlow login = new LoginFlow(new LoginCheckListener(this, params, renewed, userId, serverUrl));
        login.startLogin();
        // Read right after startLogin returns, so the value is whatever the listener had set by
        // then.
        return new Boolean(renewed[0]);
    }
}
