package com.melretor.mframework;

public final class R {

    public static final class attr {

        /**
         * <p>
         * A drawable to use as the background of the Refreshable View. By default this is the same as the background of the head to make it look like the header is an extension of the Refreshable View.
         */
        public static final int ptrRefreshableViewBackground = 0x7f010000;
        /**
         * <p>
         * A drawable to use as the background of the Header and Footer Loading Views.
         */
        public static final int ptrHeaderBackground = 0x7f010001;
        /**
         * <p>
         * Text Color of the Header and Footer Loading Views.
         */
        public static final int ptrHeaderTextColor = 0x7f010002;
        /**
         * <p>
         * Text Color of the secondary Text in the Header and Footer Views.
         */
        public static final int ptrHeaderSubTextColor = 0x7f010003;
        /**
         * <p>
         * Controls whether the the Pull-to-Refresh gesture is enabled for this View, and
         * which direction(s) are supported for Pulling-to-Refresh.
         * </p>
         */
        public static final int ptrMode = 0x7f010004;
        /**
         * <p>
         * Whether the Indicator overlay(s) should be used
         * </p>
         */
        public static final int ptrShowIndicator = 0x7f010005;
        /**
         * <p>
         * Drawable to use as Loading Indicator. Changes both Header and Footer.
         */
        public static final int ptrDrawable = 0x7f010006;
        /**
         * <p>
         * Drawable to use as Loading Indicator in the Header View. Overrides value set in
         * ptrDrawable.
         */
        public static final int ptrDrawableStart = 0x7f010007;
        /**
         * <p>
         * Drawable to use as Loading Indicator in the Footer View. Overrides value set in
         * ptrDrawable.
         */
        public static final int ptrDrawableEnd = 0x7f010008;
        /**
         * <p>
         * Whether Android's built-in Over Scroll should be utilised for Pull-to-Refresh.
         */
        public static final int ptrOverScroll = 0x7f010009;
        /**
         * <p>
         * Style of Text used in Header and Footer Loading Views.
         */
        public static final int ptrHeaderTextAppearance = 0x7f01000a;
        /**
         * <p>
         * Style of Text used in the Header and Footer Views' Sub Header.
         */
        public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
        /**
         * <p>
         * Base Style for Animations played during Pull-To-Refresh.
         */
        public static final int ptrAnimationStyle = 0x7f01000c;
        /**
         * <p>
         * Whether the user can scroll while the View is refreshing.
         */
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
        /**
         * <p>
         * Whether the Drawable should be continually rotated as you pull. This only
         * takes effect when using the 'Rotate' Animation Style.
         */
        public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
        /**
         * <p>
         * Whether Advanced Adapter Views such as ListViews have extras enabled. This
         * allows them to display more content.
         */
        public static final int ptrListViewExtrasEnabled = 0x7f01000e;
        /**
         * <p>
         * AdapterView Specific - Drawable to display at top of Adapter
         * View.
         */
        public static final int ptrAdapterViewBackground = 0x7f010010;
        /**
         * <p>
         * AdapterView Specific - Drawable to display overlaid on the top
         * edge of the Adapter View. This will be above the list selectors.
         */
        public static final int ptrDrawableTop = 0x7f010011;
        /**
         * <p>
         * AdapterView Specific - Drawable to display overlaid on the bottom
         * edge of the Adapter View. This will be above the list selectors.
         */
        public static final int ptrDrawableBottom = 0x7f010012;

        // PullToZoomView
        public static final int headerView = 0x7f010013;
        public static final int contentView = 0x7f010014;
        public static final int zoomView = 0x7f010015;
        public static final int isHeaderParallax = 0x7f010016;

        // RoundView
        public static final int round_color = 0x7f010017;
        public static final int round_radius = 0x7f010018;

        // selectableRoundedImageView
        public static final int sriv_left_top_corner_radius = 0x7f010019;
        public static final int sriv_right_top_corner_radius = 0x7f01001a;
        public static final int sriv_left_bottom_corner_radius = 0x7f01001b;
        public static final int sriv_right_bottom_corner_radius = 0x7f01001c;
        public static final int sriv_border_width = 0x7f01001d;
        public static final int sriv_border_color = 0x7f01001e;
        public static final int sriv_oval = 0x7f01001f;

        public static final int mode = 0x7f010020;
        public static final int viewAbove = 0x7f010021;
        public static final int viewBehind = 0x7f010022;
        public static final int behindOffset = 0x7f010023;
        public static final int behindWidth = 0x7f010024;
        public static final int secondaryBehindOffset = 0x7f010025;
        public static final int secondaryBehindWidth = 0x7f010026;
        public static final int behindScrollScale = 0x7f010027;
        public static final int touchModeAbove = 0x7f010028;
        public static final int touchModeBehind = 0x7f010029;
        public static final int shadowDrawable = 0x7f01002a;
        public static final int shadowWidth = 0x7f01002b;
        public static final int fadeEnabled = 0x7f01002c;
        public static final int fadeDegree = 0x7f01002d;
        public static final int selectorEnabled = 0x7f01002e;
        public static final int selectorDrawable = 0x7f01002f;
    }

    public static final class color {
        public static final int dialog_fragment_divider = 0x7f090013;
        public static final int dialog_btn_text_color = 0x7f090011;
    }

    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int app_no_new_update = 0x7f060001;
        public static final int btn_negative = 0x7f060002;
        public static final int btn_positive = 0x7f060003;
        public static final int dialogNegativeButton = 0x7f060004;
        public static final int dialogPositiveButton = 0x7f060005;
        public static final int dialog_text = 0x7f060006;
        public static final int download_begin = 0x7f060007;
        public static final int download_done = 0x7f060008;
        public static final int download_progress = 0x7f060009;
        public static final int download_success = 0x7f06000a;
        public static final int exit_app_notice = 0x7f06000b;
        public static final int newUpdateAvailable = 0x7f06000c;
        public static final int unknown_exception = 0x7f06000d;
        public static final int update_or_not = 0x7f06000e;
        public static final int pull_to_refresh_pull_label = 0x7f06009a;
        public static final int pull_to_refresh_refreshing_label = 0x7f06009b;
        public static final int pull_to_refresh_release_label = 0x7f06009c;
    }

    public static final class dimen {
        public static final int header_footer_left_right_padding = 0x7f08001b;
        public static final int header_footer_top_bottom_padding = 0x7f08001c;
        public static final int indicator_corner_radius = 0x7f08001e;
        public static final int indicator_internal_padding = 0x7f08001f;
        public static final int indicator_right_padding = 0x7f080021;
    }

    public static final class drawable {
        public static final int shape_dialog_fragment_simple = 0x7f02001d;
        public static final int indicator_bg_top = 0x7f020009;
        public static final int indicator_bg_bottom = 0x7f020008;
    }

    public static final class id {
        public static final int gridview = 0x7f0a0000;
        public static final int webview = 0x7f0a0005;
        public static final int scrollview = 0x7f0a0003;
        public static final int selected_view = 0x7f0a0004;
        public static final int both = 0x7f0a0006;
        public static final int disabled = 0x7f0a0007;
        public static final int manualOnly = 0x7f0a0008;
        public static final int pullDownFromTop = 0x7f0a0009;
        public static final int pullFromStart = 0x7f0a000b;
        public static final int pullFromEnd = 0x7f0a000a;
        public static final int pullUpFromBottom = 0x7f0a000c;
        public static final int flip = 0x7f0a000d;
        public static final int rotate = 0x7f0a000e;
        public static final int left = 0x7f0a000f;
        public static final int right = 0x7f0a0010;
        public static final int fullscreen = 0x7f0a0011;
        public static final int margin = 0x7f0a0012;
        public static final int none = 0x7f0a0013;

        public static final int positive_btn = 0x7f0a0129;
        public static final int negative_btn = 0x7f0a012a;
        public static final int dialog_msg_tv = 0x7f0a0128;

        // slidingmenu
        public static final int slidingmenumain = 0x7f0a0217;

        public static final int pull_to_refresh_image = 0x7f0a0213;
        public static final int pull_to_refresh_progress = 0x7f0a0214;
        public static final int pull_to_refresh_text = 0x7f0a0215;
        public static final int pull_to_refresh_sub_text = 0x7f0a0216;
        public static final int fl_inner = 0x7f0a0212;

    }

    public static final class anim {
        public static final int slide_in_from_bottom = 0x7f050004;
        public static final int slide_in_from_top = 0x7f050005;
        public static final int slide_out_to_bottom = 0x7f050006;
        public static final int slide_out_to_top = 0x7f050007;
    }

    public static final class layout {
        public static final int dialog_fragment_simple = 0x7f04003e;

        //SlidingMenu布局文件
        public static final int slidingmenumain = 0x7f04006b;

        public static final int pull_to_refresh_header_horizontal = 0x7f040069;
        public static final int pull_to_refresh_header_vertical = 0x7f04006a;


    }

    public static final class mipmap {
        public static final int default_ptr_flip = 0x7f030015;
        public static final int default_ptr_rotate = 0x7f030016;
        public static final int indicator_arrow = 0x7f030028;
        public static final int ic_launcher = 0x7f030023;
    }

    public static final class styleable {
        public static final int[] PullToRefresh = {R.attr.ptrRefreshableViewBackground,
                R.attr.ptrHeaderBackground, R.attr.ptrHeaderTextColor,
                R.attr.ptrHeaderSubTextColor, R.attr.ptrMode, R.attr.ptrShowIndicator,
                R.attr.ptrDrawable, R.attr.ptrDrawableStart, R.attr.ptrDrawableEnd,
                R.attr.ptrOverScroll, R.attr.ptrHeaderTextAppearance,
                R.attr.ptrSubHeaderTextAppearance, R.attr.ptrAnimationStyle,
                R.attr.ptrScrollingWhileRefreshingEnabled,
                R.attr.ptrListViewExtrasEnabled, R.attr.ptrRotateDrawableWhilePulling,
                R.attr.ptrAdapterViewBackground, R.attr.ptrDrawableTop,
                R.attr.ptrDrawableBottom};
        /**
         * The background of the Refreshable View.
         * This is the same as the background of the head by default, to make
         * the head look like it's an extension of the View.
         *
         * @attr ptrRefreshableViewBackground
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
         * Background of the Header and Footer Loading Views
         *
         * @attr ptrHeaderBackground
         */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
         * Text Color of the Header and Footer Loading Views
         *
         * @attr ptrHeaderTextColor
         */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
         * Text Color of the secondary Text in the Header and Footer Views
         *
         * @attr ptrHeaderSubTextColor
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
         * Controls whether the the Pull-to-Refresh gesture is enabled for this View, and
         * which direction(s) are supported for Pulling-to-Refresh.
         *
         * @attr ptrMode
         */
        public static final int PullToRefresh_ptrMode = 4;
        /**
         * Whether the Indicator overlay(s) should be used
         *
         * @attr ptrShowIndicator
         */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
         * Drawable to use as Loading Indicator. Changes both Header and Footer.
         *
         * @attr ptrDrawable
         */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
         * Drawable to use as Loading Indicator in the Header View. Overrides value set in
         * ptrDrawable.
         *
         * @attr ptrDrawableStart
         */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
         * Drawable to use as Loading Indicator in the Footer View. Overrides value set in
         * ptrDrawable.
         *
         * @attr ptrDrawableEnd
         */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
         * Whether Android's built-in Over Scroll should be utilised for Pull-to-Refresh.
         *
         * @attr ptrOverScroll
         */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
         * Style of Text used in Header and Footer Loading Views
         *
         * @attr ptrHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
         * Style of Text used in the Header and Footer Views' Sub Header
         *
         * @attr ptrSubHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**
         * Base Style for Animations played during Pull-To-Refresh
         *
         * @attr ptrAnimationStyle
         */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
         * Whether the user can scroll while the View is refreshing.
         *
         * @attr ptrScrollingWhileRefreshingEnabled
         */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
         * Whether the Drawable should be continually rotated as you pull. This only
         * takes effect when using the 'Rotate' Animation Style.
         *
         * @attr ptrRotateDrawableWhilePulling
         */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
         * Whether Advanced Adapter Views such as ListViews have extras enabled. This
         * allows them to display more content.
         *
         * @attr ptrListViewExtrasEnabled
         */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
         * AdapterView Specific - Drawable to display at top of Adapter
         * View.
         *
         * @attr ptrAdapterViewBackground
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
         * AdapterView Specific - Drawable to display overlaid on the top
         * edge of the Adapter View. This will be above the list selectors.
         *
         * @attr ptrDrawableTop
         */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
         * AdapterView Specific - Drawable to display overlaid on the bottom
         * edge of the Adapter View. This will be above the list selectors.
         *
         * @attr ptrDrawableBottom
         */
        public static final int PullToRefresh_ptrDrawableBottom = 18;

        // PullToZoomView
        public static final int[] PullToZoomView = new int[]{R.attr.headerView,
                R.attr.contentView, R.attr.zoomView, R.attr.isHeaderParallax};
        public static final int PullToZoomView_headerView = 0x00000000;
        public static final int PullToZoomView_contentView = 0x00000001;
        public static final int PullToZoomView_zoomView = 0x00000002;
        public static final int PullToZoomView_isHeaderParallax = 0x00000003;

        // RoundView
        public static final int[] RoundView = new int[]{R.attr.round_color,
                R.attr.round_radius};
        public static final int RoundView_round_color = 0x00000000;
        public static final int RoundView_round_radius = 0x00000001;

        // selectableRoundedImageView
        public static final int[] SelectableRoundedImageView = new int[]{
                android.R.attr.scaleType,
                R.attr.sriv_left_top_corner_radius,
                R.attr.sriv_right_top_corner_radius,
                R.attr.sriv_left_bottom_corner_radius,
                R.attr.sriv_right_bottom_corner_radius,
                R.attr.sriv_border_width,
                R.attr.sriv_border_color,
                R.attr.sriv_oval};
        public static final int SelectableRoundedImageView_android_scaleType = 0;
        public static final int SelectableRoundedImageView_sriv_left_top_corner_radius = 1;
        public static final int SelectableRoundedImageView_sriv_right_top_corner_radius = 2;
        public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius = 3;
        public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius = 4;
        public static final int SelectableRoundedImageView_sriv_border_width = 5;
        public static final int SelectableRoundedImageView_sriv_border_color = 6;
        public static final int SelectableRoundedImageView_sriv_oval = 7;

        public static final int[] SlidingMenu = new int[]{R.attr.mode, R.attr.viewAbove,
                R.attr.viewBehind, R.attr.behindOffset, R.attr.behindWidth,
                R.attr.secondaryBehindOffset, R.attr.secondaryBehindWidth,
                R.attr.behindScrollScale, R.attr.touchModeAbove,
                R.attr.touchModeBehind, R.attr.shadowDrawable, R.attr.shadowWidth,
                R.attr.fadeEnabled, R.attr.fadeDegree, R.attr.selectorEnabled,
                R.attr.selectorDrawable};

        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_secondaryBehindOffset = 5;
        public static final int SlidingMenu_secondaryBehindWidth = 6;
        public static final int SlidingMenu_behindScrollScale = 7;
        public static final int SlidingMenu_touchModeAbove = 8;
        public static final int SlidingMenu_touchModeBehind = 9;
        public static final int SlidingMenu_shadowDrawable = 10;
        public static final int SlidingMenu_shadowWidth = 11;
        public static final int SlidingMenu_fadeEnabled = 12;
        public static final int SlidingMenu_fadeDegree = 13;
        public static final int SlidingMenu_selectorEnabled = 14;
        public static final int SlidingMenu_selectorDrawable = 15;
    }
}
