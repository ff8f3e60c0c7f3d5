/*
 * Keeps one untyped state value, and each group of methods casts it to the type it needs. A failed
 * future closes the state. Camera-style calls forward to a delegate, and images it returns are
 * wrapped through wrapCamera. construct() calls a no-argument reflective constructor. i() attaches
 * a surface request to a preview view. Instances built with the String constructor hold an
 * insertion-ordered map from ids to entries, whose e flag marks the active ones. Which methods
 * work depends on what the instance was built with; a method whose cast does not match the state
 * throws ClassCastException.
 */
package scan.barcode;

import a6.ThreadChecks;
import a6.zd;

import android.graphics.Rect;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;

import androidx.core.content.ContextCompat;

import com.caldefen.android.n1_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import x.a1_2;
import x.f1_2;
import x.j0_2;
import x.m1_2;
import x.r0_2;

import x0.o_2;
import x0.u_2;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.reflect.ReflectionHelper;

import z.b0_2;
import z.e2_2;
import z.h2;
import z.j2_2;
import z.k0_2;
import z.r1_2;
import z.y1_2;
import z.z0_2;
import z.z1_2;

public class CameraStateHolder implements r1_2, d0.FutureCallback, a1_2, z.a1_2, ObjectConstructor {

    public final Object state;

    /**
     * The state is stored as given with no check, and every method reads its type from here.
     */
    public CameraStateHolder(final Object state) { this.state = state; }

    @Override
    public void onSuccess(final Object o) {}

    @Override
    public void onFailure(final Throwable throwable) {
        ((j0_2) state).close();
    }

    @Override
    public void A(final z0_2 cameraState, final Executor executor) {
        i6.o_2 CTF = ((i6.o_2) state);
        e3.f_2 OTS = new e3.f_2(this, 24, cameraState);
        CTF.A(OTS, executor);
    }

    @Override
    public void close() {
        i6.o_2 CTF = ((i6.o_2) state);
        CTF.close();
    }

    @Override
    public int m() { return ((i6.o_2) state).m(); }

    @Override
    public int y() {
        return ((i6.o_2) state).y();
    }

    @Override
    public void w() {
        i6.o_2 CTF = ((i6.o_2) state);
        CTF.w();
    }

    @Override
    public Surface k() {
        return ((i6.o_2) state).k();
    }

    @Override
    public r0_2 C() {
        // A null result from the delegate stays null, because wrapCamera returns null for null
        // input.
        return wrapCamera(((i6.o_2) state).C());
    }

    @Override
    public k0_2 getConfig() {
        // Returns the state itself instead of forwarding to the delegate.
        return ((k0_2) state);
    }

    @Override
    public int getHeight() {
        return ((i6.o_2) state).getHeight();
    }

    @Override
    public int s() { return ((i6.o_2) state).s(); }

    @Override
    public r0_2 r() {
        return wrapCamera(((i6.o_2) state).r());
    }

    @Override
    public Object construct() {
        Constructor<?> ctor = ((Constructor<?>) state);
        // A null argument array calls a constructor that takes no parameters.
        try { return ctor.newInstance((Object[]) null); }
        catch (InstantiationException e) {
            throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(ctor) + "' with no args", e);
        }
        catch (InvocationTargetException e) {
            // Reports the constructor's own exception as the cause instead of the reflective
            // wrapper.
            throw new RuntimeException("Failed to invoke constructor '" + ReflectionHelper.constructorToString(ctor) + "' with no args", e.getCause());
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                    e);
        }
    }

    @Override
    public void i(final m1_2 request) {
        // Off the main thread, the same request is reposted to the view's main executor and this
        // call returns, so the rest always runs on the main thread.
        if (!ThreadChecks.isMainThread()) {
            // Surface requests are handled on the main thread.
            ContextCompat.getMainExecutor(((o_2) state).getContext()).execute(new q.o_2(this, 26, request));
            return;
        }
        zd.a("PreviewView");
        final b0_2 camera = request.e;
        // The camera library's preview view with its internal fields (the served stand-in
        // PreviewView has none of them).
        final o_2 previewView = (o_2) state;
        previewView.k = camera.j();
        final x0.l_2 pointFactory = previewView.i;
        final Rect rect = camera.m().i();
        // getClass() makes a missing factory throw a NullPointerException before any field is
        // written.
        pointFactory.getClass();
        // Sets the aspect ratio from the camera rectangle. For example, a 1920x1080 rectangle
        // gives 1920/1080.
        pointFactory.a = new Rational(rect.width(), rect.height());
        // The rectangle is written while holding the factory's monitor.
        synchronized (pointFactory) {
            pointFactory.c = rect;
        }
        request.c(ContextCompat.getMainExecutor(previewView.getContext()), new n1_2(this, camera, request, 12));
        final x0.k_2 implementation = previewView.b;
        final x0.h mode = previewView.a;
        // Keeps the current implementation only when it is a t_2 and o_2.c returns false.
        // Otherwise it builds a u_2 when o_2.c is true and a t_2 when it is false.
        if (!(implementation instanceof x0.t_2) || o_2.c(request, mode)) {
            final x0.k_2 newImplementation;
            if (o_2.c(request, previewView.a)) {
                final u_2 textureImplementation = new u_2(previewView, previewView.d);
                newImplementation = textureImplementation;
                // The new u_2 gets a fresh empty AtomicReference in k; TextureListener later
                // completes and clears whatever is stored there on the next frame update.
                textureImplementation.i = false;
                textureImplementation.k = new AtomicReference<>();
            } else {
                newImplementation = new x0.t_2(previewView, previewView.d);
            }
            previewView.b = newImplementation;
        }
        // The observer is built with the implementation chosen above, so the reassignment must
        // come first.
        final x0.e_2 streamStateObserver = new x0.e_2(camera.j(), previewView.f, previewView.b);
        previewView.g_2.set(streamStateObserver);
        camera.k().b(ContextCompat.getMainExecutor(previewView.getContext()), streamStateObserver);
        // Hands the request to the implementation together with an n1_2 that carries the observer
        // and the camera.
        previewView.b.e(request, new n1_2(this, streamStateObserver, camera, 13));
        // Adds the child view only once, because addView throws for a view that already has a
        // parent.
        if (previewView.indexOfChild(previewView.c) == -1) {
            previewView.addView(previewView.c);
        }
    }

    /**
     * The argument is ignored. A LinkedHashMap keeps the getters' output in insertion order.
     */
    public CameraStateHolder(String dummy) { this.state = new LinkedHashMap<String, h2>(); }

    /**
     * Gathers the a value of each entry with e set into one y1_2, in insertion order.
     */
    public y1_2 getActiveConfigs() {
        y1_2 activeConfig = new y1_2();
        List<String> configsId = new ArrayList<>();
        for (Map.Entry<String, h2> entry : ((LinkedHashMap<String, h2>) state).entrySet()) {
            if (entry.getValue().e) {
                activeConfig.a(entry.getValue().a);
                configsId.add(entry.getKey());
            }
        }
        configsId.toString();
        zd.a("UseCaseAttachState");
        return activeConfig;
    }

    /**
     * Returns a read-only view of a new list of the active entries' a values, which is empty when
     * nothing is active.
     */
    public Collection<z1_2> getActiveUseCases() {
        ArrayList<z1_2> configs = new ArrayList<>();
        for (Map.Entry<String, h2> entry : ((LinkedHashMap<String, h2>) state).entrySet()) {
            if (entry.getValue().e) {
                configs.add(entry.getValue().a);
            }
        }
        return Collections.unmodifiableCollection(configs);
    }

    public Collection<Object> getActiveSurfaces() {
        ArrayList<Object> surfaces = new ArrayList<>();
        for (Map.Entry<String, h2> entry : ((LinkedHashMap<String, h2>) state).entrySet()) {
            if (entry.getValue().e) {
                surfaces.add(entry.getValue().b);
            }
        }
        return Collections.unmodifiableCollection(surfaces);
    }

    /**
     * An unknown id returns false instead of failing on a null lookup.
     */
    public boolean isActive(final String useCaseId) {
        final LinkedHashMap<String, h2> LHM = (LinkedHashMap<String, h2>) state;
        if (!LHM.containsKey(useCaseId)) { return false; }
        return LHM.get(useCaseId).e;
    }

    /**
     * Replaces only existing ids and ignores unknown ones. The new entry takes over the old e and
     * f flags, and put on an existing key keeps its place in iteration order.
     */
    public void updateUseCase(final String useCaseId, final z1_2 useCaseConfig, final j2_2 sessionConfig, final z.j_2 cameraConfig, final List sessionConfigSurfaces) {
        final LinkedHashMap<String, h2> LHM = (LinkedHashMap<String, h2>) state;
        if (!LHM.containsKey(useCaseId)) { return; }
        final h2 newProducts = new h2(useCaseConfig, sessionConfig, cameraConfig, sessionConfigSurfaces);
        final h2 products = LHM.get(useCaseId);
        newProducts.e = products.e; newProducts.f = products.f; LHM.put(useCaseId, newProducts);
    }

    /**
     * Returns null for null. Otherwise it wraps the camera with a Size that uses m() as width and
     * getHeight() as height.
     */
    public static f1_2 wrapCamera(final r0_2 camera) {
        if (camera == null) { return null; }
        final e2_2 config = e2_2.b;
        final Size resolution = new Size(camera.m(), camera.getHeight());
        return new f1_2(camera, resolution, new e0.c_2(new m0.i_2(null, config, camera.o().b())));
    }
}
