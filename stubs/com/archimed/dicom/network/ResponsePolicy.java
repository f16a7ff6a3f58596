// Stand-in for the com.archimed.dicom toolkit: answers an association request from the abstract
// and transfer syntaxes an acceptor supports.
package com.archimed.dicom.network;

import com.archimed.dicom.UIDEntry;

public class ResponsePolicy {
    /**
     * A null called or calling title accepts any. Each proposed context is accepted with the first
     * of the supported transfer syntaxes that was proposed. With rejectWhenNoneAccepted, a request
     * none of whose contexts can be accepted is rejected.
     */
    public static Response prepareResponse(Request request, String calledTitle, String[] callingTitles,
            int[] abstractSyntaxes, int[] transferSyntaxes, boolean rejectWhenNoneAccepted) {
        if (calledTitle != null && !calledTitle.equals(request.getCalledTitle())) {
            return new Reject(Reject.REJECTED_PERMANENT, Reject.DICOM_UL_SERVICE_USER,
                Reject.USER_CALLED_AETITLE_NOT_RECOGNIZED);
        }
        if (callingTitles != null && !java.util.Arrays.asList(callingTitles).contains(request.getCallingTitle())) {
            return new Reject(Reject.REJECTED_PERMANENT, Reject.DICOM_UL_SERVICE_USER,
                Reject.USER_CALLING_AETITLE_NOT_RECOGNIZED);
        }
        Acknowledge ack = new Acknowledge();
        ack.mPdu.mCalledTitle = request.getCalledTitle();
        ack.mPdu.mCallingTitle = request.getCallingTitle();
        boolean anyAccepted = false;
        for (int i = 0; i < request.getPresentationContexts(); i++) {
            PresentationContext proposed = request.getPresentationContext(i);
            PresentationContext answer = new PresentationContext(proposed.getID(), proposed.getAbstractSyntax());
            if (!contains(abstractSyntaxes, proposed.getAbstractSyntax().getConstant())) {
                answer.setResult(PresentationContext.ABSTRACT_SYNTAX_NOT_SUPPORTED);
            } else {
                answer.setResult(PresentationContext.TRANSFER_SYNTAXES_NOT_SUPPORTED);
                for (int ts : transferSyntaxes) {
                    for (Object o : proposed.getProposedTS()) {
                        if (answer.getAcceptedTS() == null && ((UIDEntry) o).getConstant() == ts) {
                            answer.setAcceptedTS((UIDEntry) o);
                            answer.setResult(PresentationContext.ACCEPTANCE);
                        }
                    }
                }
            }
            if (answer.getResult() == PresentationContext.ACCEPTANCE) {
                anyAccepted = true;
            } else if (!proposed.getProposedTS().isEmpty()) {
                answer.setAcceptedTS((UIDEntry) proposed.getProposedTS().get(0));
            }
            ack.mPdu.mContexts.add(answer);
        }
        if (!anyAccepted && rejectWhenNoneAccepted) {
            return new Reject(Reject.REJECTED_PERMANENT, Reject.DICOM_UL_SERVICE_USER, Reject.USER_NO_REASON_GIVEN);
        }
        return ack;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
