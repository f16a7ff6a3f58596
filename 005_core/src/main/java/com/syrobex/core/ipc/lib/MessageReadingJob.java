package com.syrobex.core.ipc.lib;

import com.syrobex.common.utilities.lib.ServiceAtApplication;

import java.util.UUID;

/**
 * Marks a class as a job that is associated to a particular
 * {@link ServiceAtApplication} mailbox, and reads from that mailbox.
 *
 */
public interface MessageReadingJob {

    /**
     * This identifies the service whose mailbox the job reads.
     */
    ServiceAtApplication getService();
    UUID getMailbox();

}
