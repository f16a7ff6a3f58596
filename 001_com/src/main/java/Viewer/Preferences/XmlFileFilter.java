/*
 * File chooser filter that shows directories, so they can be browsed, and files whose name ends in
 * lower-case .xml; a name like A.XML is rejected.
 */
package Viewer.Preferences;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class XmlFileFilter extends FileFilter {
    final LayoutProtocolsPane owner;

    XmlFileFilter ( LayoutProtocolsPane preferencePane ) {
        super ( );
        owner = preferencePane;
    }

    public boolean accept ( File f ) {
        return f.isDirectory ( ) || f.getName ( ).endsWith ( ".xml" );
    }

    public String getDescription ( ) {
        return PreferencesMessages.getLocalizedString( "ModalityPreferenceLayoutProtocolsPane.XmlFiles.Description.Label" );
    }
}
