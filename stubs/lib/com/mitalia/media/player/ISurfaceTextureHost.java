// Stand-in for the player SDK's (ijkplayer fork, not served by any registry) texture host: the
// owner a texture is handed back to instead of being released.
package com.mitalia.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHost {
    void releaseSurfaceTexture(SurfaceTexture surfaceTexture);
}
