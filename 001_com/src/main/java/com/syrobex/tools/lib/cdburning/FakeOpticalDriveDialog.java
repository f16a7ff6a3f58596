/*
 * Provides a small Swing window for driving a FakeOpticalDrive by hand: one button empties the
 * drive and four others swap in a new OpticalMedia of a chosen type. The constructor lays out and
 * shows the window at once. Each load handler ejects before loading, so the drive never holds a
 * second disc on top of the first. Every loaded disc shares the same static mode and flag sets.
 */
package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableSet;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class FakeOpticalDriveDialog
{
	private JDialog mDialog;

	private final JButton mEject = new JButton("Eject");
	private final JButton mLoadCdRom = new JButton("Load CD-ROM");
	private final JButton mLoadCdR = new JButton("Load CD-R");
	private final JButton mLoadDvdRom = new JButton("Load DVD-ROM");
	private final JButton mLoadDvdR = new JButton("Load DVD-R");
	/**
	 * These are sector counts, not bytes; OpticalMedia multiplies them by the 2048 bytes per
	 * sector passed alongside to get free space.
	 */
	private static final long DVD_SIZE = 2298496;
	private static final long CD_SIZE = 359846 + 1;
	/**
	 * One instance of each set is shared by every media this dialog loads; the sets are immutable,
	 * so no loaded media can change what another one sees.
	 */
	static ImmutableSet mSupportedModes = ImmutableSet.of("TAO", "SAO", "DAO");
	static ImmutableSet mDriverFlags = ImmutableSet.of("BURNFREE");

	final FakeOpticalDrive mOpticalDrive;

	public FakeOpticalDriveDialog(FakeOpticalDrive fakeOpticalDrive)
	{
		mOpticalDrive = fakeOpticalDrive;
		mDialog = new JDialog();
		mDialog.setLayout(new GridLayout(5, 1));
		mDialog.add(mEject);
		mDialog.add(mLoadCdRom);
		mDialog.add(mLoadCdR);
		mDialog.add(mLoadDvdRom);
		mDialog.add(mLoadDvdR);
		addActionListeners();
		mDialog.setTitle("Fake Optical Media");
		mDialog.setSize(150, 175);
		// The window appears from the constructor itself, so creating the object is enough to show
		// it; there is no separate show call.
		mDialog.setVisible(true);
	}

	private void addActionListeners()
	{
		// add action listeners
		mEject.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				mOpticalDrive.eject();

			}
		});

		mLoadCdRom.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Eject first so that the drive holds only the newly loaded media.
				mOpticalDrive.eject();
				mOpticalDrive.load(new OpticalMedia(OpticalMedia.OpticalMediaType.CD_ROM, CD_SIZE, 2048, false,
						false, mSupportedModes, mDriverFlags));
			}
		});

		mLoadCdR.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				mOpticalDrive.eject();
				// Recordable kinds pass isBlank true and read-only kinds pass false; none is
				// marked formatted.
				mOpticalDrive.load(new OpticalMedia(OpticalMedia.OpticalMediaType.CD_R, CD_SIZE, 2048, true, false,
						mSupportedModes, mDriverFlags));
			}
		});

		mLoadDvdRom.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				mOpticalDrive.eject();
				mOpticalDrive.load(new OpticalMedia(OpticalMedia.OpticalMediaType.DVD_ROM, DVD_SIZE, 2048, false,
						false, mSupportedModes, mDriverFlags));
			}
		});

		mLoadDvdR.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				mOpticalDrive.eject();
				mOpticalDrive.load(new OpticalMedia(OpticalMedia.OpticalMediaType.DVD_PLUS_R, DVD_SIZE, 2048, true,
						false, mSupportedModes, mDriverFlags));
			}
		});
	}

	public static void main(String[] args)
	{
		new FakeOpticalDriveDialog(new FakeOpticalDrive());
	}
}
