/*
 * Checks that a study command task splits its configured command line into separate arguments and
 * then appends three values read from the study header: accession number, patient ID and study
 * instance UID, in that order.
 */
package MelvaVo;

import static org.junit.Assert.assertArrayEquals;

import com.syrobex.lib.imaging.series.SeriesHeader;

import org.junit.Test;

public class StudyCommandTaskTest
{
    @Test
    public void configuredCommandIsFollowedByTheStudyValues() throws Exception
    {
        // Only the three getters the command reads give values; getElementValue answers null for
        // every tag.
        SeriesHeader study = new SeriesHeader() {
            @Override
            public Object getElementValue(int index, int tagId) {
                return null;
            }

            @Override
            public String getStudyAccessionNumber() {
                return "ACC1";
            }

            @Override
            public String getPatientId() {
                return "PID1";
            }

            @Override
            public String getStudyInstanceUid() {
                return "1.2.3";
            }
        };

        // The quoted path stays one argument although it holds a space, and its quotes are
        // dropped; "-open" follows as the second element.
        String[] command = new ExternalViewerLauncherFeature.StudyCommandTask(null, null,
                "\"/opt/ris client/launch\" -open", study).getCommandParameters();

        assertArrayEquals(new String[] {"/opt/ris client/launch", "-open", "ACC1", "PID1", "1.2.3"}, command);
    }
}
