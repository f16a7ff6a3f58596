// Stand-in for JPedal (no served jar holds it): the folder the decoders keep temporary files in.
package org.jpedal.io;

public class ObjectStore {

    public static String temp_dir = "";
}
