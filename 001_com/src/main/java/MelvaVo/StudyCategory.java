package MelvaVo;

// class to represent the different possible relationships between a study
// and previously viewed studies
// $TODO Convert this to an enum.
public class StudyCategory {
    public static final StudyCategory CURRENT = new StudyCategory("CURRENT");

    public static final StudyCategory COMPARISON = new StudyCategory("COMPARISON");

    public static final StudyCategory DIFFERENT_PATIENT = new StudyCategory("DIFFERENT_PATIENT");

    public static final StudyCategory NEW_ACCESSION = new StudyCategory("NEW_ACCESSION");

    public static final StudyCategory OTHER = new StudyCategory("OTHER");

    private String label;

    /**
     * Private constructor.
     *
     * @param label to use for toString()
     */
    private StudyCategory(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
