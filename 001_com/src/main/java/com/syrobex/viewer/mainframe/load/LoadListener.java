/*
 * Callback contract for a finished lookup: successes arrive split into online and nearline lists,
 * errors arrive separately.
 */
package com.syrobex.viewer.mainframe.load;

import java.util.List;

public interface LoadListener {
    void onLoaded(List online, List nearline);

    void onFailed(List exceptions);
}
