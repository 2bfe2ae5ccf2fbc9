/*
 * Gives sound and vibration feedback for sale events. playSound checks the sound switch and
 * vibrates for the configured time. If the volume is above zero, it then plays either a sound URI
 * stored for the feedback type or a bundled raw resource. playPackSound picks the feedback type
 * from a pack unit, and every player releases itself when playback completes.
 */
package com.brivofen.calc;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

import com.brivofen.core.util.StringUtils;
import com.brivofen.oyou.R;
import com.brivofen.ptutu.global.Conf;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.sale.FeedbackType;
import com.brivofen.sale.PackUnit;

public class SoundPlayer {

    /**
     * A time of zero or less does nothing; otherwise the device vibrates for vibrateTime
     * milliseconds through the system Vibrator.
     */
    public static void vibrate2(int vibrateTime) {
        if (vibrateTime <= 0) {
            return;
        }
        Vibrator vibrator = (Vibrator) KFTApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(vibrateTime);
    }

    public static void playSound(FeedbackType type) {
        // With sound disabled, neither vibration nor audio happens.
        if (!KFTApplication.getInstance().enableSound()) {
            return;
        }

        int vibrateTime = KFTApplication.getInstance().getVibrateTime();
        SoundPlayer.vibrate2(vibrateTime);
        // Vibration has already run by this point, so a volume of 0 still vibrates but plays
        // nothing.
        if (KFTApplication.getInstance().getSoundVolume() == 0) {
            return;
        }
        String path = getSoundPath(type);
        if (!StringUtils.isEmpty(path)) {
            // A stored value is used only if it contains "&&", and the text after the first "&&"
            // is played as a URI. A non-empty value without "&&" plays nothing and skips the
            // bundled sound.
            if (path.contains("&&")) {
                playUri(path.split("&&")[1]);
            }
        } else {
            int mId = 0;
            switch (type) {
                case DEF:
                    mId = R.raw.sound_def;
                    break;
                case BEEP:
                    mId = R.raw.beep;
                    break;
                case SUCCESS:
                    mId = R.raw.success;
                    break;
                case FAIL:
                    mId = R.raw.fail;
                    break;
                case ERROR:
                    mId = R.raw.error;
                    break;
                case MINUS:
                    mId = R.raw.sound_minus;
                    break;
                case PLUS_SAN:
                    mId = R.raw.sound_unit;
                    break;
                case PLUS_BAG:
                    mId = R.raw.sound_bag;
                    break;
                case PLUS_BIG_BAG:
                    mId = R.raw.sound_big_bag;
                    break;
                case PLUS_BOX:
                    mId = R.raw.sound_box;
                    break;
                case WH:
                    mId = R.raw.sound_wh;
                    break;
            }
            playResource(mId);
        }

    }

    /**
     * Box, BigBag and Bag each have their own sound; any other unit, Unit included, plays
     * PLUS_SAN.
     */
    public static void playPackSound(PackUnit pu) {
        playSound(pu == PackUnit.Box ? FeedbackType.PLUS_BOX :
                pu == PackUnit.BigBag ? FeedbackType.PLUS_BIG_BAG :
                        pu == PackUnit.Bag ? FeedbackType.PLUS_BAG :
                                FeedbackType.PLUS_SAN);
    }

    public static void playUri(String uri) {
        try {
            int volume = KFTApplication.getInstance().getSoundVolume();
            final MediaPlayer mediaPlayer = MediaPlayer.create(KFTApplication.getInstance(), Uri.parse(uri));
            // Scales the stored volume of 0 to 100 to MediaPlayer's 0.0 to 1.0 gain; for example,
            // 60 gives 0.6 on both channels.
            mediaPlayer.setVolume(Float.valueOf(volume) / 100, Float.valueOf(volume) / 100);
            // Releasing on completion frees the player without any caller holding a reference to
            // it.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    private static String getSoundPath(FeedbackType type) {
        // The key uses the enum ordinal, so reordering FeedbackType constants changes which stored
        // path belongs to which type.
        return Conf.getConf().getSpString("SOUND_TYPE_" + type.ordinal());
    }


    /**
     * Same volume and release handling as playUri, but without a catch, so errors reach
     * playSound's caller.
     */
    private static void playResource(int mId) {
        int volume = KFTApplication.getInstance().getSoundVolume();
        final MediaPlayer mediaPlayer = MediaPlayer.create(KFTApplication.getInstance(), mId);
        mediaPlayer.setVolume(Float.valueOf(volume) / 100, Float.valueOf(volume) / 100);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.release();
            }
        });
        mediaPlayer.start();
    }
}
