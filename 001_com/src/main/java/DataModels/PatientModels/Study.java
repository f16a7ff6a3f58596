package DataModels.PatientModels;

/**
 * A study as the server describes one, by its instance UID.
 */
public class Study
{
	private String mStudyInstanceUid;

	public String getStudyInstanceUid()
	{
		return mStudyInstanceUid;
	}

	public void setStudyInstanceUid(String studyInstanceUid)
	{
		mStudyInstanceUid = studyInstanceUid;
	}
}
