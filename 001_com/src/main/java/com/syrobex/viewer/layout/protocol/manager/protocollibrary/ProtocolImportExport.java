/*
 * Moves protocol definitions between the library and standalone XML files through Burlap
 * serialization, with one profile for MG and another for every other modality. Export asks for a
 * directory, writes one file per protocol named after it and asks before replacing an existing
 * file. Import reads the chosen files and rejects protocols with unsupported steps or a different
 * modality or monitor step size. It resolves name clashes with existing rows by dialog and only
 * returns the accepted definitions. Both paths collect failures in a name-sorted map shown in one
 * error dialog, and share the last used directory across calls.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.EnhancedJFileChooser;

import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.hessian.io.BurlapUtilities;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.ProtocolLibraryView;
import com.syrobex.viewer.layout.protocol.mammography.serialize.SequenceProtocolApplicationProfile1;
import com.syrobex.viewer.layout.protocol.serialization.SequenceProtocolApplicationProfile2;

import java.awt.Component;
import java.awt.Frame;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Handles Exporting and importing of stand alone {@link com.syrobex.viewer.layout.protocol.ProtocolDefinition protocol}
 * definitions.
 */
public class ProtocolImportExport {
	/**
	 * Shared by every chooser in this class and updated by both; it starts at the user's home
	 * directory.
	 */
	private static String lastDirectory = System.getProperty("user.home");

	/**
	 * Exports a list of {@link ProtocolDefinition} to disk.
	 *
	 * @param protocols to export.
	 * @param parent of the dialogs used ( chooser, confirm)
	 */
	public static void exportProtocols( final List protocols, final Component parent, final ProtocolLibraryView view ) {

		// chooseExportDirectory also stores the chosen directory in lastDirectory, which is why
		// the files below are created under lastDirectory.
		File hangingProtocolDir = chooseExportDirectory( parent );
		if( hangingProtocolDir == null ) {
			view.showWarning( "Protocol exporting canceled" );
			return;
		}
		int successProtocol = 0;
		// Keyed by protocol name in a TreeMap, so the error dialog lists failures alphabetically
		// and a second failure with the same name replaces the first.
		Map importFailProtocolMap = new TreeMap();

		for( Iterator protocolIter = protocols.iterator(); protocolIter.hasNext(); ) {
			ProtocolDefinition protocol = (ProtocolDefinition) protocolIter.next();
			File fileName = new File( lastDirectory, protocol.getName() + ".xml" );
			try {
				if( fileName.exists() ) {
					// overwrite existing file?
					if( !confirmOverwrite( parent, fileName.getName() ) ) {
						// A declined overwrite is neither counted as exported nor reported as a
						// failure.
						continue;
					}
				}
				writeProtocol( protocol, fileName );
				successProtocol++;
				Log.trace( "Protocol " + protocol.getName() + " exported successfully" );
			} catch( IOException ioe ) {
				Log.exception( "Error exporting protocol " + protocol.getName(), ioe );
				importFailProtocolMap.put( protocol.getName(), ioe.getMessage() );
			}
		}

		// The count covers only files actually written: with 3 protocols where one overwrite is
		// declined and one write fails, it reports 1.
		view.showWarning( successProtocol + " protocol(s) exported successfully" );
		if( !importFailProtocolMap.isEmpty() ) {
			showErrorDialog( parent, importFailProtocolMap, importFailProtocolMap.size() == 1 ?
					"Error exporting protocol" : "Errors exporting protocols",
					importFailProtocolMap.size() == 1 ? "Unable to export the protocol " :
					"Unable to export the following protocols:\n" );
		}
	}

	private static void showErrorDialog( final Component parent, Map importFailProtocolMap,
			String importFailTitle, String importFail ) {
		// Each failure becomes a line of the form ' name': reason, appended after the heading
		// text.
		StringBuffer error = new StringBuffer();
		error.append( importFail );
		for( Iterator failIter = importFailProtocolMap.keySet().iterator(); failIter.hasNext(); ) {
			String nextKey = (String) failIter.next();
			error.append("\' " + nextKey + "\': " + (String) importFailProtocolMap.get( nextKey ) + "\n" );
		}
		MultiMonitorOptionDialog.showConfirmDialog(
						parent,
						error.toString(),
						importFailTitle,
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE );
	}

	/**
	 * Import protocols from disk.
	 *
	 * @param existingProtocolRow the protocol rows already present.
	 * @param parent of the dialogs used.
	 * @param modality the modality of the protocols being imported.
	 * @param expectedStepSize step size of the monitor profile of the Desktop implementation.
	 */
	public static List importProtocols( final List existingProtocolRow, final Component parent, LogicalModality modality,
			int expectedStepSize, final ProtocolLibraryView view ) {
		/* Finds files on disk */
		File ids[] = chooseImportFiles( parent );

		/* Checks if the file selection was aborted */
		if( ids == null ) {
			// Cancelling returns an empty list, so the caller sees the same result as importing
			// nothing.
			view.showWarning( "Protocol importing canceled" );
			return Collections.emptyList();
		}
		List protocolToImport = new ArrayList();
		// Holds the protocols which failed to import, with the reason.
		Map importFailProtocolMap = new TreeMap();
		for( int i = 0; i < ids.length; i++ ) {
			// Exceptions here are keyed by file name, while rejections inside isImportable are
			// keyed by protocol name, so both kinds can appear in the same dialog.
			File currentFile = ids[i];
			try {
				// The file is read with the profile for the target modality; the modality stored
				// in the protocol is compared afterwards in isImportable.
				ProtocolDefinition newProtocol = readProtocol( currentFile, modality );
				ProtocolRow existingProtocol = null;

				//If protocol is allowed to import
				if( isImportable( newProtocol, expectedStepSize, modality, importFailProtocolMap ) ) {
					// A clash is resolved by dialog: a public existing row can only be renamed
					// around or discarded, while a private one can also be overwritten.
					existingProtocol = ProtocolLookup.findByName( existingProtocolRow, newProtocol.getName() );
					if( existingProtocol != null ) {
						ImportDecision decision = null;
						if( existingProtocol.isPublicProtocol() ) {
							decision = resolvePublicConflict( parent, existingProtocol.getLabel(),
									protocolNames( existingProtocolRow ) );
						} else {
							decision = resolvePrivateConflict( parent, existingProtocol.getLabel(),
									protocolNames( existingProtocolRow ) );
						}
						if( decision.isDiscarded() ) {
							Log.trace( "User discards import for protocol " + existingProtocol.getLabel() );
						} else {
							// A non-null new name means rename; a decision that is neither
							// discarded nor renamed means overwrite, and the definition is
							// returned under the clashing name.
							if( decision.getNewName() != null ) {
								Log.trace( "User changes the imported protocol name from " +
										existingProtocol.getLabel() + " to " + decision.getNewName() );
								//Creates a new ProtocolDefinition with the new name
								newProtocol = newProtocol.withName( decision.getNewName() );
								protocolToImport.add( newProtocol );
							} else {
								Log.trace( "User overwrites the existing protocol with the imported one " +
										existingProtocol.getLabel() );
								protocolToImport.add( newProtocol );
							}
						}
					} else {
						Log.trace( "Import a new protocol " + newProtocol.getName() );
						protocolToImport.add( newProtocol );
					}
				}
			} catch( Exception exception ) {
				// Any exception, including content that is not a ProtocolDefinition and fails the
				// cast in readProtocol, is recorded here without stopping the remaining files.
				Log.exception( "Unable to import protocol from file [" + currentFile.getAbsolutePath() + "]",
						exception );
				importFailProtocolMap.put( currentFile.getName(), exception.getMessage() );
			}
		}

		// Counts definitions accepted for import, renamed and overwriting ones included, but not
		// those discarded by the user or rejected.
		view.showWarning( protocolToImport.size() + " protocol(s) imported successfully" );
		if( !importFailProtocolMap.isEmpty() ) {
			showErrorDialog( parent, importFailProtocolMap, "Error importing protocols",
					importFailProtocolMap.size() == 1 ? "Unable to import the protocol " :
					"Unable to import the following protocols:\n" );
		}

		return protocolToImport;
	}

	/**
	 * Checks run in order and stop at the first failure, which alone is traced and recorded in the
	 * map.
	 */
	private static boolean isImportable( ProtocolDefinition protocol, int expectedStepSize,
			final LogicalModality modality, Map importFailProtocolMap ) {
		// an unsupported protocol cannot be imported
		if( !protocol.hasSupportedSteps() ) {
			String unsupportedProcedureCode = " Cannot import unsupported Protocol";
			Log.trace( protocol.getName() + unsupportedProcedureCode );
			importFailProtocolMap.put( protocol.getName(), unsupportedProcedureCode );
			return false;
		}

		//Protocols of different modality cannot be imported
		if( modality != protocol.getModality() ) {
			String modalityWrongString = " Protocol  of modality " + protocol.getModality() +
					" cannot be imported into modality " + modality;
			Log.trace( protocol.getName() + modalityWrongString );
			importFailProtocolMap.put( protocol.getName(), modalityWrongString );
			return false;
		}

		// The size of the first step stands for the whole protocol. For example, a protocol whose
		// first step has size 2, imported where 4 is expected, is recorded as " Protocol of
		// 2-monitor profile cannot be imported into 4-monitor profile".
		StepDefinition stepToImport = (StepDefinition) protocol.getSteps().get( 0 );
		//Protocols with a step size different than the current step size cannot be imported.
		if( stepToImport.getSize() != expectedStepSize ) {
			String expectedStepSizeString = " Protocol of " + stepToImport.getSize() + "-monitor profile" +
					" cannot be imported into " + expectedStepSize + "-monitor profile";
			Log.trace( protocol.getName() + expectedStepSizeString );
			importFailProtocolMap.put( protocol.getName(), expectedStepSizeString );
			return false;
		}

		return true;
	}

	private static File[] chooseImportFiles( final Component parent ) {
		EnhancedJFileChooser chooser = new EnhancedJFileChooser( lastDirectory );

		chooser.setDialogTitle( "Choose Protocol Files to Import" );
		chooser.setAcceptAllFileFilterUsed( true );
		chooser.setMultiSelectionEnabled( true );
		// The protocol filter is preselected while the accept-all filter stays available, so files
		// of any name can still be chosen.
		chooser.setFileFilter( createProtocolFileFilter() );

		if( chooser.showDialog( parent, "Import" ) == JFileChooser.APPROVE_OPTION ) {
			// Stores the selected file's path as the next starting location for both choosers.
			lastDirectory = chooser.getSelectedFile().getPath();
			return chooser.getSelectedFiles();
		}
		return null;
	}

	private static FileFilter createProtocolFileFilter() {
		return new ProtocolFileFilter();
	}

	private static File chooseExportDirectory( final Component parent ) {
		File result = EnhancedJFileChooser.chooseDirectory( parent, lastDirectory,
				"Choose Protocol Export Location" );

		if( result != null ) {
			lastDirectory = result.getAbsolutePath();
		}

		return result;
	}

	/**
	 * The profile follows the protocol's own modality: MG uses the first profile, every other
	 * modality the second.
	 */
	protected static void writeProtocol( final ProtocolDefinition protocol, final File file ) throws IOException {
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream( file );
			if( protocol.getModality() == LogicalModality.MG ) {
				BurlapUtilities.writeObject( SequenceProtocolApplicationProfile1.getInstance(),
										outputStream, protocol );
			} else {
				BurlapUtilities.writeObject( SequenceProtocolApplicationProfile2.getInstance(),
						outputStream, protocol );
			}
		} finally {
			// Errors raised while closing are ignored, so only failures to open or write reach the
			// caller as IOException.
			closeQuietly( outputStream );
		}
	}

	/**
	 * The profile is chosen by the modality argument, not by the file content, and the result is
	 * cast without a check, so foreign content ends in a ClassCastException.
	 */
	protected static ProtocolDefinition readProtocol( final File file, final LogicalModality modality ) throws Exception {
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream( file );
			Object object;
			if( modality == LogicalModality.MG ) {
				object = BurlapUtilities.readObject(
						SequenceProtocolApplicationProfile1.getInstance(), inputStream );
			} else {
				object = BurlapUtilities.readObject( SequenceProtocolApplicationProfile2.getInstance(), inputStream );
			}
			return (ProtocolDefinition) object;
		} finally {
			closeQuietly( inputStream );
		}
	}

	private static void closeQuietly( final Closeable input ) {
		if( input != null ) {
			try {
				input.close();
			} catch( IOException e ) {
				// ignored
			}
		}
	}

	private static boolean confirmOverwrite( final Component parent, String name ) {
		// File 'file' already exists. Overwrite existing file?
		String[] options = { "Overwrite", "Discard export" };
		int answer = MultiMonitorOptionDialog.showOptionDialog( parent,
				"File \'" + name + "\' already exists.\n" + "Overwrite existing file?",
				"Overwrite Existing File",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, null );
		// Custom options are returned as indexes, so Overwrite (index 0) equals YES_OPTION;
		// Discard export (1) and closing the dialog (-1) both return false.
		return answer == JOptionPane.YES_OPTION;
	}

	private static ImportDecision resolvePublicConflict( final Component parent,
			String existingName, List existingProtocolNames ) {
		String[] options = { "Rename", "Discard import" };
		int choice = MultiMonitorOptionDialog.showOptionDialog( parent,
				"Public protocol \'" + existingName + "\' already exists.\n" +
				"Rename The imported protocol?",
				"Rename Imported Protocol",
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, null );
		// The dialog returns the index of the chosen option: 0 for Rename, 1 for Discard import,
		// which equals NO_OPTION, and CLOSED_OPTION (-1) when the window is closed.
		if( choice == JOptionPane.NO_OPTION || choice == JOptionPane.CLOSED_OPTION ) {
			return new ImportDecision( true, null );
		} else {
			return renameProtocol( parent, existingName, existingProtocolNames );
		}
	}

	private static ImportDecision renameProtocol( final Component parent,
			String existingName, List existingProtocolNames ) {
		// parent must be a Frame because it is cast here; the validator is built from every
		// existing row label.
		String newName = ProtocolLookup.askNewName( (Frame)parent, "Rename Protocol", "Rename", existingName,
				ProtocolLookup.createValidator( existingProtocolNames ) );
		// A null name is treated the same as discarding the import.
		if( newName != null ) {
			return new ImportDecision( false, newName );
		} else {
			return new ImportDecision( true, null );
		}
	}

	private static ImportDecision resolvePrivateConflict( final Component parent,
			String existingName, List existingProtocolNames ) {
		String[] options = { "Overwrite", "Rename", "Discard import" };
		int choice = MultiMonitorOptionDialog.showOptionDialog( parent,
				"Private protocol \'" + existingName + "\' already exists.\n" +
				"Overwrite existing protocol with imported one or\n Rename the imported protocol",
				"Overwrite or Rename Imported Protocol",
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, null );
		// Option indexes map as 0 Overwrite equals YES_OPTION, 1 Rename equals NO_OPTION and falls
		// to the last branch, and 2 Discard import equals CANCEL_OPTION.
		if( choice == JOptionPane.CANCEL_OPTION || choice == JOptionPane.CLOSED_OPTION ) {
			//Discard the import
			return new ImportDecision( true, null );
		} else if ( choice == JOptionPane.YES_OPTION ) {
			// Not discarded with no new name is how overwriting is signalled to importProtocols.
			return new ImportDecision( false, null );
		} else {
			return renameProtocol( parent, existingName, existingProtocolNames );
		}
	}

	/**
	 * Labels are collected in row order and duplicates are kept.
	 */
	private static List protocolNames( List existingProtocolRow ) {
		List protocolNames = new ArrayList();
		for( Iterator rowIter = existingProtocolRow.iterator(); rowIter.hasNext(); ) {
			ProtocolRow row = (ProtocolRow) rowIter.next();
			protocolNames.add( row.getLabel() );
		}

		return protocolNames;
	}
}
