package Viewer.KeyImage;

public class KeyImageReference {
}
