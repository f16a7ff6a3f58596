package MelvaVo;

import FileUtilities.FileOperations;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * Converts a DICOM structured report to HTML with the dsr2html tool.
 * Links to the DICOM CGI are replaced by their text.
 */
public class DsrHtmlConverter 
{
   private static final String EXECUTABLE_NAME = "dsr2html.exe";
   /** Path must be hard-coded in with the dirs. */
   private static final String DSR2HTML_PATH = "/usr/local/Vendor/3rd_Party/dcmtk/bin/dsr2html";
   private static final String DICOM_CGI_URL = "http://localhost/dicom.cgi";
   /**
    * One temp directory per converter; the constructor declares IOException, presumably from
    * creating it.
    */
   private final File tempDir = TempDirectoryManager.getInstance().createTempDirectory("StructuredReports");
   
   DsrHtmlConverter() throws IOException
   {
      
   }
   
   /**
    * Converts the DICOM object to HTML.
    * 
    * @param object the DICOM object to convert to HTML
    * @return the path of the HTML file, or null if the conversion failed
    * @throws IOException 
    * @throws DicomException 
    */
   public String convertToHtml(DicomObject object) throws IOException, DicomException
   {
      File tempFile = null;
      FileOutputStream fileOutputStream = null;
      try
      {
         // The DICOM input is deleted in the finally block; the HTML output is kept and only
         // removed at JVM exit.
         tempFile = File.createTempFile("srFile", null, tempDir);
         tempFile.deleteOnExit();
         fileOutputStream = new FileOutputStream(tempFile);
         // The stream is still open when the tool runs; it is only closed in the finally block.
         object.write(fileOutputStream, true);
         
         File outFile = new File(tempFile.getParent(), tempFile.getName() + ".html");
         outFile.deleteOnExit();
         CommandLauncher launcher = new CommandLauncher("dsr2html", findExecutable().getAbsolutePath());
         appendArguments(launcher, tempFile, outFile);
         Process p = launcher.launch();
         int status;
         while (true)
         {
            try
            {
               status = p.waitFor();
               break;
            }
            catch (InterruptedException e)
            {
               // keep waiting for the process
            }
         }
         // A non-zero exit logs and returns null, as documented, instead of throwing.
         if (status != 0)
         { 
            DebugManager.getDefault().printError("The command: " + launcher.toString() + 
                  " terminated an error status " + status);
            return null;
         }
         else
         {
            stripGeneratedFooter(outFile);
            DebugManager.getDefault().printTrace("The command: " + launcher.toString() + " terminated");
            return outFile.getAbsolutePath();
         }
      }
      finally 
      {
          try
         {
             if (fileOutputStream != null)
                fileOutputStream.close();
         }
         catch (IOException e)
         {
            // ignore exception closing the file
         }
         if (tempFile != null)
            tempFile.delete();
      }
   }

   private void appendArguments(CommandLauncher launcher, File inFile, File outFile)
   {
      // Last parameter: the path the tool writes the HTML to.
      String generateHrefCode = outFile.getAbsolutePath();
      // tool options, then the input and output files
      launcher.appendParameter("-Ee");
      launcher.appendParameter("-Ei");
      launcher.appendParameter("-Ec");
      launcher.appendParameter("+Ca");
      launcher.appendParameter("latin-1"); 
      launcher.appendParameter(inFile.getAbsolutePath());
      launcher.appendParameter(generateHrefCode);
   }
   
   private void stripGeneratedFooter(File file) throws IOException
   {
      StringBuffer buffer = new StringBuffer();
      BufferedReader reader = null;
      try
      {
         reader = new BufferedReader(new FileReader(file));
         String temp;
         while ((temp = reader.readLine()) != null)
         {
            // Drops every line carrying the tool's generated footer text. Lines are joined with
            // spaces, so the output is one line.
            if (temp.toLowerCase().indexOf("this page was generated from a dicom structured reporting document by <a href=\"http://dicom.offis.de/dcmtk\">offis dcmtk</a> 3.5.4") == -1)
               buffer.append(temp + " ");
         }
      }
      finally
      {
         try 
         {
            if (reader != null)
               reader.close();
         }
         catch (IOException e) {}
      }
      String generatedHtml = buffer.toString().replaceAll(
      "<a href=\"" + DICOM_CGI_URL + "[^>]*>([^<]*)</a>", "$1");
      FileOperations.writeStringToFile(generatedHtml, file.getAbsoluteFile());
   }

   /**
    * Search for executable in standard places.  Dependent on operating system.
    * @return the file to execute
    */
   private static File findExecutable()
   {
      // On Windows the program sits in the viewer directory; on Mac OS X a bare relative name is
      // given; elsewhere the fixed path is used.
      if (PlatformUtilities.isWindows())
         return new File(DicomStorageUtils.getCViewerDir(), EXECUTABLE_NAME);  
      else if (PlatformUtilities.isMacOSX())
         return new File("dsr2html");
      else
         return new File(DSR2HTML_PATH);
   }
}
