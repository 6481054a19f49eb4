/*
 * Plays short sounds: two fixed clips are loaded into MediaPlayers once, when the class is
 * initialized, and playDoor plays the door one. playVoice reuses a single lazily created
 * MediaPlayer to play one of four voice clips chosen by a negative type code.
 */
package com.welvaza.base.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.welvaza.base.AppResource;
import cn.raltero.uhome.UHomeApp;

/**
 * 播放声音<br/>
 */
public class SoundPlayer {

    /**
     * Built during class initialization from UHomeApp's application context, so that context must
     * exist before SoundPlayer is first touched.
     */
    final static MediaPlayer newMsgPlayer = MediaPlayer.create(UHomeApp.getAppContext(),
            AppResource.Raw.new_msg);
    final static MediaPlayer doorPlayer = MediaPlayer.create(UHomeApp.getAppContext(),
            AppResource.Raw.door);

    /**
     * 语音播放器，首次使用时创建
     */
    static MediaPlayer currentPlayer;

    public static void playDoor() {
        try {
            // A call while the door sound plays is ignored instead of restarting it.
            if (doorPlayer.isPlaying()) {
                return;
            }
            doorPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            doorPlayer.start();
        } catch (Exception e) {
            // Any exception releases the door player.
            if (doorPlayer != null) {
                doorPlayer.release();
            }
        }
    }

    /**
     * 语音播放<br/>
     */
    public static void playVoice(Context context, int type) {
        // Created on first use and kept across calls; reset below returns it to the idle state so
        // a new clip can be loaded.
        if (currentPlayer == null) {
            currentPlayer = new MediaPlayer();
        }
        try {
            AssetFileDescriptor afd = null;
            // -1 and any unlisted type pick the female clip, -2 male, -3 girl and -4 boy.
            switch (type) {
                case -1: {
                    afd = context.getResources().openRawResourceFd(
                            AppResource.Raw.female);
                }
                break;
                case -2: {
                    afd = context.getResources().openRawResourceFd(
                            AppResource.Raw.male);
                }
                break;
                case -3: {
                    afd = context.getResources().openRawResourceFd(
                            AppResource.Raw.girl);
                }
                break;
                case -4: {
                    afd = context.getResources().openRawResourceFd(
                            AppResource.Raw.boy);
                }
                break;
                default: {
                    afd = context.getResources().openRawResourceFd(
                            AppResource.Raw.female);
                }
                break;
            }
            currentPlayer.reset();
            currentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            currentPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            // Playback is started from the prepared listener, which is registered only after
            // prepare has returned.
            currentPlayer.prepare();
            currentPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    currentPlayer.start();
                }
            });
            currentPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the player is released and cleared, so the next call builds a fresh
            // one.
            if (currentPlayer != null) {
                currentPlayer.release();
                currentPlayer = null;
            }
        }
    }
}
