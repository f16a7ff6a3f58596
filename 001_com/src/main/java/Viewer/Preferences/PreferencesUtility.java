/*
 * Command-line tool that opens one user's roaming preferences and lists, prints, exports, imports
 * or removes layout protocols per modality. main reads the user name and command, builds an
 * instance bound to that user's RoamingPreferenceManager and dispatches to a single private
 * method. Each method resolves a modality name through LogicalModalityRegistry, fetches that
 * modality's store from the manager, then reads or changes its layouts. Results go to standard
 * output; errors and usage go to standard error.
 */
package Viewer.Preferences;

import MelvaVo.ModalityLayoutStore2;
import MelvaVo.ModalityPreferences;

import Viewer.Layout.LayoutProtocol;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class PreferencesUtility {
    /**
     * Set once by the constructor; every command reads or changes protocols through it.
     */
    private RoamingPreferenceManager store;
    
    private PreferencesUtility(RoamingPreferenceManager s) { store = s; }
        
    /**
     * Prints a label header, then the protocol's own serialized form, to standard output.
     */
    private void printProtocol(LayoutProtocol proto) {
        System.out.println("Protocol: "+proto.getLabel());
        proto.writeTo(System.out);
    }
    
    /**
     * findProtocol throws RuntimeException when the label is absent, and main prints it as a bare
     * message.
     */
    private void printProtocolByName(String modality, String protocolName) {
        LayoutProtocol proto = findProtocol(modality, protocolName);
        printProtocol(proto);
    }
    
    /**
     * Visits every registered modality, including those without protocols, clearing its layouts
     * before resetting its layout.
     */
    private void removeAllProtocols() {
        List modalities = LogicalModalityRegistry.getInstance().getAll();
        for (Iterator iter = modalities.iterator(); iter.hasNext(); ) {
            LogicalModality modality = (LogicalModality)iter.next();
            ModalityLayoutStore2 layoutStore = store.getModalityPreferences(modality);
            layoutStore.clearLayouts();
            layoutStore.resetLayout();
        }
    }

    /**
     * Resolves the store by modality name and removes by label without the lookup that
     * findProtocol performs.
     */
    private void removeProtocol(String modality, String protocolName) {
        ModalityPreferences layoutStore = getModalityStore(modality);
        layoutStore.removeLayoutByName(protocolName);
    }
    
    /**
     * Prints each label indented four spaces under the modality header.
     */
    private void printProtocolList(List protocols) {
        for (Iterator iter = protocols.iterator(); iter.hasNext(); ) {
            LayoutProtocol proto = (LayoutProtocol)iter.next();
            System.out.println("    "+proto.getLabel());
        }
    }
    
    /**
     * Returns silently for an empty list, so listAll and list print nothing, not even the header,
     * for a modality without protocols.
     */
    private void printModalityProtocols(ModalityLayoutStore2 m) {
        List protocols = m.getLayouts();
        if (protocols.isEmpty()) {
            return;
        }
        System.out.println("Modality: "+m.getModality().getDisplayName());
        printProtocolList(protocols);
    }

    /**
     * Produces the same output as one iteration of listAllProtocols, for the named modality only.
     */
    private void listProtocols(String modalityName) {
        LogicalModality m = LogicalModalityRegistry.getInstance().getByName(modalityName);
        ModalityLayoutStore2 layoutStore = store.getModalityPreferences(m);
        printModalityProtocols(layoutStore);
    }

    /**
     * A missing default throws RuntimeException before the file is opened; otherwise
     * FileOutputStream creates or overwrites the file, and a failure to open it throws
     * FileNotFoundException out of main.
     */
    private void exportDefaultProtocol(String modalityName, String filename) throws FileNotFoundException {
        LayoutProtocol protocol = getDefaultProtocol(modalityName);
        protocol.writeTo(new FileOutputStream(filename));
    }
    
    private void printDefaultProtocol(String modalityName) {
        LayoutProtocol protocol = getDefaultProtocol(modalityName);
        printProtocol(protocol);
    }
        
    private void listAllProtocols() {
        List modalities = LogicalModalityRegistry.getInstance().getAll();
        for (Iterator iter = modalities.iterator(); iter.hasNext(); ) {
            LogicalModality modality = (LogicalModality)iter.next();
            ModalityLayoutStore2 layoutStore = store.getModalityPreferences(modality);
            printModalityProtocols(layoutStore);
        }
    }

    /**
     * The progress line prints before the lookup, so it appears even when the label is not found;
     * the output file is created only once the protocol has been found.
     */
    private void exportProtocol(String modality, String protocolName, String filename) throws FileNotFoundException {
        System.out.println("Exporting protocol "+modality+"/"+protocolName+" to file '"+filename+"'");
        LayoutProtocol protocol = findProtocol(modality, protocolName);
        protocol.writeTo(new FileOutputStream(filename));
    }

    /**
     * A missing file throws FileNotFoundException, which main does not catch, so the program ends
     * with a stack trace.
     */
    private LayoutProtocol readProtocolFile(String filename) throws FileNotFoundException {
        InputStream protoInStream = new FileInputStream(filename);
        LayoutProtocol layoutProtocol = new LayoutProtocol(protoInStream);
        if (layoutProtocol == null)
            throw new RuntimeException("Cannot read layout protocol from file "+filename);
        return layoutProtocol;
    }

    /**
     * Parses the file before touching the store, so a read failure leaves the store unchanged; it
     * then adds the protocol to the named modality and echoes its label.
     */
    private void importProtocol(String modalityName, String filename) throws FileNotFoundException {
        LayoutProtocol protocol = readProtocolFile(filename);
        ModalityPreferences layoutStore = getModalityStore(modalityName);
        layoutStore.addLayout(protocol);
        System.out.println("Imported protocol "+protocol.getLabel());
    }

    /**
     * Parses the protocol file first, then passes the parsed protocol to the store's
     * removeLayoutProtocol.
     */
    private void importDefaultProtocol(String modalityName, String protocolFileName) throws FileNotFoundException {
        LayoutProtocol protocol = readProtocolFile(protocolFileName);
        ModalityPreferences layoutStore = getModalityStore(modalityName);
        layoutStore.removeLayoutProtocol(protocol);
        
    }

    /**
     * Shared lookup from a modality name to its store, used by every command that takes a modality
     * name except listProtocols and getDefaultProtocol, which repeat the lookup inline.
     */
    private ModalityPreferences getModalityStore(String modalityName) {
        LogicalModality modality = LogicalModalityRegistry.getInstance().getByName(modalityName);
        return store.getModalityPreferences(modality);
    }

    /**
     * Compares labels exactly and case-sensitively in list order, so with duplicate labels the
     * first wins; no match throws RuntimeException naming both the label and the modality.
     */
    private LayoutProtocol findProtocol(String modality, String protocolName) {
        ModalityPreferences mlayout = getModalityStore(modality);
        List protocols = mlayout.getLayouts();
        for (Iterator iter = protocols.iterator(); iter.hasNext(); ) {
            LayoutProtocol iterLay = (LayoutProtocol)iter.next();
            if (iterLay.getLabel().equals(protocolName)) {
                return iterLay;
            }
        }
        throw new RuntimeException("Could not read layout protocol '"+protocolName+"' "+
                                   "for modality "+modality);
    }


    /**
     * Turns a null default into RuntimeException, so dumpDefault and exportDefault report it
     * through main instead of failing later on a null protocol.
     */
    private LayoutProtocol getDefaultProtocol(String modalityName) {
        LogicalModality modality = LogicalModalityRegistry.getInstance().getByName(modalityName);
        ModalityLayoutStore2 layoutStore = store.getModalityPreferences(modality);
        LayoutProtocol protocol = layoutStore.getLayoutProtocol();
        if (protocol == null)
            throw new RuntimeException("Cannot read default layout protocol for modality "+modalityName);
        return protocol;
    }
    
    
    
    /**
     * Arguments are username, command, then command arguments: {"user1", "export", "CT", "Chest",
     * "out.xml"} calls exportProtocol("CT", "Chest", "out.xml") for user1.
     */
    public static void main(String[] args) throws Exception {
        // The shared thread cache keeps its threads; as daemons they let the JVM end with main.
        CallableUtilities.initializeThreadCache(new ThreadFactoryBuilder().setDaemon(true).build());
        Log.setAllKeysEnabled(true);
        // With fewer than two arguments the operation stays "help", so the null preferencesUtility
        // is reached only on the branch that never uses it.
        String operation = "help";
        PreferencesUtility preferencesUtility = null;
        if (args.length >= 2) {
            String username = args[0];
            operation = args[1];
            preferencesUtility = new PreferencesUtility(RoamingPreferenceManager.forUser(username));
        } 
            
        // Set for help, an unknown command or missing arguments; other runtime failures print only
        // their message.
        boolean printUsage = false;
        try {
            if (operation.equals("help")) {
                printUsage = true;
            } else if (operation.equals("listAll")) {
                preferencesUtility.listAllProtocols();
            } else if (operation.equals("list")) {
                // A missing command argument makes the args access throw
                // ArrayIndexOutOfBoundsException, handled below by printing usage; extra arguments
                // are ignored.
                String modality = args[2];
                preferencesUtility.listProtocols(modality);
            } else if (operation.equals("dump")) {
                String modality = args[2];
                String protocol = args[3];
                preferencesUtility.printProtocolByName(modality, protocol);
            } else if (operation.equals("dumpDefault")) {
                String modality = args[2];
                preferencesUtility.printDefaultProtocol(modality);
            } else if (operation.equals("export")) {
                String modality = args[2];
                String protocolName = args[3];
                String filename = args[4];
                preferencesUtility.exportProtocol(modality, protocolName, filename);
            } else if (operation.equals("exportDefault")) {
                String modality = args[2];
                String filename = args[3];
                preferencesUtility.exportDefaultProtocol(modality, filename);
            } else if (operation.equals("import")) {
                String modality = args[2];
                String protocolFile = args[3];
                preferencesUtility.importProtocol(modality, protocolFile);
            } else if (operation.equals("importDefault")) {
                String modality = args[2];
                String protocolFile = args[3];
                preferencesUtility.importDefaultProtocol(modality, protocolFile);
            } else if (operation.equals("removeAll")) {
                preferencesUtility.removeAllProtocols();
            } else if (operation.equals("remove")) {
                String modality = args[2];
                String protocolName = args[3];
                preferencesUtility.removeProtocol(modality, protocolName);
            } else {
                System.err.println("Unknown command.");
                printUsage = true;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.err.println("Insufficient number of arguments.");
            printUsage = true;
        } catch (RuntimeException e) {
            System.err.println(e.getMessage());
        }
        
        // Usage goes to standard error, and main still returns normally afterwards.
        if (printUsage) {
            System.err.println("Usage: "+PreferencesUtility.class.getSimpleName()+
                               " username command [command-args]");
            System.err.println("where commands are:");
            System.err.println("  listAll");
            System.err.println("  list modality");
            System.err.println("  dump modality protocolName");
            System.err.println("  dumpDefault modality");
            System.err.println("  export modality protocolName outfile");
            System.err.println("  exportDefault modality outfile");
            System.err.println("  import modality infile");
            System.err.println("  importDefault modality infile");
            System.err.println("  removeAll");
            System.err.println("  remove modality protocolName");

        }
    }


}
