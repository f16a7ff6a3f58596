/*
 * Summary for an empty result: a fixed no-match header and empty details.
 */
package MelvaVo;

public class NoPatientSummary implements ResultSummary {
	
	private static final String noMatchMessage = "No patient that matches your search criteria was found.";
	
	@Override
	public String getHeader() {
		return noMatchMessage;
	}
	
	@Override
	public String getDetails() {
		return "";
	}
}
