package Viewer.Feature;

/**
 * Defines the context in which various frame pieces are installed.
 */
public class FrameContext
{
}
