package Viewer.Layout;

import MelvaVo.Study2;

import java.util.List;

/**
 * Supplies a study, a list of candidates and a description
 * used when matching layout protocols.
 */
public interface LayoutProtocolSource {

	/**
	 * Despite its name, this returns a study.
	 */
	Study2 getProtocol();

	/**
	 * @return the candidates
	 */
	List getCandidates();

	/**
	 * @return a descriptive message
	 */
	String getDescription();

}
