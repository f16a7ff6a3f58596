/*
 * Callback applied to each image id during a dataset traversal.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public interface ImageVisitor {
	void visit(ImageId id);
}
