// Stand-in for Kakadu's kdu_jni.Kdu_dims (the Kakadu JNI library is served by no registry),
// written from the project's calls: a rectangle as position and size; Access_pos and Access_size
// return the live coordinates.
package kdu_jni;

public class Kdu_dims {

    private final Kdu_coords pos = new Kdu_coords();
    private final Kdu_coords size = new Kdu_coords();

    public Kdu_coords Access_pos() throws KduException {
        return pos;
    }

    public Kdu_coords Access_size() throws KduException {
        return size;
    }

    /** Copies the position and size of another rectangle into this one. */
    public void Assign(Kdu_dims src) throws KduException {
        set(src.pos.Get_x(), src.pos.Get_y(), src.size.Get_x(), src.size.Get_y());
    }

    void set(int x, int y, int width, int height) throws KduException {
        pos.Set_x(x);
        pos.Set_y(y);
        size.Set_x(width);
        size.Set_y(height);
    }
}
