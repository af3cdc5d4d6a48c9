package com.mitalia.hjplayer.sdk;

public final class R {
    private R() { }

    public static final class id {
        private id() {}

        public static final int controller=0x7f090134;
        public static final int current=0x7f090148;
        public static final int fullscreen=0x7f0901d3;
        public static final int pause=0x7f090394;
        public static final int progress=0x7f090587;
        public static final int total=0x7f0906ff;
    }

    public static final class drawable {
        private drawable(){}

        public static final int bg_media_controller_gradient=0x7f080071;
        public static final int media_controller_btn_enlarge=0x7f0801f8;
        public static final int media_controller_btn_pause=0x7f0801f9;
        public static final int media_controller_btn_play=0x7f0801fa;
        public static final int media_controller_btn_shrink=0x7f0801fb;
        public static final int media_controller_progress_knob=0x7f0801fc;
        public static final int media_controller_seek_progress=0x7f0801fd;
    }

    public static final class layout {
        private layout(){}

        public static final int hj_media_controller=0x7f0c0091;
    }

    public static final class string {
        private string(){}

        public static final int N_A=0x7f110001;
        public static final int TrackType_audio=0x7f110003;
        public static final int TrackType_metadata=0x7f110004;
        public static final int TrackType_subtitle=0x7f110005;
        public static final int TrackType_timedtext=0x7f110006;
        public static final int TrackType_unknown=0x7f110007;
        public static final int TrackType_video=0x7f110008;
        public static final int VideoView_ar_16_9_fit_parent=0x7f110009;
        public static final int VideoView_ar_4_3_fit_parent=0x7f11000a;
        public static final int VideoView_ar_aspect_fill_parent=0x7f11000b;
        public static final int VideoView_ar_aspect_fit_parent=0x7f11000c;
        public static final int VideoView_ar_aspect_wrap_content=0x7f11000d;
        public static final int VideoView_ar_match_parent=0x7f11000e;
        public static final int VideoView_error_button=0x7f11000f;
        public static final int VideoView_error_text_invalid_progressive_playback=0x7f110010;
        public static final int VideoView_error_text_unknown=0x7f110011;
        public static final int VideoView_player_AndroidMediaPlayer=0x7f110012;
        public static final int VideoView_player_IjkExoMediaPlayer=0x7f110013;
        public static final int VideoView_player_IjkMediaPlayer=0x7f110014;
        public static final int VideoView_player_none=0x7f110015;
        public static final int VideoView_render_none=0x7f110016;
        public static final int VideoView_render_surface_view=0x7f110017;
        public static final int VideoView_render_texture_view=0x7f110018;
        public static final int a_cache=0x7f110019;
        public static final int app_name=0x7f11004e;
        public static final int bit_rate=0x7f11007d;
        public static final int close=0x7f110160;
        public static final int exit=0x7f110183;
        public static final int fps=0x7f11018c;
        public static final int ijkplayer_dummy=0x7f1101cf;
        public static final int load_cost=0x7f1101fb;
        public static final int media_information=0x7f110220;
        public static final int mi__selected_audio_track=0x7f110221;
        public static final int mi__selected_video_track=0x7f110223;
        public static final int mi_bit_rate=0x7f110224;
        public static final int mi_channels=0x7f110225;
        public static final int mi_codec=0x7f110226;
        public static final int mi_frame_rate=0x7f110227;
        public static final int mi_language=0x7f110228;
        public static final int mi_length=0x7f110229;
        public static final int mi_media=0x7f11022a;
        public static final int mi_pixel_format=0x7f11022b;
        public static final int mi_player=0x7f11022c;
        public static final int mi_profile_level=0x7f11022d;
        public static final int mi_resolution=0x7f11022e;
        public static final int mi_sample_rate=0x7f11022f;
        public static final int mi_stream_fmt1=0x7f110230;
        public static final int mi_type=0x7f110231;
        public static final int recent=0x7f1103db;
        public static final int sample=0x7f1103e9;
        public static final int seek_cost=0x7f1103ef;
        public static final int seek_load_cost=0x7f1103f0;
        public static final int settings=0x7f1103f9;
        public static final int show_info=0x7f110411;
        public static final int tcp_speed=0x7f11044d;
        public static final int toggle_player=0x7f110453;
        public static final int toggle_ratio=0x7f110454;
        public static final int toggle_render=0x7f110455;
        public static final int tracks=0x7f110456;
        public static final int v_cache=0x7f11046f;
        public static final int vdec=0x7f110471;
    }
}
