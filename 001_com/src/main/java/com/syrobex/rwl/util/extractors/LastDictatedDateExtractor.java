/*
 * Finds the latest recording date among an order's audio entries recorded by one configured
 * username. It returns null when no entry matches. Audio comes from
 * WorklistOrderUtils.extractWorklistAudioInfo, called with false as its second argument.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.util.Date;
import java.util.List;

public class LastDictatedDateExtractor implements WorklistOrderComparableExtractor {

    /**
     * Compared with String.equals against each recorder's username, so the match is exact and
     * case-sensitive.
     */
    private final String mUsername;

    /**
     * Extracts the most recent recording date among the audio recorded by the given user.
     */
    public LastDictatedDateExtractor(final String username) {
        mUsername = username;
    }

    @Override
    public Date extractValue(final WorklistOrder worklistOrder) {
        final List<WorklistAudioInfo> audioList =
                WorklistOrderUtils.extractWorklistAudioInfo(worklistOrder, false);

        Date lastDictatedDate = null;

        if (!audioList.isEmpty()) {

            for (final WorklistAudioInfo audioInfo : audioList) {
                final WorklistUser user =
                        (WorklistUser) audioInfo.getProperty(WorklistAudioInfo.RecordedBy);

                // Entries with no recorder are skipped, so they can never match the username.
                if (user == null) {
                    continue;
                }

                final Date audioInfoDate = audioInfo.getRecordingDate();
                // Check if recording date is not null
                if ((audioInfoDate != null)
                        && user.getUsername().equals(mUsername)
                        && ((lastDictatedDate == null)
                        || (lastDictatedDate.before(audioInfoDate)))) {
                    // Only a strictly later date replaces the current one, and entries with no
                    // date are never considered: matching recordings at 09:00 and then 08:00 leave
                    // 09:00.
                    lastDictatedDate = audioInfoDate;
                }
            }
        }
        return lastDictatedDate;
    }

}
