/*
 * Starts lesson playback. All play* overloads build a lesson list and call launchPlayer, which
 * checks the list and index. In the background it parses and checks the first item when that item
 * is offline, then in the foreground stores the list and index in PlayerBusiness and starts a
 * player activity, or reports the error code to the listener. Other methods read progress and play
 * data from PlayerBusiness, PlaybackController and PracticeProgress. loadBizData fetches
 * courseware data and rotates the courseware host when the server answers -996.
 */
package app.player2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.trunk.TrunkFileUtils;
import com.mitalia.makerx.ocs.decrypt.model.BizDataModel;

import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.NetworkUtils;
import app.config.LessonItem;
import app.config.UserPlayData;
import app.constant.ActionConstants;
import app.ocs.courseware.CoursewareDecryptor;
import app.ocs.parser.LessonParser;
import app.player.media.PlayerOptions;
import app.player.progress.PracticeProgress;
import app.player3.PlaybackController;
import app.task.AsyncTask2;
import app.task.TaskScheduler2;
import app.ui.PreferenceUtils;
import sdk.player.PlayerManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OcsPlayerLauncher {

    /**
     * checkPlayPermission returns ERROR_INDEX_MISSING, and launchPlayer passes it to onError, when
     * the permission check passes but the lesson's index file is absent.
     */
    public static final int ERROR_INDEX_MISSING      = -2;
    public static final int ERROR_NOT_AVAILABLE      = -4;

    /**
     * Overwritten on the background thread of every launchPlayer call with the first list item's
     * play data.
     */
    public static UserPlayData userPlayData;

    private static OcsPlayerLauncher instance;
    /**
     * Set through setKeepAlive and sent as PLAYER_BACKGROUND_KEY with every later launch until
     * changed.
     */
    private boolean keepAlive;

    private OcsPlayerLauncher() {

    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls create only one
     * launcher.
     */
    public static OcsPlayerLauncher getInstance() {
        if (instance == null){
            synchronized (OcsPlayerLauncher.class){
                if (instance == null) {
                    instance = new OcsPlayerLauncher();
                }
            }

        }
        return instance;
    }

    /**
     * 启动播放器
     *
     * @param ocsItems        包含所有课程资源信息的列表
     * @param curOCSItemPos    要播放的资源在列表中的位置索引
     * @param eventListener    播放过程中的状态及指示信息回调
     * @param callbacks       播放器界面配置
     * @param options         播放器参数
     * @param activity        要启动的播放Activity，为空时使用默认Activity
     */
    public void launchPlayer(final List<LessonItem> ocsItems, final int curOCSItemPos,
                             final OcsPlayerListener eventListener,
                             final PlayerViewConfig callbacks,
                             final PlayerOptions options,
                             final Class<? extends OCSPlayerActivity> activity) {

        // Throws NullPointerException for both a null and an empty list, before any background
        // work starts.
        if (ocsItems == null || ocsItems.size() == 0) {
            throw new NullPointerException("ocsItems can't be null or empty!!!");
        }

        //下标安全性检查
        if (ocsItems.size() <= curOCSItemPos) {
            // Only the upper bound is checked, e.g. a list of size 2 with index 2 throws here.
            throw new IndexOutOfBoundsException("ocsItems's size is " + ocsItems.size() + ",but curOCSItemPos is " + curOCSItemPos);
        }

        TaskScheduler2.executeTask(new AsyncTask2<Object, Integer>(null) {

            @Override
            public Integer onDoInBackground(Object data) {
                // Item 0 is always checked, whatever curOCSItemPos is.
                LessonItem ocsItem = ocsItems.get(0);
                userPlayData = ocsItem.mUserPlayData;
                int result = 0;
                // Online items and version "5" skip parsing and the permission check, so result
                // stays 0 and the player starts.
                if (!ocsItem.mIsOnline && !"5".equals(ocsItem.mVersion)) {
                    LessonInfo lessonInfoResult = LessonParser.parseLessonFromFile(ocsItem.mMediaPath, "index.xml");
                    // Stored before the check, because onPostExecuteForeground reads it back from
                    // PlayerBusiness to choose the activity.
                    PlayerBusiness.getInstance().setLessonInfo(lessonInfoResult);
                    result = checkPlayPermission(ocsItem.mUserID, ocsItem.mUserToken, ocsItem.mLessonID, ocsItem.mMediaPath);
                }
                return result;
            }

            @Override
            public void onPostExecuteForeground(Integer result) {
                LessonItem ocsItem = ocsItems.get(0);

                // Any non-zero result, either a code from TrunkFileUtils.checkPermission or
                // ERROR_INDEX_MISSING, skips the launch and goes to onError.
                if (result == 0) {

                    PlayerBusiness.getInstance().setListIndex(curOCSItemPos);
                    PlayerBusiness.getInstance().setLessonList(ocsItems);
                    LessonInfo lessonInfo = PlayerBusiness.getInstance().getLessonInfo();

                    Intent intent;
                    // The v5 activity is used when no lesson info is set, when the XML version is
                    // FIFTH or when mCompulsoryFivePlay is set. A caller-supplied activity
                    // replaces the default in both branches.
                    if(lessonInfo == null || lessonInfo.getLessonXmlVersion() == XmlVersion.FIFTH || ocsItem.mCompulsoryFivePlay){
                        intent = new Intent(PlayerManager.getInstance().getContext(),
                                activity == null? com.quavivik.ocs.playv5.OCSPlayerActivity.class : activity);
                    }else{
                        intent = new Intent(PlayerManager.getInstance().getContext(),
                                activity == null? OCSPlayerActivity.class : activity);
                    }


                    // The listener and view config travel as Intent extras, which is why
                    // OcsPlayerListener is Serializable.
                    intent.putExtra(ActionConstants.CALLBACK_KEY, eventListener);
                    intent.putExtra(ActionConstants.CONFIG_CALLBACK_KEY, callbacks);
                    intent.putExtra(ActionConstants.PLAYER_CONFIG_KEY, options);
                    intent.putExtra(ActionConstants.PLAYER_BACKGROUND_KEY, keepAlive);
                    // PlayerManager's context may not be an Activity, and starting an activity
                    // from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PlayerManager.getInstance().getContext().startActivity(intent);
                } else {
                    if (eventListener != null) {
                        // The message is always "" on this path; only the code tells the failure
                        // apart.
                        eventListener.onError(ocsItem, result, "");
                    }
                }
            }
        });
    }
    /**
     * 启动播放器
     *
     * @param ocsItems        包含所有课程资源信息的列表
     * @param curOCSItemPos   要播放的资源在列表中的位置索引
     * @param eventListener   播放过程中的状态及指示信息回调
     * @param callbacks       播放器界面配置
     * @param activity        要启动的播放Activity，为空时使用默认Activity
     */
    public void launchPlayerWithActivity(final List<LessonItem> ocsItems, final int curOCSItemPos,
                                         final OcsPlayerListener eventListener,
                                         final PlayerViewConfig callbacks,
                                         final Class<? extends OCSPlayerActivity> activity) {
        launchPlayer(ocsItems, curOCSItemPos, eventListener, callbacks, null, activity);
    }

    /**
     * Returns the static instance for chaining, which is this object once getInstance() has run.
     */
    public OcsPlayerLauncher setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        return instance;
    }

    /**
     * A non-zero permission code is returned as is, without the file check. On 0, index.hjmp3 must
     * exist in folderPath, or beside it when folderPath is a file, e.g. directory "/x/lesson" is
     * checked for "/x/lesson/index.hjmp3".
     */
    public int checkPlayPermission(String userId, String userToken, long lessonId, String folderPath) {

        int ret = TrunkFileUtils.checkPermission(PlayerManager.getInstance().getContext(), lessonId, userId, userToken);
        if (ret == 0) {
            File testFile;
            if (new File(folderPath).isFile()) {
                testFile = new File(FileUtils.getFolderPath(folderPath), "index.hjmp3");
            } else {
                testFile = new File(folderPath, "index.hjmp3");
            }

            if (!testFile.exists()) {
                ret = ERROR_INDEX_MISSING;
            }
        }

        return ret;
    }

    public void sendCloseBroadcast(Context context) {
        Intent intent = new Intent("com.quavivik.cctalk.ocsplayer.close");
        context.sendBroadcast(intent);
    }

    /**
     * The model is returned even when it carries -996, and an IOException from getBizData
     * propagates. Host rotation happens only while the network is available, so failures while
     * offline don't switch hosts.
     */
    public BizDataModel loadBizData(String account, long lessonId, String ct, String pp, String transform) throws IOException {
        BizDataModel model = CoursewareDecryptor.getInstance().getBizData(account, lessonId, ct, pp, transform);

        if (NetworkUtils.isNetworkAvailable(PlayerManager.getInstance().getContext())) {

            // 课件接口返回-996时切换到下一个课件Host
            if (model != null && model.status == -996) {
                String oldHost = CoursewareDecryptor.getInstance().getHost2();
                // When switching is disabled, this returns oldHost, so setHost gets the same host
                // and the switch is still reported.
                String newHost = OcsHostManager.getInstance().switchCoursewareHost(oldHost);
                if (!TextUtils.isEmpty(newHost)) {
                    CoursewareDecryptor.getInstance().setHost(newHost);
                    // The report carries the host that failed, not the new one.
                    OcsHostManager.getInstance().reportHostSwitch("" + lessonId, oldHost, "");
                }
            }
        }

        return model;
    }

    /**
     * These getters return whatever their delegate returns, so read the called method rather than
     * the getter's name to know the value.
     */
    public int getPlayerMode() {
        return PracticeProgress.getInstance().getScorePercent();
    }

    public int getCurrentIndex() {
        return PlayerBusiness.getInstance().getCurrentPageIndex();
    }

    public UserPlayData getUserPlayData( String userId, long lessonId ) {
        // userId and lessonId are appended with no separator. For example, "u1" and 42 give
        // "com.quavivik.ocs.userplaydata" + "u142". The method returns null when nothing is stored.
        String key = "com.quavivik.ocs.userplaydata" + userId + lessonId;
        String jsonStr = PreferenceUtils.getString(key, "");
        UserPlayData userPlayData = null;
        if (!TextUtils.isEmpty(jsonStr)) {
           userPlayData = JsonUtils.fromJson(jsonStr, UserPlayData.class);
        }
        return  userPlayData;
    }

    public UserPlayData getCurrentUserPlayData() {
        return PlayerBusiness.getInstance().getSavedUserPlayData();
    }

    public int getLearnedCount() {
        return PlaybackController.getInstance().getDuration();
    }

    public int getLessonCount() {
        return PlayerBusiness.getInstance().getQuestionCount();
    }

    public int getCompletedCount() {
        return PlayerBusiness.getInstance().getTotalStudyTime();
    }

    public boolean isLessonFinished() {
        return PlayerBusiness.getInstance().isStudyCompleted();
    }

    public int getPlayDuration() {
        return PlayerBusiness.getInstance().getPageCount();
    }

    public int getPlayPosition() {
        return PlaybackController.getInstance().getCurrentPosition();
    }

    /**
     * Any exception thrown while saving becomes false; the cause is not kept.
     */
    public boolean saveUserPlayData(UserPlayData userPlayData) {
       try {
           PlayerBusiness.getInstance().saveUserPlayData(userPlayData);
       } catch (Exception e) {
           return false;
       }

        return true;
    }

    /**
     * 简单播放接口
     */
    public void playItem(LessonItem ocsItem) {
        playItemWithListener(ocsItem, null);
    }

    /**
     * 简单播放接口
     */
    public void playItemWithListener(LessonItem ocsItem, OcsPlayerListener eventListener) {
        playItemWithCallbacks(ocsItem, eventListener, null);
    }

    /**
     * 简单播放接口
     */
    public void playItemWithCallbacks(LessonItem ocsItem, OcsPlayerListener eventListener,
                                      PlayerViewConfig callbacks) {
        playItemWithActivity(ocsItem, eventListener, callbacks, null, null);
    }

    /**
     * 简单播放接口
     */
    public void playItemWithExtra(LessonItem ocsItem, OcsPlayerListener eventListener,
                                  PlayerViewConfig callbacks, PlayerOptions options){
        playItemWithActivity(ocsItem, eventListener, callbacks, options, null);
    }

    /**
     * 简单播放接口, 上述接口不够灵活时使用本接口
     */
    public void playItemWithActivity(LessonItem ocsItem, OcsPlayerListener eventListener,
                                     PlayerViewConfig callbacks, PlayerOptions options,
                                     Class<? extends OCSPlayerActivity> activity  ) {
        // Throws NullPointerException with this message for a null item, then wraps the item as a
        // one-element list played from index 0.
        Objects.requireNonNull(ocsItem, "ocsItem can not be null!!!");
        List<LessonItem> ocsItems = new ArrayList<>(1);
        ocsItems.add(ocsItem);
        launchPlayer(ocsItems, 0, eventListener, callbacks, options, activity);
    }


    /**
     * 简单播放接口
     */
    public void playItemInActivity(LessonItem ocsItem, OcsPlayerListener eventListener,
                                   PlayerViewConfig callbacks, Class<? extends OCSPlayerActivity>  activity){
        playItemWithActivity(ocsItem, eventListener, callbacks, null, activity);
    }
    /**
     * 播放列表
     */
    public void playList(List<LessonItem> ocsItems, int curIndex) {
        // Forwards with a null listener; the playList chain ends in launchPlayer with null options
        // and the default activity.
        playListWithListener(ocsItems, curIndex, null);
    }

    /**
     * 播放列表
     */
    public void playListWithListener(List<LessonItem> ocsItems, int curIndex, OcsPlayerListener eventListener) {
        playListWithCallbacks(ocsItems, curIndex, eventListener, null);
    }

    /**
     * 播放列表
     */
    public void playListWithCallbacks(List<LessonItem> ocsItems, int curIndex, OcsPlayerListener eventListener,
                              PlayerViewConfig callbacks) {
        launchPlayer(ocsItems, curIndex, eventListener, callbacks, null, null);
    }

    public void playListWithExtra(List<LessonItem> ocsItems, int curIndex, OcsPlayerListener eventListener,
                                  PlayerViewConfig callbacks, PlayerOptions options) {
        launchPlayer(ocsItems, curIndex, eventListener, callbacks, options, null);
    }
}
