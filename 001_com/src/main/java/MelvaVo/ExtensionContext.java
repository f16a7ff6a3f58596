package MelvaVo;

/**
 * The key handler of a viewer frame as the frame extenders receive it, to bind their own
 * keystrokes on; every {@link KeyHandler} of the viewer is one.
 */
public interface ExtensionContext extends KeyHandler
{
}
