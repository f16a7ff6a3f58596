/*
 * Close request limited to viewer frames that hold one study order, named by accession number and
 * patient id. The command is dropped unless both are non-blank and the shared session fields are
 * valid.
 */
package Viewer.Gui.Mainframe;

import Viewer.Layout.StudyOrderId;

import org.apache.commons.lang.StringUtils;

class CloseFrameByAccessionCommand extends CloseFramesCommand {
    final ConnectionHandler owner10;

    public CloseFrameByAccessionCommand(ConnectionHandler handler, InitialisationParameters parameters) {
        super(handler, parameters);
        owner10 = handler;
    }

    /**
     * The request's language field carries the accession number and its hostname carries the
     * patient id, as describe shows.
     */
    private boolean hasAccessionAndPatient() {
        return !StringUtils.isBlank(request.getLanguage())
                && !StringUtils.isBlank(request.getHostname());
    }

    @Override
    protected boolean isValid() {
        return hasRequiredFields() && hasAccessionAndPatient();
    }

    @Override
    protected StudyOrderId getLayoutTarget() {
        return new StudyOrderId(request.getHostname(), request.getLanguage());
    }

    @Override
    public String describe() {
        return "Request Close Main Viewing Frame [accNum:"
                + request.getLanguage() + " patId: "
                + request.getHostname() + "]";
    }
}
