package z;

import java.util.List;

/**
 * A use case as attached to a camera: a its config, b its session config, c the camera config,
 * d the surfaces; e attached, f active.
 */
public class h2 {
    public final z1_2 a;
    public final j2_2 b;
    public final j_2 c;
    public final List d;
    public boolean e;
    public boolean f;

    public h2(z1_2 config, j2_2 sessionConfig, j_2 cameraConfig, List surfaces) {
        this.a = config;
        this.b = sessionConfig;
        this.c = cameraConfig;
        this.d = surfaces;
    }
}
