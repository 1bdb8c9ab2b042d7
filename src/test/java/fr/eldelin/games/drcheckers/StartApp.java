/*
 * Starts MainActivityFull through create, start, resume and visible under native graphics, then
 * saves the window together with the board as a PNG. The BoardSurface shadow, registered through
 * Config, backs every SurfaceView with an in-memory bitmap and hands out its own holder. The test
 * fires that holder's callbacks itself, since no real surface is ever created. It lets the looper
 * settle, draws the decor view, and then paints the board bitmap over it at the board's window
 * position.
 */
package fr.eldelin.games.drcheckers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (create, start, resume) and writes its screen to a PNG:
 * mvn -B test -Dtest=StartApp  (the picture: main-screen.png in the build folder, or -Dscreen.png=PATH).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.BoardSurface.class)
public class StartApp {

  /** Gives the board's SurfaceView a bitmap to draw on, so the board shows in the picture. */
  @Implements(SurfaceView.class)
  public static class BoardSurface extends ShadowSurfaceView {
    /**
     * The real SurfaceView behind this shadow; its size sets the bitmap's size.
     */
    @RealObject SurfaceView view;
    /**
     * Created on the first lockCanvas and kept afterwards, so later frames draw on the same
     * bitmap. It stays null if the board never locks a canvas, and the test then skips pasting it.
     */
    Bitmap surface;
    final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
      @Override public Canvas lockCanvas() { return lockCanvas(null); }
      @Override public Canvas lockCanvas(Rect dirty) {
        if (surface == null) {
          // Each side is clamped to at least 1, because a view not yet laid out reports 0 and
          // createBitmap rejects zero sizes.
          surface = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        }
        final Canvas canvas = new Canvas(surface);
        // A dirty rect limits drawing to that area, as a real surface would.
        if (dirty != null) canvas.clipRect(dirty);
        return canvas;
      }
    };
    /**
     * The activity registers its callbacks on this holder, where the test can read them back.
     */
    @Implementation protected SurfaceHolder getHolder() { return holder; }
  }

  static void settle() throws InterruptedException {
    // Twenty idles with 50 ms pauses, about one second in all, so work posted back to the main
    // thread has time to land.
    for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
  }

  @Test
  public void start() throws Exception {
    // visible() attaches the window, so the decor view gets the width and height used for the
    // bitmap below.
    final MainActivityFull activity = Robolectric.buildActivity(MainActivityFull.class)
        .create().start().resume().visible().get();
    settle();
    final SurfaceView board = (SurfaceView) ((android.view.ViewGroup) activity.findViewById(R.id.gestures)).getChildAt(0);
    final BoardSurface shadow = org.robolectric.shadow.api.Shadow.extract(board);
    // surfaceCreated on each registered callback is what starts the board drawing onto the
    // shadow's bitmap.
    for (SurfaceHolder.Callback callback : shadow.holder.getCallbacks()) callback.surfaceCreated(shadow.holder);
    settle();
    final View root = activity.getWindow().getDecorView();
    final Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(screen);
    root.draw(canvas);
    // The decor draw does not include the surface's bitmap, so it is painted over at the board's
    // window position.
    if (shadow.surface != null) {
      final int[] at = new int[2];
      board.getLocationInWindow(at);
      canvas.drawBitmap(shadow.surface, at[0], at[1], null);
    }
    // The path comes from the screen.png property, or else from build.dir (default "target") plus
    // main-screen.png; missing parent folders are created first.
    final File png = new File(System.getProperty("screen.png", System.getProperty("build.dir", "target") + "/main-screen.png"));
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      screen.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen written to " + png.getAbsolutePath());
  }
}
