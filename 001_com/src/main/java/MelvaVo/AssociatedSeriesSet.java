package MelvaVo;

/**
 * A set of series keyed by series instance UID, under the name the loaders and thumbnails make
 * it by; the set is kept by {@link AreaSeriesSource}.
 */
public class AssociatedSeriesSet extends AreaSeriesSource
{
	public AssociatedSeriesSet()
	{
	}

	public AssociatedSeriesSet(AssociationListener listener)
	{
		super(listener);
	}
}
