package com.quavivik.ocs.player.common;

public final class R
{
    private R()
    {}
    
    public static final class attr
    {
        private attr()
        {}
        
        public static final int font = 2130969087;
        public static final int fontProviderAuthority = 2130969089;
        public static final int fontProviderCerts = 2130969090;
        public static final int fontProviderFetchStrategy = 2130969091;
        public static final int fontProviderFetchTimeout = 2130969092;
        public static final int fontProviderPackage = 2130969093;
        public static final int fontProviderQuery = 2130969094;
        public static final int fontStyle = 2130969096;
        public static final int fontWeight = 2130969098;
        public static final int rniv_cornerRadius = 2130970001;
        public static final int rniv_errorImage = 2130970002;
        public static final int rniv_isCircle = 2130970003;
    }
    
    public static final class bool
    {
        private bool()
        {}
        
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }
    
    public static final class color
    {
        private color()
        {}
        
        public static final int notification_action_color_filter = 2131100015;
        public static final int notification_icon_bg_color = 2131100016;
        public static final int ripple_material_light = 2131100184;
        public static final int secondary_text_default_material_light = 2131100190;
    }
    
    public static final class dimen
    {
        private dimen()
        {}
        
        public static final int compat_button_inset_horizontal_material = 2131165280;
        public static final int compat_button_inset_vertical_material = 2131165281;
        public static final int compat_button_padding_horizontal_material = 2131165282;
        public static final int compat_button_padding_vertical_material = 2131165283;
        public static final int compat_control_corner_material = 2131165284;
        public static final int notification_action_icon_size = 2131165597;
        public static final int notification_action_text_size = 2131165598;
        public static final int notification_big_circle_margin = 2131165599;
        public static final int notification_content_margin_start = 2131165600;
        public static final int notification_large_icon_height = 2131165601;
        public static final int notification_large_icon_width = 2131165602;
        public static final int notification_main_column_padding_top = 2131165603;
        public static final int notification_media_narrow_margin = 2131165604;
        public static final int notification_right_icon_size = 2131165605;
        public static final int notification_right_side_padding_top = 2131165606;
        public static final int notification_small_icon_background_padding = 2131165607;
        public static final int notification_small_icon_size_as_large = 2131165608;
        public static final int notification_subtext_size = 2131165609;
        public static final int notification_top_pad = 2131165610;
        public static final int notification_top_pad_large_text = 2131165611;
    }
    
    public static final class drawable
    {
        private drawable()
        {}
        
        
        public static final int notification_action_background = 2131231242;
        public static final int notification_bg = 2131231243;
        public static final int notification_bg_low = 2131231245;
        public static final int notification_bg_low_normal = 2131231246;
        public static final int notification_bg_low_pressed = 2131231247;
        public static final int notification_bg_normal = 2131231248;
        public static final int notification_bg_normal_pressed = 2131231249;
        public static final int notification_icon_background = 2131231250;
        public static final int notification_template_icon_bg = 2131231251;
        public static final int notification_template_icon_low_bg = 2131231252;
        public static final int notification_tile_bg = 2131231253;
        public static final int notify_panel_notification_icon_bg = 2131231254;
        
        public static final int ocs_exe_picerror = 2131231411;
    }
    
    public static final class id
    {
        private id()
        {}
        
        public static final int action_container = 2131296345;
        public static final int action_divider = 2131296347;
        public static final int action_image = 2131296348;
        public static final int action_text = 2131296355;
        public static final int actions = 2131296356;
        public static final int async = 2131296374;
        public static final int blocking = 2131296412;
        public static final int chronometer = 2131296535;
        public static final int forever = 2131296715;
        public static final int icon = 2131296790;
        public static final int icon_group = 2131296793;
        public static final int info = 2131296834;
        public static final int italic = 2131296844;
        public static final int line1 = 2131296940;
        public static final int line3 = 2131296941;
        public static final int normal = 2131297134;
        public static final int notification_background = 2131297137;
        public static final int notification_main_column = 2131297138;
        public static final int notification_main_column_container = 2131297139;
        public static final int restvolley_image_imageview_tag = 2131297753;
        public static final int right_icon = 2131297762;
        public static final int right_side = 2131297764;
        public static final int tag_transition_group = 2131297980;
        public static final int text = 2131297989;
        public static final int text2 = 2131297991;
        public static final int time = 2131298015;
        public static final int title = 2131298022;
    }
    
    public static final class integer
    {
        private integer()
        {}
        
        public static final int status_bar_notification_info_maxnum = 2131361812;
    }
    
    public static final class layout
    {
        private layout()
        {}
        
        
        public static final int notification_action = 2131493082;
        public static final int notification_action_tombstone = 2131493083;
        public static final int notification_template_custom_big = 2131493090;
        public static final int notification_template_icon_group = 2131493091;
        public static final int notification_template_part_chronometer = 2131493095;
        public static final int notification_template_part_time = 2131493096;
    }
    
    public static final class string
    {
        private string()
        {}
        
        public static final int app_name = 2131820622;
        public static final int status_bar_notification_info_overflow = 2131821624;
    }
    
    public static final class style
    {
        private style()
        {}
        
        public static final int TextAppearance_Compat_Notification = 2131886565;
        public static final int TextAppearance_Compat_Notification_Info = 2131886566;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886568;
        public static final int TextAppearance_Compat_Notification_Time = 2131886571;
        public static final int TextAppearance_Compat_Notification_Title = 2131886573;
        public static final int Widget_Compat_NotificationActionContainer = 2131886836;
        public static final int Widget_Compat_NotificationActionText = 2131886837;
    }
    
    public static final class styleable
    {
        private styleable()
        {}
        
        public static final int[] FontFamily =
            {
                    2130969089, 2130969090, 2130969091, 2130969092,
                    2130969093, 2130969094, 2130969095
            };
        
        public static final int FontFamilyFont_android_font = 0;
        
        public static final int FontFamilyFont_android_fontStyle = 2;
        
        public static final int FontFamilyFont_android_fontVariationSettings =
                4;
        
        public static final int FontFamilyFont_android_fontWeight = 1;
        
        public static final int FontFamilyFont_android_ttcIndex = 3;
        
        public static final int FontFamilyFont_font = 5;
        
        public static final int FontFamilyFont_fontStyle = 6;
        
        public static final int FontFamilyFont_fontVariationSettings = 7;
        
        public static final int FontFamilyFont_fontWeight = 8;
        
        public static final int FontFamilyFont_ttcIndex = 9;
        
        public static final int FontFamily_fontProviderAuthority = 0;
        
        public static final int FontFamily_fontProviderCerts = 1;
        
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        
        public static final int FontFamily_fontProviderPackage = 4;
        
        public static final int FontFamily_fontProviderQuery = 5;
        
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        
        public static final int[] FontFamilyFont =
            {
                    android.R.attr.font, android.R.attr.fontWeight,
                    android.R.attr.fontStyle, android.R.attr.ttcIndex,
                    android.R.attr.fontVariationSettings,
                    com.quavivik.ocs.player.common.R.attr.font,
                    com.quavivik.ocs.player.common.R.attr.fontStyle,
                    2130969097,
                    com.quavivik.ocs.player.common.R.attr.fontWeight,
                    2130970413
            };
        
        public static final int[] RoundedNetworkImageView =
            {
                    android.R.attr.src,
                    com.quavivik.ocs.player.common.R.attr.rniv_cornerRadius,
                    com.quavivik.ocs.player.common.R.attr.rniv_errorImage,
                    com.quavivik.ocs.player.common.R.attr.rniv_isCircle
            };
        
        public static final int RoundedNetworkImageView_android_src = 0;
        
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 1;
        
        public static final int RoundedNetworkImageView_rniv_errorImage = 2;
        
        public static final int RoundedNetworkImageView_rniv_isCircle = 3;
    }
}
