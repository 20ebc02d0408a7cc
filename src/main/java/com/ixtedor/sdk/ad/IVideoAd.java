/*
 * An IAd that adds play(), for ads that are played as video.
 */
package com.ixtedor.sdk.ad;

public abstract class IVideoAd extends IAd {
    public IVideoAd(String pid, String codeId) {
        super(pid, codeId);
    }

    public abstract void play();
}
