/*
 * Summary for a multi-match search that found several patients. Its HTML header asks for a full
 * name and date of birth, and it has no details.
 */
package MelvaVo;

public class AmbiguousPatientSummary implements ResultSummary {
	private static final String ambiguousMessage = "<html>More than one patient matches the name and date of birth you provided.<br/> " +
			"Make sure to type a comma-separated full name and a full date of birth.</html>";
	
	@Override
	public String getHeader() {
		return ambiguousMessage;
	}
	
	@Override
	public String getDetails() {
		return "";
	}

}
