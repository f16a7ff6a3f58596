// Stand-in for the com.archimed.dicom toolkit: one presentation context of an association, as
// proposed (abstract syntax and transfer syntaxes) and as answered (result, accepted syntax).
package com.archimed.dicom.network;

import com.archimed.dicom.UIDEntry;

import java.util.ArrayList;
import java.util.List;

public class PresentationContext {
    public static final int ACCEPTANCE = 0;
    public static final int USER_REJECTION = 1;
    public static final int ABSTRACT_SYNTAX_NOT_SUPPORTED = 3;
    public static final int TRANSFER_SYNTAXES_NOT_SUPPORTED = 4;

    private final int mID;
    private final UIDEntry mAbstractSyntax;
    private final List<UIDEntry> mProposedTS = new ArrayList<UIDEntry>();
    private UIDEntry mAcceptedTS;
    private int mResult = ACCEPTANCE;

    public PresentationContext(int id, UIDEntry abstractSyntax) {
        mID = id;
        mAbstractSyntax = abstractSyntax;
    }

    public int getID() {
        return mID;
    }

    public UIDEntry getAbstractSyntax() {
        return mAbstractSyntax;
    }

    public List getProposedTS() {
        return mProposedTS;
    }

    void addProposedTS(UIDEntry ts) {
        mProposedTS.add(ts);
    }

    public UIDEntry getAcceptedTS() {
        return mAcceptedTS;
    }

    void setAcceptedTS(UIDEntry ts) {
        mAcceptedTS = ts;
    }

    public int getResult() {
        return mResult;
    }

    void setResult(int result) {
        mResult = result;
    }

    public String toString() {
        return "PC " + mID + " " + (mAbstractSyntax == null ? "" : mAbstractSyntax.getName()) + " result " + mResult
            + (mAcceptedTS == null ? " proposed " + mProposedTS : " " + mAcceptedTS.getName());
    }
}
