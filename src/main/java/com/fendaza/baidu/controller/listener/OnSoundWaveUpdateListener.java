/*
 * Callback that hands over a buffer of short samples with a length and a float.
 */
package com.fendaza.baidu.controller.listener;

/**
 * 录音更新监听
 */
public interface OnSoundWaveUpdateListener {
    public void update(short[] data, int length, float vari);
}
