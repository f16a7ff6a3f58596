package Viewer.Util;

/**
 * Empty placeholder class.
 */
class Placeholder {
}
