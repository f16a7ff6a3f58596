package Viewer.DicomPrint.PrinterEditor;

import Viewer.Util.DicomHelper;

import java.util.concurrent.Callable;

/**
 * Pings the editor's host, port and AE title in the background; the result is a Boolean.
 */
class ConnectionTestTask implements Callable {

    final PrinterEditor editor;

    ConnectionTestTask(PrinterEditor editor) {
        this.editor = editor;
    }

    public Object call() throws Exception {
        return new Boolean(DicomHelper.pingServer(editor.model.getHost(), editor.model.getPort(), editor.model.getAeTitle()));
    }
}
