/*
 * Records microphone audio to AMR files and plays audio files, reporting each start and stop to a
 * Lua callback as JSON carrying a numeric code. The static entry points post work to the UI
 * thread, where the shared instance holds at most one recorder and one player. The private methods
 * send flag messages to mHandler, which forwards them to the GL thread for the Lua bridge. init
 * must supply the activity before any entry point is called. Recordings go under the app's
 * external "voice" directory, or under the engine's writable path when that directory can't be
 * prepared.
 */
package com.lanrenia.summer;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.io.File;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SummerAudio {


    private static final String TAG = SummerAudio.class.getName();
    /**
     * Messages are dropped while no listener is set. The codes sent are 201 for recording started,
     * 200 for recording stopped with its length, 601 for playing and 600 for playback stopped. The
     * handler is built without a Looper argument, so it delivers on the looper of the thread that
     * first loads this class.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mListener == 0) {
                return;
            }
            switch (msg.what) {
                case AUDIO_RECORD_START_FLAG: {
                    final String audioPath = (String) msg.obj;
                    mContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            JsonObject object = Json.object()
                                    .add("code", 201)
                                    .add("state", "start");
                            if (audioPath != null) {
                                object.add("path", audioPath);
                            }
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, object.toString());
                        }
                    });

                }
                break;
                case AUDIO_RECORD_STOP_FLAG: {
                    final String audioPath = (String) msg.obj;
                    mContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // The length is measured on the GL thread by loading the file into the
                            // shared player; "interval" is in milliseconds, so a 3.2-second clip
                            // reports 3200.0.
                            double length = getAudioTime(audioPath);
                            JsonObject object = Json.object()
                                    .add("code", 200)
                                    .add("interval", length)
                                    .add("state", "stop");
                            if (audioPath != null) {
                                object.add("path", audioPath);
                            }
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, object.toString());
                        }
                    });

                }
                break;
                case AUDIO_PLAY_START_FLAG: {
                    mContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            String result = Json.object()
                                    .add("code", 601)
                                    .add("state", "playing")
                                    .toString();
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, result);
                        }
                    });
                }
                break;
                case AUDIO_PLAY_STOP_FLAG: {
                    mContext.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            String result = Json.object()
                                    .add("code", 600)
                                    .add("state", "success").toString();
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, result);
                        }
                    });
                }
            }
        }
    };
    /**
     * Non-null while a recording is running; startRecording_ refuses a second recording until
     * stopRecording_ clears it.
     */
    private MediaRecorder mRecorder = null;
    /**
     * Non-null while playback runs; playAudioWithFileName_ ignores new requests until stopPlaying_
     * clears it.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Path of the latest recording, sent with the stop message; it stays "" until the first
     * recording starts.
     */
    private String audioFilePath = "";
    private static final int AUDIO_RECORD_START_FLAG = 1;
    private static final int AUDIO_RECORD_STOP_FLAG = 2;
    private static final int AUDIO_PLAY_START_FLAG = 3;
    private static final int AUDIO_PLAY_STOP_FLAG = 4;
    private static Cocos2dxActivity mContext = null;
    private static int mListener = 0;
    private static SummerAudio gInstance = null;

    private SummerAudio() {

    }

    /**
     * 获得实例对象
     *
     * @return SummerAudio
     */
    public static SummerAudio getInstance() {

        if (gInstance == null) {
            gInstance = new SummerAudio();
        }
        return gInstance;
    }

    public void init(Cocos2dxActivity context) {
        mContext = context;
    }

    /**
     * 停止录音
     */
    private void stopRecording_() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when nothing was recorded yet; the recorder is released all the same
                Log.e(TAG, "stop() failed");
            }
            mRecorder.release();
            mRecorder = null;
        }
        Message message = mHandler.obtainMessage();
        message.obj = audioFilePath;
        message.what = AUDIO_RECORD_STOP_FLAG;
        mHandler.sendMessage(message);
    }

    public static void stopRecording() {
        getInstance().mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().stopRecording_();
            }
        });
    }


    /**
     * Always reports available, with code 100 and state "1", and sends it only if a listener is
     * set.
     */
    public static void isAudioServicesAvailable() {
        String result = Json.object()
                .add("code", 100)
                .add("state", "1")
                .toString();

        getInstance().onReceiverInfo(result);

    }


    /**
     * 开始录音
     *
     * @param audio_path 录音文件路径
     */
    private void startRecording_(String audio_path) {

        if (mRecorder != null) {
            Log.e(TAG, "startRecording: 正在录音中");
            return;
        }

        try {
            audioFilePath = audio_path;
            File file = new File(audioFilePath);
            // Asks the VM to delete the file when it exits normally; the recording itself is
            // written to the path afterwards.
            file.deleteOnExit();
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setAudioChannels(1);
            mRecorder.setOutputFile(audioFilePath);
            mRecorder.prepare();
            mRecorder.start();
            mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {

                }
            });
            mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {

                }
            });

            Message message = mHandler.obtainMessage();
            message.obj = audioFilePath;
            message.what = AUDIO_RECORD_START_FLAG;
            mHandler.sendMessage(message);

        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Each recording gets a new file named after the current time in milliseconds.
     */
    public static void startRecording() {
        getInstance().mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().startRecording_(getDefaultFileName());
            }
        });
    }

    /**
     * 获得音频时间，不一定准确
     */

    public static double getAudioTime(String filePath) {

        SummerAudio audio = getInstance();
        boolean created = audio.mPlayer == null;
        if (created) {
            audio.mPlayer = new MediaPlayer();
        }
        double length = 0;
        try {
            audio.mPlayer.setDataSource(filePath);
            audio.mPlayer.prepare();
            audio.mPlayer.start();
            length = audio.mPlayer.getDuration();
            getInstance().stopPlaying_();
        } catch (Exception e) {
            Log.e(TAG, "get file length failed");
            // a player made here is let go; one that is playing goes on
            if (created) {
                audio.mPlayer.release();
                audio.mPlayer = null;
            }
        }
        return length;
    }

    /**
     * 播放
     */

    private void playAudioWithFileName_(String filename) {
        Log.d(TAG, "startPlaying: " + filename);
        if (mPlayer != null)
            return;

        try {

            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(filename);
            mPlayer.prepare();
            mPlayer.start();
            mPlayer.getDuration();
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    getInstance().stopPlaying_();
                    return false;
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    getInstance().stopPlaying_();
                }
            });

            Message message = mHandler.obtainMessage();
            message.obj = "plaing";
            message.what = AUDIO_PLAY_START_FLAG;
            mHandler.sendMessage(message);
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            mPlayer.release();
            mPlayer = null;
        }
    }

    public static void playAudioWithFileName(final String targetPath) {
        getInstance().mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().playAudioWithFileName_(targetPath);
            }
        });
    }

    /**
     * The stop message is posted even when nothing was playing, so every stop call reaches Lua as
     * code 600.
     */
    private void stopPlaying_() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        Message message = mHandler.obtainMessage();
        message.obj = "stopped";
        message.what = AUDIO_PLAY_STOP_FLAG;
        mHandler.sendMessage(message);
    }

    public static void stopPlay() {
        getInstance().mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().stopPlaying_();
            }
        });
    }

    /**
     * Forwards an already built JSON string to Lua on the GL thread, or drops it when no listener
     * is set.
     */
    public void onReceiverInfo(final String info) {
        if (mListener == 0) {
            return;
        }

        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mListener, info);
            }
        });
    }

    /**
     * 初始化录音路径
     */
    public static boolean initVoicePath(String voicePath) {
        if ((Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))) {
            File dir = new File(voicePath);
            if (!dir.exists()) {
                return dir.mkdirs();
            }
        } else {
            //SDCard not mount.
            return false;
        }
        return true;
    }

    /**
     * For example, at millisecond time 123456 the result is "<voice dir>/123456.amr". When the
     * external directory can't be prepared, the directory becomes the writable path plus "/voice".
     */
    private static String getDefaultFileName() {
        File voiceDir = Cocos2dxActivity.getContext().getExternalFilesDir("voice");
        String outputPath = voiceDir == null ? "" : voiceDir.getAbsolutePath();
        String fileName = String.valueOf(System.currentTimeMillis());

        if (!initVoicePath(outputPath)) {
            outputPath = Cocos2dxHelper.getCocos2dxWritablePath()+"/voice";
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        return outputPath + "/" + fileName + ".amr";

    }

    /**
     * The new handle is stored at once; the previous one is released later on the GL thread.
     */
    public static void addScriptListener(final int listener_) {
        removeScriptListener();
        mListener = listener_;
    }

    /**
     * Only schedules the release: the GL task zeroes mListener only if no newer listener has
     * replaced it by then.
     */
    public static void removeScriptListener() {
        if (mListener != 0) {
            // release the listener registered now, not one added before the GL thread runs this
            final int listener = mListener;
            mContext.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(listener);
                    if (mListener == listener) {
                        mListener = 0;
                    }
                }
            });
        }
    }


}
