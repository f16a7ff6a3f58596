package MelvaVo;

/**
 * The patients, studies and series a viewer session has loaded, under the name the session and
 * the loaders keep them by; the work is that of {@link SeriesSet}.
 */
public class DatasetStore extends SeriesSet {
}
