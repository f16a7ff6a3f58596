/*
 * Finds a bounding box of the pixels a predicate accepts by scanning sampled rows into runs of
 * accepted pixels, linking runs that touch on consecutive scanned rows into components, and
 * letting a strategy pick from the component boxes. findBoundingBox drives the pipeline: scanRows
 * feeds linkRuns through selectFromRuns, and the chosen box is padded and clipped to the image. If
 * the strategy asks for trimming, refineResult clips the runs to that box, trims them from one
 * side and lets the strategy choose again. During linking, PixelRun weights hold component ids,
 * and the strategy keeps the trim size between its two calls.
 */
package com.syrobex.viewer.dicomstorage;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BoundingBoxFinder implements BoundingBoxFactory {
	/**
	 * Side to trim from in trimRegion; when null the side is detected from the runs, and if that
	 * also gives null the untrimmed box is kept.
	 */
	private final Boolean thresholdOverride;
	/**
	 * If true, the refined box starts at the top of the trimmed region. If false, it starts at the top of the original
	 * bounding box.
	 */
	private final boolean useTopEdge;

	public BoundingBoxFinder(Boolean thresholdOverride, boolean useTopEdge) {
		this.thresholdOverride = thresholdOverride;
		this.useTopEdge = useTopEdge;
	}

	/**
	 * @return the selected box clipped to the image, or the full image if nothing was found.
	 */
	@Override
	public BoundingBoxMapResult findBoundingBox(PixelPredicate testPixel, PixelDataSource image, BoundingBoxStrategy strategy) {

		// Maps each scanned row index to its list of runs, in column order.
		Map runsByRow = scanRows(testPixel, image);
		Rectangle maxRect = selectFromRuns(runsByRow, strategy);
		Dimension extents = new Dimension(image.getRows(), image.getColumns());
		// Null means the strategy chose nothing, for example when no pixel passed the predicate
		// and there are no components.
		if (maxRect == null) {
			return new BoundingBoxMapResult(fromDimension(extents), BoundingBoxProcessor.BoundingBoxSelectionStrategyId.FullImage, null);
		}

		BoundingBoxMapResult bb = makeResult(runsByRow, extents, strategy.getStrategyId(), maxRect);
		if (!strategy.isTrim()) {
			return bb;
		}
		return refineResult(runsByRow, strategy, maxRect, fromDimension(extents), bb);
	}

	private BoundingBoxMapResult makeResult(Map runsByRow, Dimension image, BoundingBoxProcessor.BoundingBoxSelectionStrategyId id,
			Rectangle maxRect) {
		Rectangle resultRect = clipTo(maxRect, fromDimension(image));
		return new BoundingBoxMapResult(resultRect, id, null);
	}

	private BoundingBoxMapResult refineResult(Map runsByRow, BoundingBoxStrategy strategy, Rectangle origMax,
			Rectangle dimension, BoundingBoxMapResult result) {
		// The runs are cut to the chosen box first, so trimming only sees that box's pixels.
		Map newRunsByRow = BoundingBoxProcessor.clipRowRuns(runsByRow, origMax);
		Rectangle refined = trimRegion(newRunsByRow, origMax, strategy);
		if (refined == null) {
			return result;
		}
		int top = useTopEdge ? refined.y : origMax.y;
		// The box keeps the original x and width, and its bottom is always the refined bottom. For
		// example, with origMax.y 10, refined.y 30 and refined height 50 and useTopEdge false, the
		// top is 10 and the height is 50 + 20 = 70, ending at 80.
		Rectangle box = new Rectangle(origMax.x, top, origMax.width, refined.height + (refined.y - top));
		Rectangle clipped = clipTo(box, dimension);
		return new BoundingBoxMapResult(clipped, strategy.getStrategyId(), null);
	}

	/**
	 * Pads the box by the threshold on every side before intersecting it with the image. For
	 * example, threshold 2 turns (10,10,5,5) into (8,8,9,9).
	 */
	private Rectangle clipTo(Rectangle origMax, Rectangle dimension) {
		if (BoundingBoxProcessor.threshold <= 0) {
			return dimension.intersection(origMax);
		} else {
			int thresh = BoundingBoxProcessor.threshold;
			return dimension.intersection(new Rectangle(origMax.x - thresh, origMax.y - thresh, origMax.width + 2 * thresh, origMax.height + 2
					* thresh));
		}
	}

	private Rectangle selectFromRuns(Map runsByRow, BoundingBoxStrategy strategy) {
		Map map = linkRuns(runsByRow);
		Collection boxesUncast = map.values();
		List boxes = new ArrayList(boxesUncast);
		return strategy.selectBox(boxes);
	}

	/**
	 * Stores the width removed by trimming as the strategy's size, so the second selection can
	 * shift its expected edge by that amount.
	 */
	private Rectangle trimRegion(Map newRunsByRow, Rectangle origMax, BoundingBoxStrategy strategy) {
		Boolean fromLeft = thresholdOverride;
		if (fromLeft == null) {
			fromLeft = BoundingBoxProcessor.detectChestwallSide(newRunsByRow);
			if (fromLeft == null) {
				return origMax;
			}
		}
		Rectangle trimmedBbFromX = BoundingBoxProcessor.computeTrimmedBox(newRunsByRow, origMax, 0.2, fromLeft);
		if (trimmedBbFromX == null) {
			return origMax;
		}
		int diff = Math.abs(origMax.width - trimmedBbFromX.width);
		strategy.setSize(Integer.valueOf(diff));
		// This second selection runs on the same strategy, which now has its size set.
		return selectFromRuns(BoundingBoxProcessor.clipRowRuns(newRunsByRow, trimmedBbFromX), strategy);
	}

	private static Rectangle fromDimension(Dimension image) {
		return new Rectangle(image);
	}

	/**
	 * This algorithm is basically image segmentation. It links adjacent runs into components and assigns weights.
	 */
	static Map linkRuns(Map runsByRow) {
		// Component ids map to their boxes; merged ids are removed, so the values are the final
		// components.
		Map components = new HashMap();
		List rowRuns;
		List prevRowRuns = Collections.emptyList();

		int count = 0;
		List rowsUncast = Lists.newArrayList(runsByRow.keySet());
		// HashMap keys come in no fixed order, and linking needs rows in ascending order.
		Collections.sort(rowsUncast);
		for (Object rowObj : rowsUncast) {
			Integer row = (Integer) rowObj;
			rowRuns = (List) runsByRow.get(row);
			// count is the running total of new ids, so ids stay unique across rows and start at
			// 1.
			count += linkRowRuns(prevRowRuns, rowRuns, components, count);
			prevRowRuns = rowRuns;
		}
		return components;
	}

	private static Map scanRows(PixelPredicate testPixel, PixelDataSource image) {
		int rows = image.getRows();
		int columns = image.getColumns();
		short[] rowData = new short[rows];
		Map runsByRow = Maps.newHashMap();

		// Only every (threshold + 1)-th row is scanned; clipTo pads the result by the same
		// threshold.
		for (int r = 0; r < columns; r += BoundingBoxProcessor.threshold + 1) {
			image.fillPixelRow(r, rowData);
			List rowRuns = findRuns(testPixel, rowData, r, image.isSigned());
			runsByRow.put(r, rowRuns);
		}
		return runsByRow;
	}

	private static int linkRowRuns(List prevRowRuns, List rowRuns, Map components, int count) {
		int componentIdIndex;
		int runCount = prevRowRuns.size();
		int count_ = 0;
		// Previous runs before minj ended left of the earlier runs in this row, so they cannot
		// touch this one either.
		int minj = 0;// first previous run still worth testing
		for (Object rowRun : rowRuns) {
			PixelRun run = (PixelRun) rowRun;
			boolean linked = false;
			int j = minj;
			for (; j < runCount; j++) {
				PixelRun testRun = (PixelRun) prevRowRuns.get(j);
				// overlaps also accepts runs one column apart, so diagonal neighbours join the
				// same component.
				if (run.overlaps(testRun)) {// overlapping or adjacent runs belong to the same component
					componentIdIndex = testRun.getWeight();

					// A second match joins two components: the previous run's id is folded into
					// the id this run already took.
					if (linked) {
						int componentIdIndex2 = run.getWeight();
						if (componentIdIndex2 != componentIdIndex) {
							int merge1 = componentIdIndex2;
							int merge2 = componentIdIndex;
							mergeComponents(merge1, merge2, components);
							for (Object prevRun : prevRowRuns) {
								PixelRun r = (PixelRun) prevRun;
								if (r.getWeight() == merge2) {
									r.setWeight(merge1);
								}
							}
							// Only runs up to the current one are relabelled; later runs have not
							// been linked yet.
							for (Object rn : rowRuns) {
								PixelRun r = (PixelRun) rn;
								if (r.getWeight() == merge2) {
									r.setWeight(merge1);
								}
								if (r == run) {
									break;
								}
							}
						}
					} else {
						// On the first match the run takes that component's id and grows its box.
						run.setWeight(componentIdIndex);
						ComponentBox s = (ComponentBox) components.get(Integer.valueOf(componentIdIndex));
						accumulateInto(run, s);
					}
					linked = true;

				}
				minj = j;
				// Runs in a row are at least one pixel apart, so a previous run ending past this
				// run's end means no later previous run can touch it.
				if (run.getEnd() < testRun.getEnd()) {
					break;
				}
			}
			// An unlinked run starts a new component with the next unused id.
			if (!linked) {
				count_++;
				newComponent(components, run, count + count_);
			}
		}
		return count_;
	}

	private static void newComponent(Map components, PixelRun run, int id) {
		run.setWeight(id);
		// Sentinel bounds let the first accumulated run set all four edges.
		ComponentBox newSummary = new ComponentBox(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
		components.put(Integer.valueOf(id), newSummary);
		accumulateInto(run, newSummary);
	}

	private static void mergeComponents(int merge1, int merge2, Map components) {
		ComponentBox s1 = (ComponentBox) components.get(Integer.valueOf(merge1));
		ComponentBox s2 = (ComponentBox) components.get(Integer.valueOf(merge2));
		components.remove(Integer.valueOf(merge2));
		s1.left = Math.min(s2.left, s1.left);
		s1.right = Math.max(s2.right, s1.right);
		s1.top = Math.min(s2.top, s1.top);
		s1.bottom = Math.max(s2.bottom, s1.bottom);
		s1.addWeight(s2.getPixelSum());
	}

	private static void accumulateInto(PixelRun run, ComponentBox s) {
		s.left = Math.min(run.getStart(), s.left);
		s.right = Math.max(run.getEnd(), s.right);
		s.top = Math.min(run.row, s.top);
		s.bottom = Math.max(run.row, s.bottom);
		s.addWeight(run.getLength());
	}

	private static List findRuns(PixelPredicate testPixel, short rowData[], int row, boolean signed) {
		List rowRuns = new ArrayList();
		int start = -1;
		for (int i = 0; i < rowData.length; i++) {
			// Unsigned samples are masked, so a stored short of -1 reads as 65535.
			int value = signed ? rowData[i] : rowData[i] & 0xffff;
			if (testPixel.test(row, i, value)) {
				if (start == -1) {
					// For example, accepted pixels at columns 2, 3, 4 and 7 give runs [2,4] and
					// [7,7].
					start = i;
				}
			} else if (start != -1) {
				rowRuns.add(new PixelRun(start, i - 1, row));
				start = -1;
			}
		}
		// Closes a run that reaches the last column.
		if (start != -1) {
			rowRuns.add(new PixelRun(start, rowData.length - 1, row));
		}
		return rowRuns;
	}
}
