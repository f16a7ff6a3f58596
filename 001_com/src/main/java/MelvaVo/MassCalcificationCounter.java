/*
 * Counts findings in a CAD tree per code sequence and returns a map from each CodeSequence to its
 * count. Each LocatedFinding counts once for its own sequence and is not entered. A CadResult
 * whose sequence is MassWithCalcifications counts once as a whole and its findings are skipped,
 * while other results are walked into.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.viewer.mammocad.model.CadResult;
import com.syrobex.viewer.mammocad.model.LocatedFinding;

import java.util.IdentityHashMap;
import java.util.Map;

public class MassCalcificationCounter extends CadTreeWalker {

    /**
     * Keys compare by identity, so two equal but distinct CodeSequence objects get separate
     * counts.
     */
    private final Map countsBySequence = new IdentityHashMap();

    public static Map countMassCalcifications(final ModelTreeNode node) {
        final MassCalcificationCounter counter = new MassCalcificationCounter();
        counter.walk(node);
        return CollectionUtilities.finalMap(counter.countsBySequence);
    }

    @Override
    protected boolean visitReference(final LocatedFinding reference) {
        increment(reference.getCodeSequence());
        return false;
    }

    @Override
    protected boolean visitSequence(final CadResult result) {
        final CodeSequence sequence = result.getCodeSequence();
        if (CodeSequences.MassWithCalcifications != sequence) {
            return true;
        }

        increment(sequence);
        return false;
    }

    private void increment(final CodeSequence sequence) {
        final Integer current = (Integer) countsBySequence.get(sequence);
        // The first time a sequence is seen it stores 1; on its third time the count goes from 2
        // to 3.
        final int next = current == null ? 1 : current.intValue() + 1;
        countsBySequence.put(sequence, next);
    }

}
