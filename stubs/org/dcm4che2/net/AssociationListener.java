// Stand-in for dcm4che2 (not served by Maven Central): told of each association an application
// entity accepts and of each that closes.
package org.dcm4che2.net;

public interface AssociationListener {

    void associationAccepted(AssociationAcceptEvent event);

    void associationClosed(AssociationCloseEvent event);
}
