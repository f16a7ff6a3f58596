/*
 * Supplies a chat window title from a workstation record, using its location when set and its name
 * otherwise.
 */
package com.syrobex.viewer.im.chat;

import StringUtilities.StringCheck;

import com.syrobex.viewer.im.WorkstationInfo;

final class AccountTitleSource implements ChatTitleSource {
    final WorkstationInfo account;

    AccountTitleSource(WorkstationInfo account) {
        this.account = account;
    }

    @Override
    public String getTitle() {
        String loc = account.getWorkstationLocation();
        // A blank location falls back to the name, even if that name is itself blank.
        return StringCheck.isStringBlank(loc) ? account.getWorkstationName() : loc;
    }
}
