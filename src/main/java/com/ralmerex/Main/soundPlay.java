/*
 * Plays one bundled sound (R.raw.bee) through a SoundPool: construct with a Context, call
 * initSoundPlay once to build the pool and start loading, then call soundplay for each playback.
 * Calling soundplay before initSoundPlay meets a null msoundpool.
 */
package com.ralmerex.Main;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.ralmerex.R;

public class soundPlay {

    Context context;
    SoundPool msoundpool;
    int soundid;
    public soundPlay(Context context){

        this.context = context;
    }

    public void soundplay(){
        // Full volume on both channels, priority 1, no loop, rate 2.0, the highest SoundPool
        // allows, so it plays at double speed and higher pitch.
        msoundpool.play(soundid,1.0f,1.0f,1,0,2.0f);
    }

    public void initSoundPlay(){
        // SoundPool.Builder exists only from API 21; older devices use the deprecated constructor.
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            msoundpool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(16)//传入音频数量
                    .build();
        } else {
            //第一个参数是可以支持的声音数量，第二个是声音类型，第三个是声音的品质
            msoundpool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }

        // Loading runs asynchronously, so a soundplay right after this may play nothing.
        soundid = msoundpool.load(context, R.raw.bee, 1);

        msoundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            }
        });
    }
}
