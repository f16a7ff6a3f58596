/*
 * Small DICOM helpers. One runs a verification ping to a server using this viewer's AE title. The
 * other maps a user to a DICOM person name.
 */
package Viewer.Util;

import ZentaLia.Services.VerifyScu;

import MelvaVo.ViewerInfo;

import StringUtilities.StringCheck;

import UserXml.XmlUser;

import com.archimed.dicom.Person;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;

public class DicomHelper
{
    public static final String COMPANY_NAME = "Northwind Imaging Group";

    //convenience method for a simple getter
    public static String getProductName() { return ViewerInfo.getDisplayVersion(); }

    public static boolean pingServer(final String url, final int port, final String toAke) {
        // The calling AE title comes from AeTitleProvider, and the called title is toAke.
        DicomConnectionParameters params = new DicomConnectionParameters(url, port, toAke, AeTitleProvider.getAeTitle());
        VerifyScu pinger = new VerifyScu(params);

        return pinger.ping();
    }

    public static Person toDicomPerson(final XmlUser user) {
        String last = user.getLastName();
        String first = user.getFirstName();

        // The two parts are checked together, so only when both are blank does the username become
        // the name. For example, last "Smith", first "Ann" gives "Smith^Ann", and last "Smith",
        // first "" gives "Smith^".
        if (StringCheck.isStringBlank(first+last)) {
            return new Person(user.getUsername());
        } else {
            return new Person(user.getLastName() + "^" + user.getFirstName());
        }
    }
}
