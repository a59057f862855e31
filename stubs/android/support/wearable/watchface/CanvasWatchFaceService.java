/*
 * Stand-in for the wearable support library's CanvasWatchFaceService, which no registry reached
 * here serves. invalidate() draws one frame through onDraw into the surface holder that the host
 * gave onCreate.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    public class Engine extends WatchFaceService.Engine {
        private SurfaceHolder mHolder;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mHolder = holder;
        }

        public void invalidate() {
            Canvas canvas = mHolder == null ? null : mHolder.lockCanvas();
            if (canvas != null) {
                try {
                    onDraw(canvas, mHolder.getSurfaceFrame());
                } finally {
                    mHolder.unlockCanvasAndPost(canvas);
                }
            }
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }
    }
}
