/*
 * One-method upload contract plus a shared do-nothing NO_OP_UPLOADER instance.
 */
package MelvaVo;

public interface LogUploader {

	void uploadLogs(boolean automatic);
	
	LogUploader NO_OP_UPLOADER = new NoOpLogUploader(); 

}
