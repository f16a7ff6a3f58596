/*
 * Shows an installer panel listing which files, from a set chosen by the subclass, cannot be
 * opened for writing, and keeps the user from continuing while any remain. setupUI expands the
 * subclass paths through the panel proxy, builds the AWT layout once, then calls filesUsed().
 * filesUsed() runs checkFiles() and rewrites the three message labels, the file list and the
 * button. okToContinue repeats that check, so the user can close the other applications and retry.
 * setupUI stores the expanded paths in mFilesToCheck and every later check reads them, so setupUI
 * must run before okToContinue.
 */
package com.syrobex.viewer.iacustom;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class CheckFilesUsedPanel extends CustomCodePanel 
{
	/**
	 * Guards the one-time layout build, so repeated setupUI calls reuse the same labels, button
	 * and list and only refresh their contents.
	 */
	private boolean mIsInitialized = false;
	private Label mMessageLine1;
	private Label mMessageLine2;
	private Label mMessageLine3;
	private Button mShowFilesButton;
	private List mFileList;
		
	/**
	 * Expanded paths from getFilesToCheck(), replaced on every setupUI call; checkFiles() reads
	 * it, and it is null until setupUI first runs.
	 */
	private java.util.List mFilesToCheck;

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodePanel#setupUI(com.zerog.ia.api.pub.CustomCodePanelProxy)
	 */
	public boolean setupUI(CustomCodePanelProxy inPanelProxy) 
	{
		System.out.println("In CheckFilesUsedPanel.setupUI()");
		// Paths are expanded again on each call, so a changed install directory variable is picked
		// up when the panel is set up again.
		mFilesToCheck = getFilesToCheck(inPanelProxy);
		
		System.out.println("Is initialized? " + mIsInitialized);
		if (!mIsInitialized)
		{
			this.setLayout(new BorderLayout());
			
			// Four rows: three message labels, then a row holding the show/hide button on its west
			// edge.
			Panel topPanelGrid = new Panel(new GridLayout(4,1));
			Panel topPanelGridLine3 = new Panel(new BorderLayout());
			
			mMessageLine1 = new Label();
			mMessageLine2 = new Label();
			mMessageLine3 = new Label();
			
			mShowFilesButton = new Button();
			mShowFilesButton.addActionListener(createErrorDetailsListener());
					
			topPanelGridLine3.add(BorderLayout.WEST, mShowFilesButton);
		
			mFileList = new List();
			
			topPanelGrid.add(mMessageLine1);
			topPanelGrid.add(mMessageLine2);
			topPanelGrid.add(mMessageLine3);
			topPanelGrid.add(topPanelGridLine3);
			
			this.add(BorderLayout.NORTH, topPanelGrid);
			this.add(BorderLayout.CENTER, mFileList);
			
			// The list starts hidden and only the button reveals it.
			hideFileList();
			mIsInitialized = true;
		}
		
		// True when at least one file is in use.
		return filesUsed();
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodePanel#okToContinue()
	 */
	public boolean okToContinue() 
	{
		System.out.println("In CheckFilesUsedPanel.okToContinue()");
		// Rechecks the disk rather than reusing the setupUI result, so closing the other
		// application between clicks lets the user continue.
		boolean theFilesAreNotBeingUsed = !filesUsed();
		return theFilesAreNotBeingUsed;
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodePanel#getTitle()
	 */
	public String getTitle() 
	{
		return "Action required to continue";
	}
	
	/**
	 * Subclasses return raw paths containing installer variables; getFilesToCheck() passes each
	 * through substitute() before use.
	 */
	abstract protected String[] getInstallAnywhereFilesToCheck(); 
	
	// END abstract/inherited methods
	
	private ActionListener createErrorDetailsListener()
	{
		ActionListener errorDetailsListener = new ActionListener()
		{
			 public void actionPerformed(ActionEvent e) 
			 {
				if (mFileList.isVisible())
				{
					hideFileList();
				}
				else
				{
					showFileList();
				}
				
				// validate() re-lays out the panel so the list appears or disappears right after
				// its visibility changes.
				validate();
			 }
		};
		
		return errorDetailsListener;
	}
	
	private void showFileList()
	{
		mFileList.setVisible(true);
		mShowFilesButton.setLabel("Hide files");
	}
	
	private void hideFileList()
	{
		mFileList.setVisible(false);
		mShowFilesButton.setLabel("Show files");
	}
	
	private boolean filesUsed()
	{
		System.out.println("In CheckFilesUsedPanel.filesUsed()");
		java.util.List usedFiles = checkFiles();
		boolean areFilesUsed;
		if (usedFiles.size() > 0)
		{
			System.out.println("Some files are being used...");
			areFilesUsed = true;
			
			String message;
			// Example: with two locked files the plural message is shown; with exactly one, the
			// singular.
			if (usedFiles.size() == 1)
			{
				message = "An MelvaVo file is being used by another application";
			}
			else
			{
				message = "Some MelvaVo files are being used by another application.";
			}
			
			mMessageLine1.setText(message);
			mMessageLine2.setText("Please shutdown all RIS/workflow applications, web browsers,");
			mMessageLine3.setText("or other applications using MelvaVo and click \"Install\" to retry.");
			mShowFilesButton.setEnabled(true);
			
			// The list is cleared before refilling so entries from an earlier check don't remain.
			mFileList.removeAll();
			Iterator iter = usedFiles.iterator();
			while (iter.hasNext())
			{
				File file = (File)iter.next();
				mFileList.add(file.getAbsolutePath());
			}
			
			// The label follows the list's current visibility, so a list the user already opened
			// stays open and the button keeps reading Hide files.
			if (mFileList.isVisible())
			{
				mShowFilesButton.setLabel("Hide files");
			}
			else
			{
				mShowFilesButton.setLabel("Show files");
			}
		}
		else
		{
			System.out.println("No files are being used...");
			areFilesUsed = false;
			
			mMessageLine1.setText("Installation can proceed.");
			mMessageLine2.setText("Click Install to continue.");
			mMessageLine3.setText("");
			
			// With nothing in use the list is emptied and hidden and the button disabled, so it
			// can't be reopened on an empty list.
			mFileList.removeAll();
			mFileList.setVisible(false);
			mShowFilesButton.setLabel("Show files");
			
			mShowFilesButton.setEnabled(false);
		}
		validate();
		return areFilesUsed;
	}
	
	private java.util.List getFilesToCheck(CustomCodePanelProxy inPanelProxy)
	{
		java.util.List filesToCheck = new ArrayList();
		String [] installAnywhereFilesToCheck = getInstallAnywhereFilesToCheck();
		for (int i = 0; i < installAnywhereFilesToCheck.length; i++)
	    {
	    	String file = inPanelProxy.substitute(installAnywhereFilesToCheck[i]);
	    	System.out.println("Added file to check: " + file);
	    	filesToCheck.add(file);
	    }
	    	
		return filesToCheck;
	}
	
	private java.util.List checkFiles()
	{
		System.out.println("In CheckFilesUsedPanel.checkFiles()");
		java.util.List usedFiles = new ArrayList();
		Iterator filesIter = mFilesToCheck.iterator();
		while (filesIter.hasNext())
		{
			String fileName = (String)filesIter.next();
			System.out.println("Checking file: " + fileName);
			File file = new File(fileName);
			// Missing files are skipped, not reported: a file counts as used only if it exists and
			// canWriteFile() fails. Example: of eight paths, if two exist and one can't be opened
			// for writing, the result holds that one file.
			if (file.exists())
			{
				boolean canWriteFile = FileUtils.canWriteFile(file);
				if (!canWriteFile)
				{
					System.out.println("==> File " + file.getAbsolutePath() + " is being used.");
					usedFiles.add(file);
				}
			}
			else
			{
				System.out.println("File does not exist");
			}
		}
		
		return usedFiles;
	}

}
