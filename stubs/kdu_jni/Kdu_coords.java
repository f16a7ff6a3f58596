// Stand-in for the Kakadu JNI binding (kdu_jni), which is not served: a mutable pair of integer
// coordinates.
package kdu_jni;

public class Kdu_coords {

    private int mX;
    private int mY;

    public int Get_x() throws KduException {
        return mX;
    }

    public int Get_y() throws KduException {
        return mY;
    }

    public void Set_x(int x) throws KduException {
        mX = x;
    }

    public void Set_y(int y) throws KduException {
        mY = y;
    }
}
