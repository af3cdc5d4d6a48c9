/*
 * Builds the playback engine for the lesson held by the PlayerBusiness singleton, and returns null
 * when no lesson info is loaded. The implementation follows the current lesson's player type, and
 * each one gets its video flag from isVideoMedia.
 */
package app.player.media;

import android.content.Context;

import app.config.LessonItem;
import app.player2.PlayerBusiness;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;

public class PlayerFactory
{
	public PlayerFactory(){}

	public synchronized static PlayerEvent createPlayer(Context appContext, PlayerOptions options)
	{
		LessonInfo lessonInfo = PlayerBusiness.getInstance().getLessonInfo();
		if (lessonInfo == null)
		{
			return null;
		}

		PlayerEvent player = null;
		if (PlayerBusiness.getInstance().getLessonInfo() == null){ return null; }
		LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();

		// A player type of 0 selects MediaPlayerImpl, built from the context; any other value
		// selects OcsMediaPlayer, built from the options.
		PlayerType type = lessonItem.mPlayerType == 0 ? PlayerType.MEDIA_PLAYER : PlayerType.IJK_PLAYER;

		boolean isVideoMedia = PlayerFactory.isVideoMedia();

		if (type == PlayerType.MEDIA_PLAYER)
		{
			player = new MediaPlayerImpl(appContext,isVideoMedia);
		}
		else if(type == PlayerType.IJK_PLAYER)
		{
			player = new OcsMediaPlayer(options,isVideoMedia);
		}
		return player;
	}



	public static boolean isVideoMedia(){
		boolean isVideo = false;
		LessonInfo lessonInfo = PlayerBusiness.getInstance().getLessonInfo();

		if (lessonInfo == null)
		{
			return isVideo;
		}
		MediaType mediaType = lessonInfo.getLessonMediaType();
		// Only VIDEO and OCS5 count as video.
		if (mediaType == MediaType.VIDEO || mediaType == MediaType.OCS5){
			isVideo = true;
		}
		return isVideo;
	}
}
