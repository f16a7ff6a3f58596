/*
 * Decides a condition by running a bundled native program: it copies the program from the
 * installer archive into the installer temp directory, runs it with /Q, waits, stores the exit
 * code in CC_EXIT_CODE and holds only when that code is 1.
 */
package com.zerog.ia.customcode.rules;

import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.customcode.util.fileutils.OtherUtils;

import java.io.File;

public class IsAdmin extends CustomCodeRule {

    private static final String NATIVE_LIBRARY_PATH = "resources/";
    private static final String NATIVE_LIBRARY_FILENAME = "IsAdmin.exe";

    public IsAdmin() {
    }

    @Override
    public boolean evaluateRule() {
        try {
            //Extract the exe to temp dir
            String outputPath = ruleProxy.substitute("$INSTALLER_TEMP_DIR$")
                    + File.separator + NATIVE_LIBRARY_FILENAME;
            OtherUtils.extractResourceFromInstaller(NATIVE_LIBRARY_PATH + NATIVE_LIBRARY_FILENAME, outputPath);

            //Execute the extracted exe with /Q option to avoid
            // pop up window
            Process process = Runtime.getRuntime().exec(new String[] { outputPath, "/Q" });
            // exitValue throws if it is read before the process ends, so this wait must come
            // first.
            process.waitFor();
            int returnCode = process.exitValue();
            ruleProxy.setVariable("CC_EXIT_CODE", new Integer(returnCode).toString());
            if (returnCode == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception exception) {
            // Any failure, extraction included, skips setting CC_EXIT_CODE and makes the rule
            // false.
            System.err.println("Exception occurred while evaluating rule IsAdmin: "
                    + exception.toString());
            exception.printStackTrace();
            return false;
        }
    }
}
