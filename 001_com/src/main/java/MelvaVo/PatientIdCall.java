/*
 * Callable holding a patient id, which it sets as the PatientID property on GeOneView.invoker.
 */
package MelvaVo;

import java.util.concurrent.Callable;

final class PatientIdCall
	implements Callable
{
	final String patientId;

	PatientIdCall(String patientId1)
	{
		patientId = patientId1;
	}

	@Override
	public Object call()
		throws Exception
	{
		GeOneView.invoker.setPatientId(patientId);
		return null;
	}
}
