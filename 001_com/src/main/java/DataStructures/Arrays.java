/*
 * Copies groups of shorts between arrays, with offsets and strides counted in whole tuples.
 */
package DataStructures;

public class Arrays
{
	public static void copyTuples(short[] src, int srcOffset, int srcStride, short[] dest, int destOffset, int destStride, int size, int tupleSize)
	{
		for (int i = 0; i < size; i++)
		{
			// With srcOffset 1, srcStride 2 and tupleSize 3, tuple i=1 starts at element
			// (1+2)*3=9.
			int sindex = (srcOffset + (srcStride * i)) * tupleSize;
			int dindex = (destOffset + (destStride * i)) * tupleSize;

			for (int offset = 0; offset < tupleSize; offset++)
			{
				dest[dindex + offset] = src[sindex + offset];
			}
		}
	}
}
