// Stand-in for the Kakadu JNI binding (kdu_jni), which is not served: a rectangle given by its
// position and size; the accessors hand out the live coordinates.
package kdu_jni;

public class Kdu_dims {

    private final Kdu_coords mPos = new Kdu_coords();
    private final Kdu_coords mSize = new Kdu_coords();

    public Kdu_coords Access_pos() throws KduException {
        return mPos;
    }

    public Kdu_coords Access_size() throws KduException {
        return mSize;
    }
}
