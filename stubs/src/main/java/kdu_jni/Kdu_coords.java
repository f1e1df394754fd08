// Stand-in for Kakadu's kdu_jni.Kdu_coords (the Kakadu JNI library is served by no registry),
// written from the project's calls: a pair of integer coordinates.
package kdu_jni;

public class Kdu_coords {

    private int x;
    private int y;

    public Kdu_coords() {
    }

    public Kdu_coords(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int Get_x() throws KduException {
        return x;
    }

    public int Get_y() throws KduException {
        return y;
    }

    public void Set_x(int x) throws KduException {
        this.x = x;
    }

    public void Set_y(int y) throws KduException {
        this.y = y;
    }
}
