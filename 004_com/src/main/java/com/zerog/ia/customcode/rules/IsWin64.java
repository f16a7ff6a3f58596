package com.zerog.ia.customcode.rules;

import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.customcode.util.fileutils.OtherUtils;

import java.io.File;

/**
 * Rule that holds only when the bundled native exe exits with 0; the exit code or failure text
 * lands in IS_WIN_64.
 */
public class IsWin64 extends CustomCodeRule {

    /**
     * Path of the native exe inside the installer archive
     */
    private static final String NATIVE_LIBRARY_PATH = "resources/";
    /**
     * Native library filename
     */
    private static final String NATIVE_LIBRARY_FILENAME = "IsWin64.exe";
    /**
     * Install Anywhere variable for 64 bit
     */
    private static final String INSTALL_ANYWHERE_VARIABLE = "IS_WIN_64";

    /**
     * Constructor
     */
    public IsWin64() {
    }

    /**
     * Runs the native exe and stores its exit code in the Install Anywhere variable;
     * the rule holds when the exit code is 0
     */
    public boolean evaluateRule() {
        try {
            //Extract the exe to temp dir
            String outputPath = ruleProxy.substitute("$INSTALLER_TEMP_DIR$")
                    + File.separator + NATIVE_LIBRARY_FILENAME;
            OtherUtils.extractResourceFromInstaller(NATIVE_LIBRARY_PATH + NATIVE_LIBRARY_FILENAME, outputPath);

            //Execute the extracted exe
            Process process = Runtime.getRuntime().exec(new String[] { outputPath });
            // The exit value is only readable after the process ends; calling exitValue earlier
            // throws.
            process.waitFor();
            int returnCode = process.exitValue();
            ruleProxy.setVariable(INSTALL_ANYWHERE_VARIABLE, new Integer(returnCode).toString());

            return returnCode == 0;
        } catch (Throwable exception) {
            // On any Throwable the variable reads "Failed:" plus the message, so it is never left
            // unset after evaluation.
            ruleProxy.setVariable(INSTALL_ANYWHERE_VARIABLE, "Failed:" + exception.getMessage());
            return false;
        }
    }
}
