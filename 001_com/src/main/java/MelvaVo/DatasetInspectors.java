package MelvaVo;

/**
 * The factory of {@link DatasetInspector}s under the name protocol matching uses: it makes and
 * reads them through the static methods of {@link MammographyViewFactory}.
 */
public class DatasetInspectors extends MammographyViewFactory {
}
