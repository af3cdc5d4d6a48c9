/*
 * Drives one media player through load, prepare, play, pause, seek and release, keeping its own
 * playState beside a targetState that records where callers want playback to end up. Loading runs
 * on a background task: loadMediaSource resolves either a single media URL or a list of
 * per-resource playlist items from the current lesson, then openSource builds a fresh player,
 * hands it that source and calls prepareAsync. The shared playerListener takes the player's
 * callbacks, updates playState, forwards each event through PlayerStateDispatcher and, once
 * prepared, applies any pendingSeek or else the targetState. StudyTimer is started and stopped
 * along with play, pause, seek, completion and error, and load timings go to OcsReporter.
 */
package app.player.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.trunk.TrunkFileUtils;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;
import com.mitalia.makerx.ocs.decrypt.model.M3u8Model;
import com.mitalia.media.player.HJMSUrlItem;

import sdk.player.PlayerManager;
import app.player2.OcsHostManager;
import app.player2.PlayerBusiness;
import app.constant.ResourceType;
import app.config.LessonItem;
import app.ui.TimeStringUtils;
import app.player3.PlayerError;
import app.player3.StoryNavigator;
import app.player3.StudyTimer;
import app.task3.BaseTask;
import app.player.listener2.EmptyPlayerStateListener;
import app.player.listener2.PlayerStateDispatcher;
import app.player.listener.PlayerStateListener;
import app.player.trigger.DeviceUtils2;
import app.player.trigger.MediaPathUtils;
import app.player.trigger.UrlCheck;
import ocs.report.OcsReporter;
import app.util.ArgFormatter;
import app.util.Logger;
import app.util.NetworkUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class OcsPlayer {

	/**
	 * isPrepared counts every state except ERROR, IDLE and PREPARING as prepared, so PREPARED,
	 * STARTED, PAUSED and COMPLETED all permit direct calls on the player.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_STARTED = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_COMPLETED = 5;

	private PlayerEvent player;
	private Context context;
	private int playState = STATE_IDLE;
	/**
	 * The state callers asked for, which may not be reached yet; onPrepared reads it to choose
	 * between pause and start.
	 */
	private int targetState = STATE_IDLE;
	private RenderView.RenderSurface listener;
	private String mediaUrl;
	/**
	 * -1 means no seek is waiting; any other value is a position in milliseconds applied when
	 * onPrepared fires.
	 */
	private int pendingSeek = -1;
	private float speed = 1.0f;
	private List<HJMSUrlItem> urlItems;
	private boolean isBuffering;
	/**
	 * Set when start is called during buffering; the BUFFERING_END info event clears it and calls
	 * start again.
	 */
	private boolean pendingStart;
	/**
	 * Whether playback should resume after a seek completes; completion sets it back to false.
	 */
	private boolean shouldPlay;
	private boolean needsReload; // 需要重新载入媒体资源

	private long loadStartTime; // 加载开始时间
	private long preparedTime; // 准备完成时间

	private String localMediaPath;

	private boolean trunkEnabled;

	private PlayerStateListener playerListener = new EmptyPlayerStateListener() {
		@Override
		public void onSurfaceReady(PlayerEvent mp) {
			Logger.debug("OCSPlayer onConnecting...");
			PlayerStateDispatcher.getInstance().dispatchSurfaceReady(mp);
		}

		@Override
		public void onBufferingUpdate(PlayerEvent mp, int percent) {
			PlayerStateDispatcher.getInstance().dispatchBufferingUpdate(mp, percent);
		}

		@Override
		public void onVideoSizeChanged(PlayerEvent mp, int width, int height, int sar_num, int sar_den) {
			Logger.debug("OCSPlayer onVideoSizeChanged: width:" + width + ",height:" + height + ",sar_num:" + sar_num
					+ ",sar_den:" + sar_den);
			PlayerStateDispatcher.getInstance().dispatchVideoSizeChanged(mp, width, height, sar_num, sar_den);
		}

		@Override
		public void onPrepared(PlayerEvent mp) {
			// A pending seek wins over targetState and carries shouldPlay with it, so the seek's
			// completion decides between start and pause.
			playState = STATE_PREPARED;
			Logger.debug("OCSPlayer onPrepared. Stream Duration=" + mp.getDuration() / 60 / 1000 + " minutes");
			PlayerStateDispatcher.getInstance().dispatchPrepared(mp);
			if (pendingSeek != -1) {
				seekTo(pendingSeek, shouldPlay);
			} else {
				if (targetState == STATE_PAUSED) {
					pause();
				} else {
					start();
				}
			}
			preparedTime = System.currentTimeMillis();

			// Load time is measured from the loadStartTime set in openSource; when no lesson is
			// current the lesson id is sent as an empty string.
			long duration = preparedTime - loadStartTime;
			LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
			OcsReporter.reportEventWithParams("ocs_ijkplayer_load_duration",
					new String[] { "lessonId", "duration" }, new String[] {
							lessonItem != null ? String.valueOf(lessonItem.mLessonID) : "", String.valueOf(duration) });
		}

		@Override
		public void onSeekStarted(PlayerEvent mp, int position) {
			Logger.debug("OCSPlayer onSeekStart...");
			PlayerStateDispatcher.getInstance().dispatchSeekStarted(mp, position);
		}

		@Override
		public void onSeekCompleted(PlayerEvent mp, int position) {
			Logger.debug("OCSPlayer onSeekComplete.");
			// Dispatches the player field rather than the callback argument.
			PlayerStateDispatcher.getInstance().dispatchSeekEnd(player, position);
			// A seek that ended in an error state neither resumes nor pauses.
			if (!isError()) {
				if (shouldPlay) {
					start();
				} else {
					pause();
				}
			}
		}

		@Override
		public void onPause() {
			Logger.debug("OCSPlayer onPause.");
			playState = STATE_PAUSED;
			PlayerStateDispatcher.getInstance().dispatchPause();
		}

		@Override
		public void onCompletion() {
			shouldPlay = false;
			StudyTimer.getInstance().stopTimers();
			Logger.debug("OCSPlayer onCompletion.");
			// An error earlier in playback suppresses the completion event and keeps playState at
			// ERROR.
			if (playState != STATE_ERROR) {
				PlayerStateDispatcher.getInstance().dispatchCompletion();
				playState = STATE_COMPLETED;
			}
		}

		@Override
		public boolean onError(PlayerError error) {
			Logger.error("OCSPlayer onError:" + error.toString());
			playState = STATE_ERROR;
			PlayerStateDispatcher.getInstance().dispatchError(error);
			StudyTimer.getInstance().stopTimers();
			return false;
		}

		@Override
		public void onInfo(PlayerEvent mp, int what, int extra) {
			Logger.debug("OCSPlayer onInfo...");
			PlayerStateDispatcher.getInstance().dispatchInfo(mp, what, extra);

			// Buffering start and end toggle isBuffering, and a start deferred during buffering is
			// replayed once buffering ends.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) { // 开始缓冲
				isBuffering = true;
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) { // 缓冲结束
				isBuffering = false;
				if (pendingStart) {
					pendingStart = false;
					start();
				}
			}
		}
	};

	public OcsPlayer(Context context) {
		this.context = context;
		this.trunkEnabled = PlayerFactory.isVideoMedia();
	}

	private void uploadPlayRecord() {
		// Sends the play record on a background task, passing mUserID as the trunk file argument;
		// a failure is reported through the listener as DATA_PARSE_ERROR.
		final LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
		if (lessonItem != null) {
			final String trunkFile = lessonItem.mUserID;
			new BaseTask() {

				@Override
				public Object computeResult() throws Exception {
					DeviceUtils2.submitPlayRecord(context, ArgFormatter.format(lessonItem.mLessonID), trunkFile,
							lessonItem.mUserToken, mediaUrl, !trunkEnabled);
					return null;
				}

				@Override
				public void onSuccess(Object result) {
				}

				@Override
				public void onError(int errCode, String errMsg) {
					playerListener.onError(PlayerError.DATA_PARSE_ERROR);
				}
			}.submit();
		}
	}

	/** 为每个主资源创建播放项 */
	private List<HJMSUrlItem> buildUrlItems(List<M3u8Model> models) {
		// Walks the primary resources in order and skips any without a matching playlist, so the
		// result can be shorter than the resource list.
		List<PrimaryRes> primaryRes = StoryNavigator.getInstance().getPrimaryResources();
		List<HJMSUrlItem> urlItemList = new ArrayList<HJMSUrlItem>();
		for (PrimaryRes res : primaryRes) {
			M3u8Model m3u8Model = findM3u8ByResourceId(models, res.getId());
			if (m3u8Model == null) {
				continue;
			}
			ByteBuffer buffer = toDirectBuffer(m3u8Model.content);
			String urlParam = "";
			// The parameter string joins key=value fields with the same separator; an absolute
			// playlist URL is passed as-is with playmode=0, otherwise the URL is left empty and a
			// base prefix is given with playmode=1.
			if (PlayerBusiness.getInstance().isOnline()) { // online 模式
				if (UrlCheck.isUrl(m3u8Model.url)) {
					urlParam = "url=" + m3u8Model.url + "????" + "prefix=" + "????" + "playmode=0" + "????";
				} else {
					urlParam = "url=" + "????" + "prefix=" + MediaPathUtils.getBaseUrl(ResourceType.MEDIA) + "????"
							+ "playmode=1" + "????";
				}
			} else { // offline 模式
				// Offline playback always uses the current lesson's local media path as the
				// prefix.
				urlParam = "url=" + "????" + "prefix=" + PlayerBusiness.getInstance().getCurrentLesson().mMediaPath
						+ "????" + "playmode=1" + "????";
			}
			if (!TextUtils.isEmpty(m3u8Model.key)) {
				urlParam += "key=" + m3u8Model.key + "????";
			}
			// 附加课件ID
			String coursewareId = String.valueOf(PlayerBusiness.getInstance().getCurrentLesson().mLessonID);
			if (!TextUtils.isEmpty(coursewareId)) {
				urlParam += "courseid=" + coursewareId + "????";
			}
			// Resource times are in seconds and are truncated to milliseconds, e.g. a start of
			// 12.5 becomes 12500.
			HJMSUrlItem item = new HJMSUrlItem(urlParam, (int) (res.getStartTime() * 1000.0),
					(int) (res.getEndTime() * 1000.0), buffer, 1);
			urlItemList.add(item);
		}

		return urlItemList;
	}

	private ByteBuffer toDirectBuffer(String content) {
		try {
			// Encodes with the platform default charset; a null content throws here and the method
			// returns null.
			ByteBuffer buffer = ByteBuffer.allocateDirect(content.getBytes().length);
			buffer.put(content.getBytes());
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/** 根据资源ID索取对应的m3u8 */
	private M3u8Model findM3u8ByResourceId(List<M3u8Model> models, String resId) {
		// Linear scan where the first matching resource id wins; resId must not be null or equals
		// throws.
		for (M3u8Model model : models) {
			if (resId.equals(model.resourceId)) {
				return model;
			}
		}

		return null;
	}

	/** 索取解密后的M3u8 */
	private List<M3u8Model> getM3u8List() {
		CoursewareModel courseware = PlayerBusiness.getInstance().getCourseware();
		// Null when no courseware is loaded.
		return courseware != null ? courseware.m3u8s : null;
	}

	private void releaseCurrentPlayer() {
		// Stop and release errors are swallowed, and the field is cleared either way so a new
		// player can be created.
		if (player != null) {
			try {
				player.stop();
				player.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player = null;
		}
	}

	/** 触发播发器加载媒体资源 */
	private void openSource() {
		// A single mediaUrl takes priority over urlItems; only this branch checks the network
		// first.
		if (mediaUrl != null) {
			if (!isNetworkReady()) {
				playerListener.onError(PlayerError.NETWORK_UNAVAILABLE_ERROR);
				return;
			}
			releaseCurrentPlayer();
			player = PlayerFactory.createPlayer(context, PlayerManager.getInstance().getSession());
			if (player == null) {
				playerListener.onError(PlayerError.MEDIA_PLAYER_BROKEN_PIPE);
				return;
			}
			player.setListener(playerListener);
			String hostManager;
			// Online playback uses the file host as the page URL, offline the lesson's local media
			// path.
			if (PlayerBusiness.getInstance().isOnline()) {
				hostManager = OcsHostManager.getInstance().getHjFileHost();
			} else {
				hostManager = PlayerBusiness.getInstance().getCurrentLesson().mMediaPath;
			}
			player.setPageUrl(hostManager);
			player.setDataSource(mediaUrl);
			// The render surface is attached only when trunkEnabled, which the constructor takes
			// from PlayerFactory.isVideoMedia.
			if (trunkEnabled && listener != null) {
				listener.attachPlayer(player);
			}
			try {
				player.prepareAsync();
				// playState becomes PREPARING only if prepareAsync returned without throwing.
				playState = STATE_PREPARING;
			} catch (Exception e) {
				playerListener.onError(PlayerError.PLAYER_ERROR);
			}
		} else if (urlItems != null) {
			releaseCurrentPlayer();
			player = PlayerFactory.createPlayer(context, PlayerManager.getInstance().getSession());
			if (player == null) {
				playerListener.onError(PlayerError.MEDIA_PLAYER_BROKEN_PIPE);
				return;
			}
			player.setListener(playerListener);
			player.setSourceList(urlItems, 0L);
			try {
				player.prepareAsync();
				playState = STATE_PREPARING;
			} catch (Exception e) {
				playerListener.onError(PlayerError.PLAYER_ERROR);
			}
		} else {
			playerListener.onError(PlayerError.DATA_SOURCE_ERROR);
		}
		// Not reached on the early returns above, so loadStartTime keeps its previous value when
		// the network is down or no player could be created.
		loadStartTime = System.currentTimeMillis();
	}

	/** 加载媒体资源 */
	private void loadMediaSource() {
		// A missing lesson reports DATA_SOURCE_ERROR, while missing lesson info returns without
		// any error or callback.
		final LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
		final LessonInfo lessonInfo = PlayerBusiness.getInstance().getLessonInfo();
		if (lessonItem == null) {
			playerListener.onError(PlayerError.DATA_SOURCE_ERROR);
			return;
		}
		if (lessonInfo == null) {
			return;
		}
		final String trunkFile = lessonItem.mUserID;
		new BaseTask() {

			@Override
			public Object computeResult() {
				// Both sources are cleared first, so if nothing resolves below openSource reports
				// DATA_SOURCE_ERROR instead of replaying the previous lesson.
				mediaUrl = null;
				urlItems = null;
				// 第五版
				if (lessonInfo != null && lessonInfo.getLessonXmlVersion() == XmlVersion.FIFTH) {
					if (PlayerManager.getInstance().getSession().isVideoMode()) { // 视频模式
						mediaUrl = lessonItem.mMediaPath;
					} else {
						List<PrimaryRes> primaryRes = StoryNavigator.getInstance().getPrimaryResources();
						if (primaryRes != null && primaryRes.size() > 0) {
							List<M3u8Model> models = getM3u8List();
							// Several primary resources become a playlist item list; a single one
							// plays its decrypted playlist content, or its URL when the content is
							// empty.
							if (primaryRes.size() > 1) {
								urlItems = buildUrlItems(models);
							} else { // 索取第一个primaryres
								M3u8Model m3u8Model = findM3u8ByResourceId(models, primaryRes.get(0).getId());
								if (m3u8Model != null) {
									if (TextUtils.isEmpty(m3u8Model.content)) {
										mediaUrl = m3u8Model.url;
									} else {
										mediaUrl = m3u8Model.content;
									}
									if (UrlCheck.isUrl(m3u8Model.url)) {
										localMediaPath = OcsHostManager.extractBaseUrl(m3u8Model.url);
									}
								}
							}
						}
					}
				} else {
					// 其它版本
					String fileName = lessonItem.mMediaPath;
					if (!TimeStringUtils.isBlank(fileName)) {
						// Other lesson versions play a fixed index file inside the media path and
						// submit a trunk play record while loading.
						mediaUrl = fileName + File.separator + "index.hjmp3";
						String trunk = TrunkFileUtils.getTrunkFile(trunkFile);
						DeviceUtils2.submitTrunkPlayRecord(context, ArgFormatter.format(lessonItem.mLessonID), trunkFile,
								lessonItem.mUserToken, mediaUrl, trunk, !trunkEnabled);
					}
				}

				return null;
			}

			@Override
			public void onSuccess(Object result) {
				// Runs openSource only after the background resolution has finished.
				openSource();
			}

			@Override
			public void onError(int errCode, String errMsg) {
				playerListener.onError(PlayerError.DATA_PARSE_ERROR);
			}
		}.submit();
	}

	/** 上报初始化时长 */
	private void reportInitDuration() {
		new BaseTask() {

			@Override
			public Object computeResult() throws Exception {
				// Reports only when a load was started and no error occurred; both timestamps are
				// reset afterwards, so a second call sends nothing.
				if (loadStartTime != 0 && !isError()) {
					String ip = "", playerInfo = "";
					try {
						// The IP comes from a DNS lookup of the media base URL's host and stays
						// empty if the lookup fails.
						URL url = new URL(MediaPathUtils.getBaseUrl(ResourceType.MEDIA));
						InetAddress address = InetAddress.getByName(url.getHost());
						if (address != null) {
							ip = address.getHostAddress();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
					long duration = 0;
					boolean isPrepared;
					// Without a prepared time the duration runs to now, e.g. start 1000 and now
					// 4000 gives 3000 with isPrepared:false.
					if (preparedTime == 0) {
						duration = System.currentTimeMillis() - loadStartTime;
						isPrepared = false;
					} else {
						duration = preparedTime - loadStartTime;
						isPrepared = true;
					}
					playerInfo += "isPrepared:" + isPrepared;

					OcsReporter.reportEventWithParams("ocs_player_initialize_duration", new String[] {
							"lessonId", "userSign", "ip", "duration", "playerInfo" }, new String[] {
							String.valueOf(lessonItem.mLessonID), lessonItem.mXUserSign, ip, String.valueOf(duration),
							playerInfo });

					loadStartTime = 0;
					preparedTime = 0;
				}
				return null;
			}
		}.submit();
	}

	/** 在线播放时检查网络是否可用 */
	private boolean isNetworkReady() {
		boolean ready;
		if (PlayerBusiness.getInstance().isOnline()) { // 在线播放
			// Only online playback depends on connectivity; local playback always counts as ready.
			ready = NetworkUtils.isConnected(context);
		} else { // 本地播放
			ready = true;
		}
		return ready;
	}

	public PlayerEvent getMediaPlayer() {
		return player;
	}

	public int getCurrentPosition() {
		// Returns -1 until the player is prepared; getDuration follows the same rule.
		if (isPrepared()) {
			return player.getCurrentPosition();
		}
		return -1;
	}

	public int getDuration() {
		if (isPrepared()) {
			return player.getDuration();
		}
		return -1;
	}

	public float getSpeed() {
		return speed;
	}

	public boolean isError() {
		return playState == STATE_ERROR;
	}

	public boolean isPrepared() {
		return player != null && playState != STATE_ERROR && playState != STATE_IDLE && playState != STATE_PREPARING;
	}

	/** 是否播放等待中 */
	public boolean isLoadingToPlay() {
		// True while a player exists in IDLE, PREPARING or PREPARED and callers have asked for
		// STARTED.
		return player != null && playState != STATE_ERROR && playState != STATE_STARTED
				&& playState != STATE_COMPLETED && playState != STATE_PAUSED && targetState == STATE_STARTED;
	}

	public boolean isPlaying() {
		return player != null && isPrepared() && player.isPlaying();
	}

	public void pause() {
		pendingStart = false;
		// 如果媒体没有加载过,需要重新加载
		if (!isPrepared()) {
			needsReload = false;
			targetState = STATE_PAUSED;
			loadMediaSource();
		} else {
			try {
				StudyTimer.getInstance().stopTimers();
				player.pause();
				playState = STATE_PAUSED;
			} catch (Exception e) {
				e.printStackTrace();
				playerListener.onError(PlayerError.PLAYER_ERROR);
			}
			targetState = STATE_PAUSED;
		}
	}

	public void release() {
		// The init duration is reported before the player is torn down, and playState returns to
		// IDLE only if a player existed.
		reportInitDuration();
		StudyTimer.getInstance().finishStudy();
		if (player != null) {
			try {
				player.stop();
				player.release();
				player = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			playState = STATE_IDLE;
		}
		LessonInfo info = PlayerBusiness.getInstance().getLessonInfo();
		// Third-version lessons upload a play record after release when trunkEnabled is set.
		if (info != null && info.getLessonXmlVersion() == XmlVersion.THIRD && trunkEnabled) {
			uploadPlayRecord();
		}
	}

	public void resetPlayer() {
		reportInitDuration();
		// Marks the source stale, so the next start or seekTo reloads media instead of reusing the
		// reset player.
		needsReload = true;
		pendingSeek = -1;
		// Resets only the stored speed; the player's playback speed is not touched here.
		speed = 1.0f;
		localMediaPath = null;
		if (player != null) {
			player.reset();
			playState = STATE_IDLE;
			StudyTimer.getInstance().finishStudy();
		}
	}

	public void seekTo(int millisecond, boolean shouldPlay) {
		// The network check runs before any state changes, so an offline seek leaves shouldPlay
		// and pendingSeek unchanged.
		if (!isNetworkReady()) {
			playerListener.onError(PlayerError.NETWORK_UNAVAILABLE_ERROR);
			return;
		}

		this.shouldPlay = shouldPlay;
		if (isError()) {
			resetPlayer();
		}

		// The target is stored as pendingSeek and applied by onPrepared after the reload.
		if (player == null || needsReload) {
			needsReload = false;
			pendingSeek = millisecond;
			loadMediaSource(); // 重新加载
		} else {
			int duration = getDuration();
			// Clamps to the duration, then pulls targets within two seconds of the end back, e.g.
			// duration 60000 and request 58300 gives 58300-(1700%1000+1500)=56100, and 65000
			// clamps to 60000 then becomes 58500.
			if (duration > 0) {
				millisecond = Math.min(millisecond, duration);
			}
			// 距结尾不足2秒时向前回退
			if (duration > 0 && (millisecond - duration) >= -(2 * 1000)) {
				millisecond -= (Math.abs(millisecond - duration) % 1000) + 1500;
			}
			StudyTimer.getInstance().stopTimers();
			try {
				if (isPrepared()) {
					playerListener.onSeekStarted(player, millisecond);
					player.seekTo(millisecond);
					pendingSeek = -1;
				} else if (!isError()) {
					// 维持状态在STATE_PREPARING，当缓冲完成后自动跳到该点
					pendingSeek = millisecond;
					playState = STATE_PREPARING;
				}
			} catch (Exception e) {
				e.printStackTrace();
				playerListener.onError(PlayerError.PLAYER_ERROR);
			}
			// Seeking also sets the target state, so a later onPrepared follows shouldPlay.
			targetState = this.shouldPlay ? STATE_STARTED : STATE_PAUSED;
		}
	}

	public void setListener(RenderView.RenderSurface listener) {
		this.listener = listener;
	}

	public void setSpeed(float speed) {
		// Ignored when no player exists, and the stored speed is then left unchanged.
		if (player != null) {
			player.setPlaybackSpeed(speed);
			this.speed = speed;
		}
	}

	public void start() {
		// A missing or stale player triggers a reload, and the STARTED target makes onPrepared
		// start playback.
		if (player == null || needsReload) {
			needsReload = false;
			loadMediaSource(); // 重新加载
			targetState = STATE_STARTED;
		} else if (isPrepared()) {
			try {
				// Start is deferred while buffering; an already started player with shouldPlay
				// false only restarts the study timers.
				if (isBuffering) {
					pendingStart = true;
				} else if (playState == STATE_STARTED && !shouldPlay) {
					StudyTimer.getInstance().startTimers();
				} else {
					player.start();
					playState = STATE_STARTED;
					PlayerStateDispatcher.getInstance().dispatchMediaReady(player);
					StudyTimer.getInstance().startTimers(); // 开始统计时间
				}
			} catch (Exception e) {
				e.printStackTrace();
				playerListener.onError(PlayerError.PLAYER_ERROR);
			}
		} else if (isError()) {
			loadMediaSource();
		}
		// targetState becomes STARTED on every path, including a deferred start or a reload.
		targetState = STATE_STARTED;
	}

	public void stop() {
		// playState is left as it was; only targetState moves to IDLE.
		if (player != null) {
			try {
				StudyTimer.getInstance().stopTimers();
				player.stop();
				PlayerStateDispatcher.getInstance().dispatchStop();
			} catch (Exception e) {
				e.printStackTrace();
				playerListener.onError(PlayerError.PLAYER_ERROR);
			}
			targetState = STATE_IDLE;
		}
	}

}
