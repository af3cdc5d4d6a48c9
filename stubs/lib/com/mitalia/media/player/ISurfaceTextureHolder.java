// Stand-in for the player SDK's (ijkplayer fork, not served by any registry) texture holder: a
// player that draws into a SurfaceTexture.
package com.mitalia.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHolder {
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    SurfaceTexture getSurfaceTexture();

    void setSurfaceTextureHost(ISurfaceTextureHost surfaceTextureHost);
}
