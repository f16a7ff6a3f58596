// Stand-in for dcm4che2 (not served by Maven Central): an association of an application entity
// (the source) was accepted.
package org.dcm4che2.net;

import java.util.EventObject;

public class AssociationAcceptEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Association mAssociation;

    public AssociationAcceptEvent(NetworkApplicationEntity source, Association association) {
        super(source);
        mAssociation = association;
    }

    public Association getAssociation() {
        return mAssociation;
    }
}
