/*
 * Stand-in for the wearable support library's WatchFaceService, which no registry reached here
 * serves. Only the members the watch face calls. The host (the watch, or here the start and the
 * tests) calls onAmbientModeChanged, onTimeTick and onTapCommand the way the watch would.
 */
package android.support.wearable.watchface;

import android.service.wallpaper.WallpaperService;

public abstract class WatchFaceService extends WallpaperService {
    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;

    public class Engine extends WallpaperService.Engine {
        private boolean mInAmbientMode;
        private WatchFaceStyle mWatchFaceStyle;

        /** The watch's system UI reads the style; nothing here does. */
        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            mWatchFaceStyle = watchFaceStyle;
        }

        public final boolean isInAmbientMode() {
            return mInAmbientMode;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mInAmbientMode = inAmbientMode;
        }

        public void onTimeTick() {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }
    }
}
