package MelvaVo;

// Always returns an empty message; MagView does not use it
class EmptyMessageBuilder
implements PatientIdMapper
{
    @Override
    public String map(String patientId, String accession) {
        // Returns an empty string for any input, including null.
        return "";
    }
}
