// Stand-in for dcm4che2 (not served by Maven Central): an association of an application entity
// (the source) was closed.
package org.dcm4che2.net;

import java.util.EventObject;

public class AssociationCloseEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Association mAssociation;

    public AssociationCloseEvent(NetworkApplicationEntity source, Association association) {
        super(source);
        mAssociation = association;
    }

    public Association getAssociation() {
        return mAssociation;
    }
}
