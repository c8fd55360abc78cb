package com.baidu.tbadk;

public final class R {
    public static final class anim {
        public static final int adp_down_to_up=0x7f040000;
        public static final int adp_up_to_down=0x7f040001;
        public static final int tb_image_anim = 0x7f040004;
    }
    public static final class attr {
        public static final int radius=0x7f010000;
        public static final int adpMode=0x7f010001;
        /** 需要刷新的最小距离
         */
        public static final int adpHeaderNeedRefreshDelta=0x7f010002;
        /** 需要刷新的最小距离
         */
        public static final int adpFooterNeedRefreshDelta=0x7f010003;
        public static final int adpHeaderHeight=0x7f010004;
        /** header刷新的动画时间
         */
        public static final int adpHeaderDurationTime=0x7f010005;
        public static final int adpFooterDurationTime=0x7f010006;
        public static final int direction = 0x7f010007;
        public static final int max_height = 0x7f010008;
        /** 下拉刷新下拉的最小高度
         */
        public static final int threshold_height = 0x7f010009;
        /** 下拉刷新Header
         */
        public static final int refresher_head = 0x7f01000a;
        /** 下拉刷新正文区域
         */
        public static final int refresher_content = 0x7f01000b;
        public static final int empty_view = 0x7f01000c;
        /** 最外层的静态小图片之间的间隔
         */
        public static final int spacing = 0x7f01000d;
        /** 每个小图片
         */
        public static final int drawable = 0x7f01000e;
        public static final int selector = 0x7f01000f;
        /** 是否自动隐藏
         */
        public static final int autoHide = 0x7f010010;
        /** 总共个数
         */
        public static final int count = 0x7f010011;
        /** 剩余左侧偏移量
         */
        public static final int leftOffset = 0x7f010012;
        /** 剩余右侧偏移量
         */
        public static final int rightOffset = 0x7f010013;
        /** 初始宽度
         */
        public static final int leftWidth = 0x7f010014;
        /** 初始宽度
         */
        public static final int rightWidth = 0x7f010015;
        /** 显示滑动区域
         */
        public static final int track = 0x7f010016;
        /** 点击是否回弹
         */
        public static final int tapBack = 0x7f010017;
        /** 动态背景
         */
        public static final int background = 0x7f010018;
        /** 剩余上侧偏移量
         */
        public static final int topOffset = 0x7f010019;
        /** 剩余下侧偏移量
         */
        public static final int bottomOffset = 0x7f01001a;
        /** 初始高度
         */
        public static final int topHeight = 0x7f01001b;
        /** 初始高度
         */
        public static final int bottomHeight = 0x7f01001c;
        /** 夜间模式背景
         */
        public static final int nightBackground = 0x7f01001d;
        /** 夜间模式字体颜色
         */
        public static final int nightTextColor = 0x7f01001e;
        /** 夜间模式图片遮罩
         */
        public static final int nightSrc = 0x7f01001f;
        public static final int segmentMargin = 0x7f010020;        
        public static final int textPadding = 0x7f010021;
        public static final int textSize = 0x7f010022;
        public static final int textColor = 0x7f010023;
        public static final int linkColor = 0x7f010024;
        public static final int lineSpacing = 0x7f010025;
        public static final int maxImageWidth = 0x7f010026;
        public static final int maxImageHeight = 0x7f010027;
        public static final int defaultImage = 0x7f010028;
        public static final int faceWidth = 0x7f010029;
        public static final int faceHeight = 0x7f01002a;
        public static final int videoImage = 0x7f01002b;
    }
    public static final class dimen {    	 
    	public static final int adp_head_need_refresh_delta=0x7f070000;    	 
    	public static final int adp_foot_need_refresh_delta=0x7f070001;
		public static final int adp_head_view_height=0x7f070002;

    }
	public static final class drawable {
		public static final int pic_image_h_not_1 = 0x7f0201a2;
		public static final int pic_image_h_not = 0x7f0201a1;
	    public static final int icon_gif = 0x7f020129;
		public static final int adp_debug_item_line=0x7f020009;
		public static final int adp_debug_list_items=0x7f02000b;
		public static final int adp_debug_ic_action_search=0x7f020007;
		public static final int adp_debug_update_package_item=0x7f02001b;
		public static final int adp_debug_setting=0x7f020012;
		public static final int adp_debug_switch=0x7f020013;
		public static final int adp_debug_switch_bk=0x7f020014;
		public static final int adp_debug_switch_edit_bf_s=0x7f020017;
		public static final int adp_debug_switch_debug_item=0x7f020015;
		public static final int adp_debug_switch_edit_bt_bg=0x7f020019;
		public static final int adp_debug_switch_edit_bg=0x7f020018;
		public static final int adp_debug_switch_edit_quit=0x7f02001a;
		public static final int adp_debug_switch_edit_bf=0x7f020016;
		public static final int adp_debug_refresh_press=0x7f020010;
		public static final int adp_debug_refresh=0x7f02000f;
		public static final int adp_debug_item_pressed=0x7f02000a;
		public static final int adp_debug_custom_config_items=0x7f020006;
		public static final int adp_debug_custom_config_default_value_item=0x7f020005;
		public static final int adp_debug_monitor_switch=0x7f02000c;
		public static final int adp_debug_monitor_switch_bk=0x7f02000d;
		public static final int adp_debug_monitor_switch_item=0x7f02000e;
		public static final int adp_debug_close_debug=0x7f020001;
		public static final int adp_debug_close_debug_bg=0x7f020002;
		public static final int adp_debug_close_debug_bk=0x7f020003;
		public static final int adp_debug_image_item=0x7f020008;
		public static final int adp_debug_server_item=0x7f020011;
		public static final int adp_debug_close_item=0x7f020004;
		public static final int btn_switch = 0x7f020049;
		public static final int btn_switch_1 = 0x7f02004a;
		public static final int btn_switch_masking = 0x7f02004b;
		public static final int btn_switch_masking_1 = 0x7f02004c;
		public static final int btn_switch_masking_sidebar = 0x7f02004d;
		public static final int adp_down_arrow=0x7f02001c;
		public static final int pull_loading = 0x7f0201aa;
		public static final int pull_progressbar = 0x7f0201ab;
		public static final int pull_icon = 0x7f0201a9;
	}
	public static final class id {
		public static final int switch_monitor_item=0x7f0601fe;
		public static final int RelativeLayout01=0x7f0601f4;
		public static final int switch_custom_config=0x7f0601fa;
		public static final int content_ly = 0x7f060068;
		public static final int close_debug = 0x7f060054;
		public static final int adp_debug_custom_configs_list=0x7f060055;
		public static final int delete_server = 0x7f060205;
		public static final int switch_image = 0x7f06006b;
		public static final int adp_debug_constom_config_default_value=0x7f0601f5;
		public static final int switch_server = 0x7f060206;
		public static final int delete_custom_config=0x7f0601f9;
		public static final int adp_debug_custom_config_item=0x7f0601f6;
		public static final int pullFromEnd=0x7f060002;
		public static final int adp_debug_edit_custom_config=0x7f0601f8;
		public static final int foot_layout_progress = 0x7f060066;
		public static final int edit_server = 0x7f060204;
		public static final int debug_text = 0x7f060058;
		public static final int server_list = 0x7f060207;
		public static final int both=0x7f060003;
		public static final int ItemText=0x7f0601fd;	
		public static final int ItemTitle=0x7f0601fc;
		public static final int switch_monitor_button=0x7f060201;					
		public static final int adp_debug_custom_config_title=0x7f0601f7;	
		public static final int server_title = 0x7f060202;
		public static final int wall_progress_ly = 0x7f060064;
		public static final int debug_mem = 0x7f06005a;
		public static final int debug_cpu = 0x7f06005b;
		public static final int monitor_view=0x7f060051;
		public static final int pull_content=0x7f060124;
		public static final int debug_switch = 0x7f060056;
		public static final int pull_header=0x7f060123;
		public static final int switch_monitor_text=0x7f0601ff;	
		public static final int debug_sm = 0x7f06005d;
		public static final int disabled=0x7f060000;
		public static final int debug_refresh = 0x7f060057;
		public static final int debug_update_package_item=0x7f060208;
		public static final int pull_text=0x7f060125;
		public static final int pull_time=0x7f060126;
		public static final int pull_arrow=0x7f060127;
		public static final int debug_gc = 0x7f06005c;
		public static final int foot_ly = 0x7f060069;
		public static final int debug_switch_setting = 0x7f060052;
		public static final int server_content = 0x7f060203;
		public static final int head_text_container = 0x7f06005f;
		public static final int head_ly = 0x7f060067;
		public static final int debug_bt = 0x7f06005e;
		public static final int debug_title = 0x7f060053;
		public static final int layout = 0x7f06006a;
		public static final int head_layout_refresh_time = 0x7f060061;
		public static final int manualOnly=0x7f060004;
		public static final int debug_fps = 0x7f060059;
		public static final int debug_close_item=0x7f0601f3;
		public static final int switch_monitor=0x7f060200;
		public static final int head_layout_title = 0x7f060060;
		public static final int foot_layout_text = 0x7f060065;
		public static final int head_layout_left_progressbar = 0x7f060063;
		public static final int pullFromStart=0x7f060001;
		public static final int head_layout_left_arrow = 0x7f060062;
		public static final int adp_debug_custom_config_defaults_list=0x7f0601fb;
		public static final int pull_progress=0x7f060128;
	}
	
	public static final class layout {
		public static final int adp_debug_activity_main=0x7f030006;
		public static final int bd_switch_view = 0x7f03000c;
		public static final int adp_debug_monitor_view=0x7f030008;
		public static final int adp_default_header_layout = 0x7f030009;
		public static final int adp_pull_refresh_scroll_view = 0x7f03000b;
		public static final int adp_detault_footer_layout=0x7f03000a;
		public static final int pull_view = 0x7f030055;
		public static final int adp_debug_config_activity=0x7f030007;
	}
	
	public static final class string {
		public static final int dialog_cancel=0x7f08000a;
		public static final int debug_app_name=0x7f080001;
		public static final int dialog_ok=0x7f080009;
		public static final int debug_opened=0x7f080008;
		public static final int app_name=0x7f080000;
		public static final int adp_pull_up_to_get_more=0x7f080012;
		public static final int adp_refreshing=0x7f080010;
		public static final int title_activity_main=0x7f080002;
		public static final int switch_debug=0x7f080004;
		public static final int item_open=0x7f080006;
		public static final int switch_ok=0x7f080005;
		public static final int prompt=0x7f08000c;
		public static final int adp_release_to_get_more=0x7f080013;
		public static final int debug_close=0x7f08000b;
		public static final int tiebaDebug=0x7f080003;
		public static final int adp_release_to_refresh=0x7f080011;
		public static final int adp_pull_to_refresh=0x7f08000f;
		public static final int prompt_switch=0x7f08000e;
		public static final int adp_refreshed=0x7f080014;
		public static final int item_close=0x7f080007;
		public static final int prompt_close_debug=0x7f08000d;
	}
	public static final class style {
        public static final int AppBaseTheme = 0x7f090000;
        
        public static final int AppTheme = 0x7f090001;
        
        
    }
	public static final class styleable {
		
		
        public static final int[] HorizontalTranslateLayout = {
                R.attr.leftOffset,
                R.attr.rightOffset,                
                R.attr.leftWidth,
                R.attr.rightWidth,                                
                R.attr.track,
                R.attr.tapBack,
                R.attr.background
        };
        public static final int HorizontalTranslateLayout_leftOffset = 0;
        public static final int HorizontalTranslateLayout_rightOffset = 1;
        public static final int HorizontalTranslateLayout_leftWidth = 2;
        public static final int HorizontalTranslateLayout_rightWidth = 3;
        
        public static final int HorizontalTranslateLayout_track = 4;
        public static final int HorizontalTranslateLayout_tapBack = 5;
        public static final int HorizontalTranslateLayout_background = 6;
        

        
        
        
        public static final int[] VerticalTranslateLayout = {
                R.attr.track,
                R.attr.tapBack,
                R.attr.background,               
                R.attr.topOffset,
                R.attr.bottomOffset,                
                R.attr.topHeight,
                R.attr.bottomHeight               
        };
        
        public static final int VerticalTranslateLayout_topHeight = 5;
        public static final int VerticalTranslateLayout_bottomHeight = 6;
        public static final int VerticalTranslateLayout_topOffset = 3;
        public static final int VerticalTranslateLayout_bottomOffset = 4;    
        public static final int VerticalTranslateLayout_track = 0;
        public static final int VerticalTranslateLayout_tapBack = 1;
        public static final int VerticalTranslateLayout_background = 2;
        
        
        
        
        public static final int[] IndicatorView = {
                R.attr.spacing,
                R.attr.drawable,
                R.attr.selector,
                R.attr.autoHide,
                R.attr.count
        };
        
        public static final int IndicatorView_spacing = 0;
        public static final int IndicatorView_drawable = 1;
        public static final int IndicatorView_selector = 2;
        public static final int IndicatorView_autoHide = 3;
        public static final int IndicatorView_count = 4;
        
        public static final int[] RefresherView = {
                R.attr.direction,
                R.attr.max_height,
                R.attr.threshold_height,
                R.attr.refresher_head,
                R.attr.refresher_content,
                R.attr.empty_view
        };

        public static final int RefresherView_direction = 0;
        public static final int RefresherView_max_height = 1;
        public static final int RefresherView_threshold_height = 2;
        public static final int RefresherView_refresher_head = 3;
        public static final int RefresherView_refresher_content = 4;
        public static final int RefresherView_empty_view = 5;
        
        public static final int[] BDImageView = {
                R.attr.radius
        };

        public static final int BDImageView_radius = 0;
        
    // 下拉刷新组件
        public static final int[] AdpPullToRefreshScrollView = {
                R.attr.adpMode,
                R.attr.adpHeaderNeedRefreshDelta,
                R.attr.adpFooterNeedRefreshDelta,
                R.attr.adpHeaderHeight,
                R.attr.adpHeaderDurationTime,
                R.attr.adpFooterDurationTime
        };
        public static final int AdpPullToRefreshScrollView_adpMode = 0;
        public static final int AdpPullToRefreshScrollView_adpHeaderNeedRefreshDelta = 1;
        public static final int AdpPullToRefreshScrollView_adpFooterNeedRefreshDelta = 2;
        public static final int AdpPullToRefreshScrollView_adpHeaderHeight = 3;
        public static final int AdpPullToRefreshScrollView_adpHeaderDurationTime = 4;
        public static final int AdpPullToRefreshScrollView_adpFooterDurationTime = 5;
        
        public static final int[] TbRichTextView = {
            R.attr.segmentMargin,
            R.attr.textPadding,
            R.attr.textSize,
            R.attr.textColor,
            R.attr.linkColor,
            R.attr.lineSpacing,
            R.attr.maxImageWidth,
            R.attr.maxImageHeight,
            R.attr.defaultImage,
            R.attr.faceWidth,
            R.attr.faceHeight,
            R.attr.videoImage,                          
            };
        
         public static final int TbRichTextView_segmentMargin = 0;
         public static final int TbRichTextView_textPadding = 1;
         public static final int TbRichTextView_textSize = 2;
         public static final int TbRichTextView_textColor = 3;
         public static final int TbRichTextView_linkColor = 4;
         public static final int TbRichTextView_lineSpacing = 5;
         public static final int TbRichTextView_maxImageWidth = 6;
         public static final int TbRichTextView_maxImageHeight = 7;
         public static final int TbRichTextView_defaultImage = 8;
         public static final int TbRichTextView_faceWidth = 9;
         public static final int TbRichTextView_faceHeight = 10;
         public static final int TbRichTextView_videoImage = 11;
    }
	
	
}
