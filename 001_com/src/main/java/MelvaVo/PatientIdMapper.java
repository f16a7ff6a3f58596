package MelvaVo;

public interface PatientIdMapper {
    
    /**
     * Returns the patient id to send for the given tag.
     */
    String map(String currentTag, String patientId);
    
}
