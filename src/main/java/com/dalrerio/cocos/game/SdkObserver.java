package com.dalrerio.cocos.game;

/**
 * Receives the scripts the SDK sends to the game.
 */
public interface SdkObserver {
    void update(String evalString);
}
