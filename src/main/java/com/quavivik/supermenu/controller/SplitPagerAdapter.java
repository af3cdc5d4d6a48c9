/*
 * Builds one ViewPager page per dictionary sub-entry, filling a pronunciation row with a play
 * button, an optional action menu and a list of part-of-speech definitions. Tapping play looks for
 * the audio in a cache folder under the app's files directory, plays it at once if present, and
 * otherwise downloads it there and plays it once prepared. The MediaPlayer and AudioManager are
 * static, so all adapter instances share one player, and an audio-focus listener pauses, resumes
 * or stops it. instantiateItem returns the page view itself as the key, which is what
 * isViewFromObject compares.
 */
package com.quavivik.supermenu.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quavivik.restvolley.download.RestVolleyDownload;
import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.interf.IActionMenuProtocol;
import com.quavivik.supermenu.utils.RecyclerBin;
import com.squareup.okhttp.Headers;

import app.sdk.core.analytics.Analytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SplitPagerAdapter extends PagerAdapter {

    private static final String AUDIO_CACHE_FOLDER = "supermenu";
    private static final int TYPE_JAPANESETONE = 11;
    private static final int TYPE_ROMAJI = 10;
    private static final int TYPE_NONE = 1;

    public List<TranslateInfo.DataBean.SubEntriesBean> subEntries;
    /**
     * Static and shared across adapter instances; set back to null whenever stop releases it.
     */
    public static MediaPlayer mMediaPlayer;
    public TranslateInfo.DataBean dataBean;
    /**
     * Reassigned by each constructor call; stop and requestFocus use it, so an adapter must be
     * constructed before either is called.
     */
    public static AudioManager mAM;
    public AnimationDrawable animationDrawable;
    public RecyclerBin recyclerBin = new RecyclerBin(DefaultOption.layout_pager_item_word);
    public Context context;
    /**
     * Pronunciation text longer than this plus two characters is cut to this length; see
     * initAudioLayout.
     */
    public static int MAX_SYMBOL_LENGTH = 35;


    public SplitPagerAdapter(Context context, TranslateInfo.DataBean dataBean) {
        // The delegated constructor sets context, audio service and entries; dataBean is set only
        // here, so pages built through the list constructor never show the action menu.
        this(context, dataBean.getEntries());
        this.dataBean = dataBean;
    }

    @Deprecated
    public SplitPagerAdapter(Context context, List<TranslateInfo.DataBean.SubEntriesBean> subEntries) {
        // A null list becomes empty so getCount returns 0 rather than failing.
        if (subEntries == null) {
            subEntries = new ArrayList<TranslateInfo.DataBean.SubEntriesBean>();
        }
        this.context = context;
        mAM = (AudioManager) context.getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);
        this.subEntries = subEntries;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return subEntries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Maps focus changes to the player: full or transient gain resumes playback, permanent loss
     * stops and releases it and abandons focus, transient loss pauses it, and ducking leaves
     * playback unchanged.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN:
                    /** // Resume playback 恢复播放 */
                    resume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for an unbounded amount of time: stop playback
                    // and release media player
                    // 失去焦点,长时间失去,停止和释放播放器
                    stop();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time, but we have to stop
                    // playback. We don't release the media player because
                    // playback is likely to resume
                    // 短时间失去焦点, 停止一下, 可能还可以恢复
                    pause();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time, but it's ok to keep playing
                    // at an attenuated level
                    // 短时间失去焦点, 可以低音继续播放
                    break;
            }
        }
    };

    public void pause() {
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void resume() {
        if (null != mMediaPlayer) {
            mMediaPlayer.start();
        }
    }

    /**
     * Abandons focus even when no player exists, so it also serves as the cleanup call after
     * completion and on focus loss.
     */
    public void stop() {
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mAM.abandonAudioFocus(focusChangeListener);
    }

    /**
     * Asks for transient focus on the music stream; true only when granted, and the download path
     * starts playback only then.
     */
    public boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.requestAudioFocus(
                focusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void initAudioLayout(View rootView, int position) {

        // 发音音标组合
        List<TranslateInfo.DataBean.SubEntriesBean.PronouncesBean> readList = subEntries
                .get(position).getPronounces();
        // 发音音频Url
        String audioUrl = "";
        // With no pronunciations the symbol row keeps its inflated visibility.
        if (readList == null)
            return;
        RelativeLayout layoutSymBol = rootView.findViewById(R.id.sword_popup_layout_symbol);
        TextView tvSymbol = rootView.findViewById(R.id.sword_popup_tv_symbol);
        ImageView btnPlaysound = rootView.findViewById(R.id.sword_popup_img_playsound);
        boolean hideSymbolLayout = false;

        String pronunceStr = "";
        // Each pronunciation rewires the same button, so the last entry with audio is the one
        // played. hideSymbolLayout reflects only whether the last entry lacked audio.
        for (int i = 0; i < readList.size(); i++) {
            TranslateInfo.DataBean.SubEntriesBean.PronouncesBean entity = readList.get(i);
            audioUrl = entity.getAudioUrl();
            if (!TextUtils.isEmpty(audioUrl)) {
                hideSymbolLayout = false;
                btnPlaysound.setVisibility(View.VISIBLE);
                btnPlaysound.setOnClickListener(getOnClickAudioListener(btnPlaysound,
                        audioUrl));
            } else {
                btnPlaysound.setVisibility(View.GONE);
                hideSymbolLayout = true;
            }
            String symbol = entity.getValue();
            if (symbol != null) {
                if (!TextUtils.isEmpty(pronunceStr)) {
                    pronunceStr += " ";
                }
                // Types TYPE_NONE and TYPE_ROMAJI add no text, TYPE_JAPANESETONE adds the value
                // after a space, and any other type adds it in brackets. Separators are appended
                // before the type check, so values "a" (type 2) then "b" (type 11) give "[a]  b".
                if (!((entity.getType() == TYPE_NONE) || (entity.getType() == TYPE_ROMAJI) || (TYPE_JAPANESETONE == entity
                        .getType()))) {
                    pronunceStr += "[" + symbol + "]";
                } else if (TYPE_JAPANESETONE == entity.getType()) {
                    pronunceStr += " " + symbol;
                }
            }
        }

        if (TextUtils.isEmpty(pronunceStr.trim()))
            tvSymbol.setVisibility(View.GONE);
        else {
            // Text over MAX_SYMBOL_LENGTH + 2 characters is cut to MAX_SYMBOL_LENGTH and ends with
            // "…]": with 35, a 40-character string shows its first 35 characters plus "…]".
            if (pronunceStr.length() > (MAX_SYMBOL_LENGTH + 2)) {
                tvSymbol.setVisibility(View.VISIBLE);
                pronunceStr = pronunceStr.substring(0, MAX_SYMBOL_LENGTH);
                tvSymbol.setText(pronunceStr);
                tvSymbol.append("…]");
            } else {
                tvSymbol.setVisibility(View.VISIBLE);
                tvSymbol.setText(pronunceStr);
            }
            // Visible symbol text keeps the row shown even when the last pronunciation had no
            // audio; the row is hidden only when both are missing.
            hideSymbolLayout = false;
        }

        if (hideSymbolLayout) {
            layoutSymBol.setVisibility(View.GONE);
        } else {
            layoutSymBol.setVisibility(View.VISIBLE);
        }
    }

    public void initActionMenu(View rootView, int position) {
        // An id of 0 turns the action menu off; otherwise the view must implement
        // IActionMenuProtocol and dataBean must be set.
        if (DefaultOption.actionMenuId == 0) {
            return;
        }
        View view = rootView.findViewById(DefaultOption.actionMenuId);
        if (view instanceof IActionMenuProtocol && null != dataBean) {
            ((IActionMenuProtocol) view).onShow(dataBean, position);
        }
    }

    public View.OnClickListener getOnClickAudioListener(final ImageView imgPlaysond, final String audioUrl) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(audioUrl)) {
                    Analytics.getInstance().onEvent(context, "search_word_audio");
                    // A fresh drawable is loaded per tap; stop then start runs the animation from
                    // its first frame, and the instance is kept in animationDrawable.
                    animationDrawable = (AnimationDrawable) context.getResources().getDrawable(
                            R.drawable.sword_anim_sound_play);
                    imgPlaysond.setImageDrawable(animationDrawable);
                    animationDrawable.stop();
                    animationDrawable.start();

                    playHttpsAudio(audioUrl);
                }
            }
        };
    }

    public View addContentLayout(LinearLayout layout, int position) {

        // Any exception, such as a null definitions list, ends the loop silently, so the page
        // keeps the parts of speech added before it.
        try {
            // wordentity非空检测
            List<TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean> word = subEntries
                    .get(position).getPartOfSpeeches();
            if (word == null) {
                return layout;
            }
            for (int i = 0; i < word.size(); i++) {
                // Each part of speech gets a row from recyclerBin, whose type label is hidden when
                // the part's type string is empty.
                View currentSon = recyclerBin.getView(context);
                TextView typeText = currentSon.findViewById(R.id.sword_popup_tv_type);
                String typeStr = word.get(i).getTypeString();

                if (TextUtils.isEmpty(typeStr))
                    typeText.setVisibility(View.GONE);
                else {
                    typeText.setVisibility(View.VISIBLE);
                    typeText.setText(typeStr);
                }

                TextView contentText = currentSon.findViewById(R.id.sword_popup_content);
                String contentStr = "";

                List<TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean.DefinitionsBean> translatePopEntities = word.get(i).getDefinitions();
                for (TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean.DefinitionsBean entity : translatePopEntities) {
                    String value = entity.getValue();
                    if (!TextUtils.isEmpty(contentStr)) {
                        contentStr += "\n";
                    }
                    // Appending the Spanned to a String keeps only its plain text, with
                    // definitions separated by newlines.
                    contentStr += stripTags(value);
                }
                contentText.setText(contentStr);
                layout.addView(currentSon);
            }
        } catch (Exception e) {

        }
        return layout;
    }

    public static Spanned stripTags(String str) {
        // Removes everything from '<' to the next '>', then fromHtml decodes entities: "<b>go</b>
        // &amp; come" becomes "go & come".
        str = str.replaceAll("\\<.*?>", "");
        return Html.fromHtml(str);
    }

    public void playHttpsAudio(String audiourl) {
        // A tap while audio plays is ignored; an idle player left from an earlier file is released
        // through stop before a new one is set up.
        if (null != mMediaPlayer && mMediaPlayer.isPlaying())
            return;
        if (null != mMediaPlayer) {
            stop();
        }

        int i = audiourl.lastIndexOf("//");
        String audioname = "";
        if (i < 0) {
            audioname = audiourl.replace("/", ".");
        } else {
            audioname = audiourl.substring(i + 2, audiourl.length()).replace("/", ".");
        }
        if (audioname.length() >= 150) {
            audioname = audioname.substring(0, 150);
        }
        String path = context.getFilesDir()
                + File.separator + AUDIO_CACHE_FOLDER;
        File f = new File(path + File.separator + audioname);
        Log.d("playHttpsAudio", "audioFile path" + f.getAbsolutePath());
        // Only a non-empty cached file is played; an empty or missing one is downloaded again to
        // the same path.
        if (f != null && f.exists() && f.length() != 0) {
            playAudio(f);
            return;
        }

        RestVolleyDownload.download(context, audiourl, path + File.separator + audioname, new RestVolleyDownload.OnDownloadListener() {

            @Override
            public void onDownloadStart(String url) {

            }

            @Override
            public void onDownloadProgress(String url, long cur, long max, File file
                    , int code, Headers headers) {

            }

            @Override
            public void onDownloadSuccess(String url, File file, int code, Headers headers) {
                // Skips playback if another player started while the download ran. The completion
                // listener calls stop, releasing the player and abandoning focus after the clip
                // ends.
                if (null == mMediaPlayer || !mMediaPlayer.isPlaying()) {
                    if (null != mMediaPlayer) {
                        mMediaPlayer.release();
                    }
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stop();
                        }
                    });
                    try {
                        mMediaPlayer.setDataSource(file.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed data source releases the new player and clears the field so
                        // later taps start over.
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        return;
                    }
                    mMediaPlayer
                            .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer player) {
                                    if (null != mMediaPlayer && requestFocus())
                                        mMediaPlayer.start();
                                }
                            });
                    // Preparation runs asynchronously; playback starts in onPrepared only if the
                    // player still exists and focus is granted.
                    mMediaPlayer.prepareAsync();
                }
            }

            @Override
            public void onDownloadFailure(String url, Exception e, int code, Headers headers) {

            }
        });
    }

    /**
     * Cached files play synchronously without a focus request or completion listener, so the
     * player stays allocated until a later stop call.
     */
    private void playAudio(@NonNull File audioFile) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(audioFile);
            if (null == mMediaPlayer)
                mMediaPlayer = new MediaPlayer();
            // reset returns a reused player to the idle state, which setDataSource requires.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(fis.getFD());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            if (null != mMediaPlayer)
                mMediaPlayer.reset();
        } finally {
            // The stream is closed only after prepare and start have used its descriptor.
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and added to the container by hand; the returned root view is
        // the key that destroyItem removes.
        View rootView = View.inflate(context, DefaultOption.layout_pager_item,
                null);

        initAudioLayout(rootView, position);

        initActionMenu(rootView, position);

        addContentLayout((LinearLayout) rootView.findViewById(R.id.layout), position);
        container.addView(rootView);
        return rootView;
    }
}
