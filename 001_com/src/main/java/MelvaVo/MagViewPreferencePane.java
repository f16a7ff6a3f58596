/*
 * Preference panel for two MagView choices: the launch mode, and whether orders open by accession
 * number or by patient ID. buildContents turns the integration's current values into radio
 * buttons, and saveSettings writes the selections back.
 */
package MelvaVo;

import Viewer.Preferences.PreferencePanel;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class MagViewPreferencePane
extends PreferencePanel
{
	private final CernerVdiIntegration source;
	private JRadioButton automaticRadio;
	private JRadioButton manualRadio;
	private JRadioButton accessionRadio;
	private JRadioButton patientIdRadio;
	
	protected MagViewPreferencePane(String id, CernerVdiIntegration source) {
		super(id, source.getSession().getPreferences().getPreferenceNode());
		this.source = source; 
	}

	@Override
	protected void buildContents() {
		boolean isAutomatic = source.isAutomaticOpen();
		boolean isPatientId = source.isOpenByPatientId();
		automaticRadio = new JRadioButton("Launch Automatically", isAutomatic);
		manualRadio = new JRadioButton("Launch Manually", !isAutomatic);
		accessionRadio = new JRadioButton("Open by Accession Number", !isPatientId);
		patientIdRadio = new JRadioButton("Open by Patient ID or Patient Number (M.R.N.)", isPatientId);
		// Each pair sits in its own ButtonGroup, so exactly one button per section is selected.
		// That is why saveSettings reads only automaticRadio and patientIdRadio: the other button
		// in each pair is their complement.
		ButtonGroup appStart = new ButtonGroup();
		appStart.add(automaticRadio);
		appStart.add(manualRadio);

		addSectionHeader("Application Startup Method");
		addSpanningRow(automaticRadio);
		addSpanningRow(manualRadio);

		ButtonGroup openOrder = new ButtonGroup();
		openOrder.add(accessionRadio);
		openOrder.add(patientIdRadio);

		addSectionHeader("Method for opening orders");
		addSpanningRow(accessionRadio);
		addSpanningRow(patientIdRadio);

		addVerticalGlue();		
	}

	@Override
	protected void saveSettings() {
		// The radio buttons exist only after buildContents has run, so saving needs that call
		// first.
		this.source.setAutomaticOpen(automaticRadio.isSelected());
		this.source.setOpenByPatientId(patientIdRadio.isSelected());
	}
}
