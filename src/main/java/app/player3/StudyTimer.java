/*
 * Drives two countdown timers while media plays. A 50 ms tick reports the playback position, and a
 * 1 s tick adds to static study-time and progress counters and hands them to PlayerBusiness.
 * startTimers runs its first readiness check on a new thread; while PlaybackController is not
 * ready, the check reschedules itself on the handler at the next whole second. Once ready, it
 * sends message 0 to TimerHandler, which builds and starts the timers; stopTimers sends message 1,
 * which cancels them. The counters are static and shared by every caller; finishStudy stops the
 * timers and zeroes them.
 */
package app.player3;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import app.util.Logger;
import app.player.listener2.PlayerStateDispatcher;
import app.player2.PlayerBusiness;
import app.ui.TimeStringUtils;

/**
 * 播放计时器
 */

public class StudyTimer {

    public static final int TICK_MS = 50;

    /**
     * When false, the 50 ms tick skips its dispatch, but the 1 s tick still adds study time and
     * progress.
     */
    private static boolean enabled = true;

    private static int progress = 0;

    /**
     * Milliseconds scaled by playback speed, while progress counts unscaled milliseconds.
     */
    private static int studyTime = 0;

    private static StudyTimer instance;

    public static boolean isEnabled() {
        return enabled;
    }

    public static int getStudyTime() {
        return studyTime;
    }

    public static int setStudyTime(int time) {
        return studyTime = time;
    }

    /**
     * The compound assignment truncates the float sum to int, for example 1000 + 1250.0 gives
     * 2250.
     */
    public static int addStudyTime(float value) {
        return studyTime += value;
    }

    public static int getProgress() {
        return progress;
    }

    public static int setProgress(int progress) {
        return StudyTimer.progress = progress;
    }

    public static int addProgress(int value) {
        return progress += value;
    }

    public static StudyTimer getInstance() {
        if (instance == null)
            instance = new StudyTimer();
        return instance;
    }

    private StudyTimer() {

    }

    /**
     * The counters are zeroed at once, while the stop message is handled later on the handler's
     * thread.
     */
    public void finishStudy() {
        Logger.d("study time:" + TimeStringUtils.formatMinSec(studyTime));
        stopTimers();
        studyTime = 0;
        progress = 0;
    }

    public void setEnabled (boolean value) {
        enabled = value;
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs StudyTimer, which
     * runs both timers and their callbacks.
     */
    public static class TimerHandler extends Handler {

        private CountDownTimer tickTimer = null, secondTimer = null;

        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // start timers
                if (tickTimer == null) {
                    // Both timers count down from the value getDuration returns when the
                    // start message arrives. A value of zero or less builds no timer.
                    final int total = PlaybackController.getInstance().getDuration();
                    if (total > 0) {
                        tickTimer = new CountDownTimer(total, TICK_MS) {
                            public int count = 0;
                            @Override
                            public void onTick(long millisUntilFinished) {
                                int duration = PlaybackController.getInstance().getCurrentPosition();
                                // Dispatches only while the position stays within 0..total. A
                                // negative value, or one reaching total, counts as completion and
                                // stops both timers.
                                if (duration >= 0 && duration <= total) {
                                    if (isEnabled())
                                        PlayerStateDispatcher.getInstance().dispatchMediaSizeChanged(duration, total);
                                }
                                // video completed
                                if (duration < 0|| duration >= total) {
                                    getInstance().stopTimers();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Clearing the field makes the next start message build a fresh
                                // timer from the current duration.
                                cancel();
                                tickTimer = null;
                            }
                        };
                    }
                }
                if (tickTimer != null)
                    tickTimer.start();
                // startTimers queues the stop message before the delayed start message, so both
                // fields are normally null here and each start builds new timers.
                if (secondTimer == null) {
                    final int total = PlaybackController.getInstance().getDuration();
                    if (total > 0) {
                        // Each tick adds speed times 1000 to study time and 1000 to progress: at
                        // speed 2.0, ten ticks give study time 20000 and progress 10000.
                        secondTimer = new CountDownTimer(total, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                int duration = PlaybackController.getInstance().getCurrentPosition();
                                if (duration >= 0 && duration <= total) {
                                    addStudyTime(PlaybackController.getInstance().getSpeed() * 1000);
                                    addProgress(1000);
                                    PlayerBusiness.getInstance().setPendingStudyTime(getStudyTime());
                                    PlayerBusiness.getInstance().setPendingUserStudyTime(getProgress());
                                    PlayerStateDispatcher.getInstance().dispatchVideoSizeChanged(duration, total);
                                }
                                // video completed
                                if (duration < 0 || duration >= total) {
                                    setStudyTime(0);
                                    setProgress(0);
                                }

                            }

                            @Override
                            public void onFinish() {
                                cancel();
                                secondTimer = null;
                            }
                        };
                    }
                }
                if (secondTimer != null)
                    secondTimer.start();
            } else if (msg.what == 1) {
                // stop timers
                if (tickTimer != null) {
                    tickTimer.cancel();
                    tickTimer = null;
                }
                if (secondTimer != null) {
                    secondTimer.cancel();
                    secondTimer = null;
                }
            }
        }

    }
    private Runnable pollTask = null;

    private TimerHandler handler = new TimerHandler();

    /**
     * Stopping first removes pending start messages and poll callbacks and queues the cancel ahead
     * of the new start message.
     */
    public void startTimers() {
        if (handler != null) {
            stopTimers();
        }
        if (pollTask == null) {
            pollTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (PlaybackController.getInstance().isReady()) {
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            // Starting is delayed by 200 ms after readiness is seen.
                            handler.sendMessageDelayed(msg, 200);
                        } else {
                            long now = SystemClock.uptimeMillis();
                            // Aligns to the next whole second of uptime: 12345 gives 13000, and
                            // 12000 gives 13000 rather than 12000.
                            long next = now + (1000 - now % 1000);
                            handler.postAtTime(pollTask, next);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
        }
        new Thread(pollTask).start();
    }

    /**
     * Only the poll callbacks queued on the handler are removed; a check already running on the
     * thread from startTimers can still send a start message.
     */
    public void stopTimers() {
        handler.removeMessages(0);
        handler.removeCallbacks(pollTask);
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);
    }
}
