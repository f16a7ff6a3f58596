/*
 * prepare exports the files. getCommandParameters builds the command line: the configured
 * application path split on double quotes, then import, path=, and the export directory's
 * canonical path as a separate argument. When a max-visits value is set it also adds maxvisits=N,
 * so a value of 5 adds maxvisits=5. It reports a launching status before returning the array.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;
import StringUtilities.StringCheck;

import java.io.IOException;
import java.util.List;

class MedViewCommandAction extends ExternalViewerAction {
    final MedViewAction action;

    MedViewCommandAction(MedViewAction action, Viewer.Gui.Mainframe.ViewingFrame frame) {
        super(action, frame);
        this.action = action;
    }

    protected void prepare() throws IOException {
        this.action.exportFiles();
    }

    protected String[] getCommandParameters() throws IOException {
        SplitQuoted splitter = new SplitQuoted('"');
        MedViewSettings settings = (MedViewSettings)this.action.getSettings();
        List parameters = splitter.split(settings.getApplicationPath());
        parameters.add("import");
        parameters.add("path=");
        parameters.add(this.action.getTempDir().getCanonicalPath());
        if (!StringCheck.isStringBlank(settings.getMaxVisits())) {
            parameters.add("maxvisits=" + settings.getMaxVisits());
        }

        this.reportStatus("Launching " + this.getExecutable());
        return (String[])parameters.toArray(new String[parameters.size()]);
    }
}
