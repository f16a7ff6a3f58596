// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai;

/**
 * How the part of an image beyond its edge is filled; no extender is ever supplied here, so
 * edges are left as the operations leave them.
 */
public abstract class BorderExtender {
}
