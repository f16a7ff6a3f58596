package MelvaVo;

/**
 * The two shared labelled series sources of {@link TransientSeriesLocation}; only this package
 * makes them.
 */
public final class InternalDataSource extends TransientSeriesLocation {
	
	InternalDataSource(String label) {
		super(label);
	}
	
}
