// Stand-in for the PACS server's break-glass access service (/MelvaVoService/MelvaVoService,
// BreakGlassAccessProtocol3/2/1 -> BreakGlassAccessService3): a user holding the
// study_access_restrictions privilege may not see the studies of the patients listed in
// <folder>/restricted-patients (one patient ID a line) until the user grants himself access. The
// unrestricted searches answer from all the folder's studies (StudyIndex); each grant is recorded as
// a line "<time>|<user>|<patient ID>|<study UIDs>" in <folder>/break-glass.log, which
// isDicomAccessGranted and mayAccess read back.
package pacs;

import DataModels.PatientModels.Patient;

import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessException;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessService3;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BreakGlassAccessService implements BreakGlassAccessService3 {
    private final Path mFolder;
    private final StudyIndex mIndex;

    public BreakGlassAccessService(Path folder, StudyIndex index) {
        mFolder = folder;
        mIndex = index;
    }

    public Patient findPatientUnrestricted(String patientId) throws ServiceException {
        List<StudyIndex.Study> studies = mIndex.studiesOfPatient(patientId);
        return studies.isEmpty() ? null : patient(studies.get(0));
    }

    /** The patients whose name begins with the given one (case, spaces and ^ aside) and, if given, born on that date. */
    public List<Patient> findPatientsUnrestricted(String patientName, String dateOfBirth) throws ServiceException {
        Map<String, Patient> patients = new LinkedHashMap<String, Patient>();
        for (StudyIndex.Study study : mIndex.studies()) {
            if (name(study.patientName).startsWith(name(patientName))
                    && (digits(dateOfBirth).isEmpty() || digits(dateOfBirth).equals(digits(study.birthDate)))) {
                patients.putIfAbsent(study.patientId, patient(study));
            }
        }
        return new ArrayList<Patient>(patients.values());
    }

    public synchronized void selfGrantAccessToPatient(String patientId) throws ServiceException {
        List<String> uids = new ArrayList<String>();
        for (StudyIndex.Study study : mIndex.studiesOfPatient(patientId)) {
            uids.add(study.studyUid);
        }
        if (uids.isEmpty()) {
            throw new BreakGlassAccessException("No studies of patient " + patientId, null);
        }
        String line = Instant.now() + "|" + ServiceHandler.caller() + "|" + patientId + "|" + String.join(",", uids) + "\n";
        try {
            Files.write(mFolder.resolve("break-glass.log"), line.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new BreakGlassAccessException("Cannot record the access to " + patientId, e);
        }
    }

    public boolean isDicomAccessGranted(String patientId) throws ServiceException {
        return granted(mFolder, ServiceHandler.caller(), patientId);
    }

    /** Whether the user may see the patient's studies: unrestricted, or granted through break-glass access. */
    public static boolean mayAccess(Path folder, Logins logins, String user, String patientId) {
        Path restricted = folder.resolve("restricted-patients");
        try {
            boolean restrictedUser = logins.user(user) != null && logins.user(user).has("study_access_restrictions");
            return !(restrictedUser && Files.isRegularFile(restricted)
                && Files.readAllLines(restricted).stream().anyMatch(l -> l.trim().equals(patientId)))
                || granted(folder, user, patientId);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean granted(Path folder, String user, String patientId) {
        Path log = folder.resolve("break-glass.log");
        try {
            return Files.isRegularFile(log) && Files.readAllLines(log, StandardCharsets.UTF_8).stream()
                .map(l -> l.split("\\|", -1)).anyMatch(f -> f.length > 2 && f[1].equals(user) && f[2].equals(patientId));
        } catch (IOException e) {
            return false;
        }
    }

    private static Patient patient(StudyIndex.Study study) {
        Patient patient = new Patient();
        patient.setPatientId(study.patientId);
        patient.setPatientName(study.patientName);
        patient.setPatientSex(study.sex);
        patient.setPatientBirthDate(study.birthDate);
        return patient;
    }

    private static String name(String name) {
        return name.toUpperCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    private static String digits(String date) {
        return date == null ? "" : date.replaceAll("[^0-9]", "");
    }
}
