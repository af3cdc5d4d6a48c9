/*
 * Process-wide registry of page view models and of one-shot audio players. Pages are stored under
 * string keys, either a decimal page index or a dynamic-panel key. Callers use those keys to look
 * pages up, find the one that is playing, stop other audio, and release pages as playback moves
 * on. removePreviousPage drops the page before a given one and every page stored under that page's
 * dynamic-panel keys. releaseAll tears down the pages first and then every cached MediaPlayer.
 */
package app.player3;

import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.SlideLayerInfo;
import com.quavivik.ocs.playv5.model.PageViewModel;
import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

import app.player.trigger.MediaPathUtils;
import app.player2.PlayerBusiness;
import app.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PagePlayerManager {

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static PagePlayerManager instance;
    /**
     * Keys are strings: putPage stores page 3 under "3", and dynamic-panel pages use "-" + element
     * id + state key + state name.
     */
    private ArrayMap<String, PageViewModel> pageModels = new ArrayMap<>();
    /**
     * Cache of the last playing page found by hasPlayingPage; getCurrentPlayingPage clears it when
     * nothing is playing.
     */
    private PageViewModel currentPage;
    /**
     * One MediaPlayer per audio uri, reused when the same uri is played again.
     */
    private Map<String, MediaPlayer> mediaPlayers = new HashMap<>();

    private PagePlayerManager(){

    }

    public static PagePlayerManager getInstance() {
        if(instance == null){
            instance = new PagePlayerManager();
        }

        return instance;
    }

    public void putPage(int pageIndex, PageViewModel playingPage){
        putPageByKey(""+pageIndex,playingPage);
    }

    public void putPageByKey(String key ,PageViewModel playingPage){
        // An existing model under the same key is replaced here; only removePage and releaseAll
        // call release on models.
        pageModels.put(key, playingPage);
    }

    /**
     * Uses the page index held by PlayerBusiness, not the playing state, so it can differ from
     * getCurrentPlayingPage.
     */
    public PageViewModel getCurrentPage() {
        return getPageByIndex(PlayerBusiness.getInstance().getCurrentPageIndex());
    }

    public PageViewModel getPageByIndex(int pageIndex) {
        return  getPageByKey(pageIndex+"");
    }

    public PageViewModel getPageByKey(String key) {
        if(pageModels==null||pageModels.size() == 0){
            return null;
        }

        return pageModels.get(key);
    }

    /**
     * hasPlayingPage refreshes currentPage as a side effect, so the cached value returned here is
     * the one just found.
     */
    public PageViewModel getCurrentPlayingPage() {
        if(hasPlayingPage()){
            return currentPage;
        }else{
            currentPage = null;
            return null;
        }

    }
    public boolean hasPlayingPage(){
        if(pageModels != null){
            Set<String> set = pageModels.keySet();
            // Stops at the first playing model in the map's iteration order, so with two pages
            // playing, that order decides which one is reported.
            for(String key: set){
                PageViewModel model = pageModels.get(key);
                if(model != null && model.isPlaying()){
                    currentPage = model;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empty or null uris are ignored. A cached player is stopped and reset before it gets the new
     * source, and playback begins only once asynchronous preparation finishes.
     */
    public void playAudio(String uri) {
        try {
            if(TextUtils.isEmpty(uri)){
                return;
            }
            MediaPlayer mediaPlayer = mediaPlayers.get(uri);
            if(mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
                mediaPlayers.put(uri, mediaPlayer);
            }else{
                try {
                    // An IllegalStateException from stopping a player in a state that disallows
                    // stop is logged, so the reset below still runs.
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    Logger.e(e.getMessage());
                }
                // Reset returns the player to the idle state, the only state in which
                // setDataSource is accepted again.
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(MediaPathUtils.getMediaPath(uri));
            // The listener's parameter shadows the local variable and is the player that finished
            // preparing.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
            });
            // Returns at once, and the prepared listener starts playback later. An IOException
            // from setDataSource is printed, and the player stays cached without a source.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every page model is released before the map is cleared, and then every audio player is
     * stopped and released.
     */
    public void releaseAll() {
        if(pageModels !=null){
            Set<String> set = pageModels.keySet();
            for(String key : set){
                PageViewModel model = pageModels.get(key);
                if(model!=null){
                    model.release();
                }
            }
        }
        pageModels.clear();
        releaseMediaPlayers();
    }


    /**
     * Removes and releases the page models stored under each dynamic panel's state keys. For
     * element "e1" with state entry "s1"→"Open", the key is "-e1s1Open".
     */
    public void registerDynamicPanelStates(PageInfo pageInfo){
        ArrayList<SlideLayerInfo> slides = pageInfo.getSlideListInfo();
        for (int i = 0; i < slides.size(); i++) {
            SlideLayerInfo slide = slides.get(i);
            if (null!=slide) {
                // 获取元素列表
                ArrayList<ElementInfo> elementListInfo = slide.getElementListInfo();

                // 遍历元素
                if (null!=elementListInfo) {
                    for (int j = 0; j < elementListInfo.size(); j++) {
                        ElementInfo subElement = elementListInfo.get(j);

                        if (null!=subElement) {

                            // Only elements whose type is exactly "dynamicPanel" are examined;
                            // other elements are skipped.
                            if ("dynamicPanel".equals(subElement.getElementType())) {
                                DynamicPanelElementInfo dynamiPanelInfo = subElement.getDynamicPanel() ;

                                if (null!=dynamiPanelInfo) {
                                    HashMap<String, String> stateNameMap = dynamiPanelInfo.getStateNameMap();

                                    if (null != stateNameMap && stateNameMap.size() > 0) {
                                        Set<Map.Entry<String, String>> entrySet = stateNameMap.entrySet();
                                        for (Map.Entry<String, String> entry : entrySet) {
                                            String key = "-"+subElement.getElementId() + entry.getKey() + entry.getValue();
                                            this.removePage(key);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * For page number 5 this removes key "4", then the dynamic-panel keys of this page.
     */
    public void removePreviousPage(PageInfo pageInfo){
        PagePlayerManager.getInstance().removePage((pageInfo.getPageNumber() -1) + "");
        PagePlayerManager.getInstance().registerDynamicPanelStates(pageInfo);

    }

    /**
     * Releases the removed model; an absent key does nothing.
     */
    public void removePage(String pageIndex){
        PageViewModel pre = pageModels.remove(pageIndex);
        if(pre!=null){
            pre.release();
        }
    }

    /**
     * Each stored page is asked to stop its audio except the given view.
     */
    public void stopOtherAudio(AudioVideoView audio) {
        //停止多媒体，除了自身的多媒体
        Set<String> set = pageModels.keySet();
        for(String key : set){
            PageViewModel value = pageModels.get(key);
            if(value !=null){
                value.stopOtherMinAudio(audio);
            }
        }
    }

    /**
     * Each playing player is stopped, then every player is released and the map cleared. An
     * IllegalStateException ends the loop and is logged, leaving the players after it and the map
     * unchanged.
     */
    public void releaseMediaPlayers() {
        try {
            Set<String> set = mediaPlayers.keySet();
            for(String key : set){
                MediaPlayer mediaPlayer = mediaPlayers.get(key);
                if(mediaPlayer !=null){
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                }
            }
            mediaPlayers.clear();
        }catch (IllegalStateException e){
            Logger.e(e.getMessage());
        }

    }
}
