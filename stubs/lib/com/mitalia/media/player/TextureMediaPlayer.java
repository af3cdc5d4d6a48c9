// Stand-in for the player SDK's (ijkplayer fork, not served by any registry) wrapper that renders
// the wrapped player into a SurfaceTexture it keeps across surface changes.
package com.mitalia.media.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class TextureMediaPlayer extends MediaPlayerProxy implements ISurfaceTextureHolder {
    private SurfaceTexture surfaceTexture;
    private ISurfaceTextureHost surfaceTextureHost;

    public TextureMediaPlayer(IMediaPlayer mediaPlayer) {
        super(mediaPlayer);
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture texture) {
        if (surfaceTexture == texture) {
            return;
        }
        if (surfaceTexture != null) {
            if (surfaceTextureHost != null) {
                surfaceTextureHost.releaseSurfaceTexture(surfaceTexture);
            } else {
                surfaceTexture.release();
            }
        }
        surfaceTexture = texture;
        super.setSurface(texture == null ? null : new Surface(texture));
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public void setSurfaceTextureHost(ISurfaceTextureHost host) {
        surfaceTextureHost = host;
    }
}
