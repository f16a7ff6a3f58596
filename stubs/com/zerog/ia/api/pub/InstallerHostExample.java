// Example of the installer host's part, for the 004_com custom code under this stand-in: creates each
// action, panel and rule as the installer would, with USER_INSTALL_DIR set to the folder it is given,
// runs them, and prints what they logged.
package com.zerog.ia.api.pub;

import com.syrobex.viewer.iacustom.AllAppsShutdownAction;
import com.syrobex.viewer.iacustom.DicomServiceShutdownAction;
import com.syrobex.viewer.iacustom.InstallerCheckFilesUsedPanel;
import com.syrobex.viewer.iacustom.MelvaVoShutdownAction;
import com.syrobex.viewer.iacustom.ReportViewerShutdownAction;
import com.syrobex.viewer.iacustom.UpgraderCheckFilesUsedPanel;
import com.zerog.ia.customcode.rules.IsAdmin;
import com.zerog.ia.customcode.rules.IsWin64;

import java.io.File;

public class InstallerHostExample
{
	public static void main(String[] args) throws InstallException
	{
		if (args.length != 1)
		{
			System.err.println("usage: InstallerHostExample <install folder>");
			System.exit(2);
		}
		String installDir = new File(args[0]).getAbsolutePath();
		InstallerProxy ip = setUp(new InstallerProxy(), installDir);
		UninstallerProxy up = setUp(new UninstallerProxy(), installDir);

		CustomCodeAction[] actions = { new MelvaVoShutdownAction(), new ReportViewerShutdownAction(),
				new DicomServiceShutdownAction(), new AllAppsShutdownAction() };
		for (CustomCodeAction action : actions)
		{
			System.out.println("== " + action.getInstallStatusMessage());
			action.install(ip);
			System.out.println("== " + action.getUninstallStatusMessage());
			action.uninstall(up);
		}

		CustomCodePanel[] panels = { new InstallerCheckFilesUsedPanel(), new UpgraderCheckFilesUsedPanel() };
		for (CustomCodePanel panel : panels)
		{
			System.out.println("== panel " + panel.getTitle());
			System.out.println("setupUI: " + panel.setupUI(setUp(new CustomCodePanelProxy(), installDir)));
			System.out.println("okToContinue: " + panel.okToContinue());
		}

		CustomCodeRule[] rules = { new IsAdmin(), new IsWin64() };
		for (CustomCodeRule rule : rules)
		{
			rule.ruleProxy = ip;
			System.out.println("== rule " + rule.getClass().getSimpleName() + ": " + rule.evaluateRule());
		}
		System.out.println("IS_WIN_64 = " + ip.getVariable("IS_WIN_64"));
		System.out.println("== install log");
		ip.getLoggedEntries().forEach(System.out::println);
		System.out.println("== uninstall log");
		up.getLoggedEntries().forEach(System.out::println);
	}

	private static <P extends InstallerProxy> P setUp(P inProxy, String inInstallDir)
	{
		inProxy.setVariable("USER_INSTALL_DIR", inInstallDir);
		inProxy.setVariable("INSTALLER_TEMP_DIR", System.getProperty("java.io.tmpdir"));
		return inProxy;
	}
}
