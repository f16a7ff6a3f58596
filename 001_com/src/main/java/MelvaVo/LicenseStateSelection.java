/*
 * Empty marker type; its two instances in LicenseDataModel are told apart by identity.
 */
package MelvaVo;

public class LicenseStateSelection {

}
