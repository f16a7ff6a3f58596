/*
 * Turns a list of DICOM registration objects into an immutable map from "fromUid->toUid" keys to
 * coordinate transforms. Each input object is re-encoded as a dcm4che2 DicomObject and then read
 * twice. The first read takes a matrix registration and stores it as one MatrixTransform. The
 * second takes deformable grid registrations and stores each as a GridInterpolatedTransform.
 * Entries from later objects replace earlier entries that have the same key.
 */
package MelvaVo;

import Jama.Matrix;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.sun.xml.internal.messaging.saaj.util.ByteInputStream;
import com.sun.xml.internal.messaging.saaj.util.ByteOutputStream;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.io.DicomInputStream;

public class TransformLoader
{
   private static final String UID_SEPARATOR = "->";

   public static Map loadTransforms(List dicomObjects) throws IOException, DicomException
   {
	  Map transforms = Maps.newHashMap();
	  List objects = toDicomObjects(dicomObjects);
	  Iterator iterator = objects.iterator();

	  while (iterator.hasNext())
	  {
		 DicomObject object = (DicomObject)iterator.next();

		 // Deformable entries are added after rigid ones, so on a shared key the deformable
		 // transform wins.
		 transforms.putAll(readRigidTransforms(object));
		 transforms.putAll(readTransformSequence(object));
	  }
	  // Unchecked exceptions from either reader, such as those for a non-rigid matrix type or a
	  // bad grid, abort the whole load.
	  return ImmutableMap.copyOf(transforms);
   }

   private static List toDicomObjects(List dicomObjects) throws IOException, DicomException
   {
	  List result = Lists.newArrayList();
	  Iterator iterator = dicomObjects.iterator();
	  while (iterator.hasNext())
	  {
		 // Each element must be an archimed DicomObject; it is written to memory and parsed back
		 // so the readers can use the dcm4che2 API.
		 com.archimed.dicom.DicomObject dicomObject = (com.archimed.dicom.DicomObject)iterator.next();
		 ByteOutputStream bos = new ByteOutputStream();
		 // Both streams are closed in finally blocks, so a failed write or parse still releases
		 // them before the exception leaves the method.
		 try
		 {
			dicomObject.write(bos, false);
			ByteInputStream bis = new ByteInputStream(bos.getBytes(), bos.size());
			DicomInputStream dis = new DicomInputStream(bis);
			try
			{
			   result.add(dis.readDicomObject());
			}
			finally
			{
			   dis.close();
			}
		 }
		 finally
		 {
			bos.close();
		 }
	  }
	  return result;
   }

   private static Map readRigidTransforms(DicomObject dicomObject)
   {
	  // (0070,0308) Registration Sequence
	  DicomElement element = dicomObject.get(0x00700308);
	  Map transforms = Maps.newHashMap();
	  if (element == null)
	  {
		 // An object without a registration sequence adds nothing.
		 return transforms;
	  }
	  // (0020,0052) Frame of Reference UID
	  String baseFrameOfReference = dicomObject.get(0x00200052).getString(null, false);
	  element.countItems();
	  // Only the first registration item is read.
	  DicomObject transformSequence = element.getDicomObject();
	  String movingFrameOfReference = transformSequence.get(0x00200052).getString(null, false);

	  // (0070,0309) Matrix Registration Sequence
	  DicomElement rigidTransformSequence = transformSequence.get(0x00700309);

	  int itemCount = rigidTransformSequence.countItems();
	  List<Matrix> affineMatrixPartList = Lists.newArrayList();
	  for (int i = 0; i < itemCount; i++)
	  {
		 DicomObject item = rigidTransformSequence.getDicomObject(i);
		 // (0070,030A) Matrix Sequence
		 DicomObject matrixItem = item.get(0x0070030A).getDicomObject();
		 // (0070,030C) Frame of Reference Transformation Matrix Type
		 String matrixType = matrixItem.get(0x0070030C).getString(null, false);
		 // Any matrix type other than rigid, compared without regard to case, throws and stops the
		 // load.
		 if (!matrixType.equalsIgnoreCase("rigid"))
		 {
			throw new UnsupportedOperationException("Do not have support for non rigid matrix types!");
		 }
		 // (3006,00C6) Frame of Reference Transformation Matrix
		 double[] doubles = matrixItem.get(0x300600C6).getDoubles(false);
		 Matrix matrix = new Matrix(4, 4);
		 for (int row = 0; row < matrix.getRowDimension(); row++)
		 {
			for (int col = 0; col < matrix.getColumnDimension(); col++)
			{
			   // The sixteen values are read in row-major order; for example, entry (row 1, column
			   // 2) comes from doubles[6].
			   matrix.set(row, col, doubles[row * 4 + col]);
			}
		 }
		 affineMatrixPartList.add(matrix);
	  }
	  // Parts are multiplied left to right, starting from the identity, so for items M0 and M1 the
	  // result is M0 times M1.
	  Matrix finalMatrix = Matrix.identity(4, 4);
	  for (Matrix partMatrix : affineMatrixPartList)
	  {
		 finalMatrix = finalMatrix.times(partMatrix);
	  }

	  MatrixTransform matrixTransform = new MatrixTransform(finalMatrix);
	  // Keyed from the moving frame to the object's own frame; for example, a referenced frame M
	  // and an object frame B give "M->B".
	  transforms.put(joinKey(movingFrameOfReference, baseFrameOfReference), matrixTransform);
	  return transforms;
   }

   private static Map readTransformSequence(DicomObject dicomObject)
   {
	  // (0064,0002) Deformable Registration Sequence
	  DicomElement elements = dicomObject.get(0x00640002);

	  Map transforms = Maps.newHashMap();
	  if (elements == null)
	  {
		 // An object without a deformable registration sequence adds nothing.
		 return transforms;
	  }
	  // (0020,0052) Frame of Reference UID
	  String baseFrame = dicomObject.get(0x00200052).getString(null, false);
	  int itemCount = elements.countItems();
	  for (int i = 0; i < itemCount; i++)
	  {
		 DicomObject object = elements.getDicomObject(i);
		 // (0064,0003) Source Frame of Reference UID
		 String sourceFrame = object.get(0x00640003).getString(null, false);
		 // (0064,0005) Deformable Registration Grid Sequence
		 DicomObject gridTransformSeq = object.get(0x00640005).getDicomObject();

		 // (0020,0032) Image Position (Patient)
		 double[] position = gridTransformSeq.getDoubles(0x00200032);
		 // (0020,0037) Image Orientation (Patient)
		 double[] orientation = gridTransformSeq.getDoubles(0x00200037);
		 // (0064,0007) Grid Dimensions
		 int[] dimensions = gridTransformSeq.getInts(0x00640007);
		 // (0064,0008) Grid Resolution
		 double[] gridSpacing = gridTransformSeq.getDoubles(0x00640008);
		 // (0064,0009) Vector Grid Data
		 double[] vectors = gridTransformSeq.getDoubles(0x00640009);

		 CoordinateTransform transform = createTransform(position, orientation, dimensions, gridSpacing, vectors);
		 // Keyed from the object's own frame to the source frame, the reverse of the rigid case;
		 // two items with the same source frame replace each other.
		 transforms.put(joinKey(baseFrame, sourceFrame), transform);
	  }
	  return ImmutableMap.copyOf(transforms);
   }

   private static CoordinateTransform createTransform(double[] position, double[] orientation, int[] dimensions,
		  double[] gridSpacing, double[] vectors)
   {
	  // The grid is checked against the vector data before any array element is read.
	  int gridPointCount = gridPointCount(dimensions, vectors);
	  Coordinate4D size = new Coordinate4D(dimensions[0], dimensions[1], dimensions[2]);
	  Coordinate4D spacing = new Coordinate4D(gridSpacing);
	  // The origin moves by half the grid extent. Position (0,0,0), spacing (2,2,2) and dimensions
	  // 3x3x3 give (3-1)*0.5*2 = 2 on each axis, so the origin becomes (2,2,2), the grid centre.
	  Coordinate4D newOrigin = new Coordinate4D(position)
			 .add(multiplyComponents(spacing, size.subtract(new Coordinate4D(1.0, 1.0, 1.0)).multiply(0.5)));

	  Coordinate4D[] v = new Coordinate4D[gridPointCount];
	  for (int i = 0; i < v.length; i++)
	  {
		 // The vector data holds one x,y,z triple per grid point, so point i starts at index 3i.
		 int offset = i * 3;
		 v[i] = new Coordinate4D(vectors[offset], vectors[offset + 1], vectors[offset + 2]);
	  }
	  return new GridInterpolatedTransform(size, spacing, newOrigin, v);
   }

   private static int gridPointCount(int[] dimensions, double[] vectors)
   {
	  if (dimensions == null || dimensions.length < 3 || vectors == null)
	  {
		 throw new IllegalArgumentException("Incomplete deformable registration grid");
	  }
	  // Integer division drops a trailing partial triple. Because count is checked against
	  // maxPoints after each axis, the long product stays small and the final int cast keeps its
	  // value.
	  long maxPoints = vectors.length / 3;
	  long count = 1;
	  for (int i = 0; i < 3; i++)
	  {
		 if (dimensions[i] < 0)
		 {
			throw new IllegalArgumentException("Invalid grid dimension: " + dimensions[i]);
		 }
		 count *= dimensions[i];
		 // Example: dimensions {2,3,4} with 72 values give maxPoints 24 and count 2, 6, then 24,
		 // which passes; with 69 values maxPoints is 23 and the last step throws. A zero dimension
		 // gives a count of 0.
		 if (count > maxPoints)
		 {
			throw new IllegalArgumentException("Grid dimensions exceed the vector grid data");
		 }
	  }
	  return (int)count;
   }

   static String keyFor(FrameOfReference fromFrame, FrameOfReference toFrame)
   {
	  // Uses frame UIDs, so lookups match the keys the readers build from Frame of Reference UID
	  // strings.
	  return joinKey(fromFrame.getUid(), toFrame.getUid());
   }

   static Coordinate4D multiplyComponents(Coordinate4D a, Coordinate4D b)
   {
	  // Multiplies x, y and z pairwise, for example (2,2,2) and (1,1,1) give (2,2,2).
	  return new Coordinate4D(a.getX() * b.getX(), a.getY() * b.getY(), a.getZ() * b.getZ());
   }

   static Coordinate4D divideComponents(Coordinate4D a, Coordinate4D b)
   {
	  // Divides x, y and z pairwise; a zero component in b gives an infinite or NaN value, as
	  // double arithmetic does.
	  return new Coordinate4D(a.getX() / b.getX(), a.getY() / b.getY(), a.getZ() / b.getZ());
   }

   private static String joinKey(String fromUid, String toUid)
   {
	  // Joins the two UIDs with the separator, so "A" and "B" give "A->B".
	  return fromUid + UID_SEPARATOR + toUid;
   }
}
