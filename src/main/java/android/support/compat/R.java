package android.support.compat;

/**
 * Integer constants grouped in nested classes; nothing here holds per-instance state.
 */
public final class R {
    /**
     * The values are distinct and ascend in the same alphabetical order as the names.
     */
    public static final class id {
        public static final int action_container = 2131296270;
        public static final int action_divider = 2131296272;
        public static final int action_image = 2131296273;
        public static final int action_text = 2131296279;
        public static final int actions = 2131296280;
        public static final int async = 2131296287;
        public static final int blocking = 2131296292;
        public static final int chronometer = 2131296309;
        public static final int forever = 2131296342;
        public static final int icon = 2131296349;
        public static final int icon_group = 2131296351;
        public static final int info = 2131296355;
        public static final int italic = 2131296357;
        public static final int line1 = 2131296365;
        public static final int line3 = 2131296366;
        public static final int normal = 2131296382;
        public static final int notification_background = 2131296383;
        public static final int notification_main_column = 2131296384;
        public static final int notification_main_column_container = 2131296385;
        public static final int right_icon = 2131296399;
        public static final int right_side = 2131296400;
        public static final int tag_transition_group = 2131296450;
        public static final int tag_unhandled_key_event_manager = 2131296451;
        public static final int tag_unhandled_key_listeners = 2131296452;
        public static final int text = 2131296453;
        public static final int text2 = 2131296454;
        public static final int time = 2131296462;
        public static final int title = 2131296463;
    }

    /**
     * Each int[] lists its ids in ascending order, and the int fields beside it are indexes into
     * that array. For example, ColorStateListItem_alpha = 2 selects 2130968622, which equals
     * attr.alpha.
     */
    public static final class styleable {
        public static final int[] ColorStateListItem;
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        /**
         * FontFamily_fontProviderAuthority to FontFamily_fontProviderQuery (0 to 5) index
         * FontFamily, whose six entries equal attr.fontProviderAuthority to attr.fontProviderQuery
         * in the same order.
         */
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        /**
         * Indexes 0 to 4 select the five smaller ids in FontFamilyFont. Indexes 5 to 9 select
         * attr.font, fontStyle, fontVariationSettings, fontWeight and ttcIndex.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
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
        /**
         * GradientColor indexes follow array order, not declaration order. For example, startColor
         * is 0 and endX is 10.
         */
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        static {
            ColorStateListItem = new int[]{16843173, 16843551, 2130968622};
            FontFamily = new int[]{2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968812, 2130968820, 2130968821, 2130968822, 2130969158};
            GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                    16844048, 16844049, 16844050, 16844051};
            // GradientColorItem starts with the same id as ColorStateListItem, 16843173. So
            // GradientColorItem_android_color = 0 and ColorStateListItem_android_color = 0 select
            // the same value.
            GradientColorItem = new int[]{16843173, 16844052};
        }
    }

    /**
     * These values reappear inside the styleable arrays; when one side changes, the other must follow.
     */
    public static final class attr {
        public static final int alpha = 2130968622;
        public static final int font = 2130968812;
        public static final int fontProviderAuthority = 2130968814;
        public static final int fontProviderCerts = 2130968815;
        public static final int fontProviderFetchStrategy = 2130968816;
        public static final int fontProviderFetchTimeout = 2130968817;
        public static final int fontProviderPackage = 2130968818;
        public static final int fontProviderQuery = 2130968819;
        public static final int fontStyle = 2130968820;
        public static final int fontVariationSettings = 2130968821;
        public static final int fontWeight = 2130968822;
        public static final int ttcIndex = 2130969158;
    }

    public R() {
    }
}
