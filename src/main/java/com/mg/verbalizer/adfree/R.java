package com.mg.verbalizer.adfree;

public final class R {
    public static final class anim {
        public static final int bottom_down=0x7f040000;
        public static final int bottom_up=0x7f040001;
        public static final int slide_in_left=0x7f040002;
        public static final int slide_out_left=0x7f040003;
    }
    public static final class attr {
        public static final int alignmentMode=0x7f010004;
        public static final int border_color=0x7f010011;
        public static final int border_width=0x7f010010;
        public static final int columnCount=0x7f010002;
        public static final int columnOrderPreserved=0x7f010006;
        public static final int layout_column=0x7f010009;
        public static final int layout_columnSpan=0x7f01000a;
        public static final int layout_gravity=0x7f01000b;
        public static final int layout_row=0x7f010007;
        public static final int layout_rowSpan=0x7f010008;
        public static final int text=0x7f01000c;
        public static final int textColor=0x7f01000d;
        public static final int textSize=0x7f01000e;
        public static final int orientation=0x7f010000;
        public static final int mutate_background=0x7f010012;
        public static final int rowCount=0x7f010001;
        public static final int rowOrderPreserved=0x7f010005;
        public static final int corner_radius=0x7f01000f;
        public static final int useDefaultMargins=0x7f010003;
        public static final int oval=0x7f010013;
    }
    public static final class color {
        public static final int text_view_color_off=0x7f080000;
        public static final int text_view_color_on=0x7f080001;
    }
    public static final class dimen {
        public static final int default_gap=0x7f050000;
    }
    public static final class drawable {
        public static final int audio=0x7f020000;
        public static final int audio_pressed=0x7f020001;
        public static final int back=0x7f020002;
        public static final int back_pressed=0x7f020003;
        public static final int bar=0x7f020004;
        public static final int bg=0x7f020005;
        public static final int celeb_images=0x7f020006;
        public static final int celeb_images_pressed=0x7f020007;
        public static final int celebrities_title=0x7f020008;
        public static final int checkbox=0x7f020009;
        public static final int checkbox_selected=0x7f02000a;
        public static final int cut=0x7f02000b;
        public static final int cut_pressed=0x7f02000c;
        public static final int done=0x7f02000d;
        public static final int done_pressed=0x7f02000e;
        public static final int gallery=0x7f02000f;
        public static final int gallery_pressed=0x7f020010;
        public static final int ic_launcher=0x7f020011;
        public static final int image_loading=0x7f020012;
        public static final int info=0x7f020013;
        public static final int info_pressed=0x7f020014;
        public static final int loading=0x7f020015;
        public static final int logo=0x7f020016;
        public static final int marker_horizontal=0x7f020017;
        public static final int marker_vertical=0x7f020018;
        public static final int new_pic=0x7f020019;
        public static final int new_pic_pressed=0x7f02001a;
        public static final int photo=0x7f02001b;
        public static final int photo_pressed=0x7f02001c;
        public static final int play=0x7f02001d;
        public static final int play_pressed=0x7f02001e;
        public static final int purchase=0x7f02001f;
        public static final int purchase_pressed=0x7f020020;
        public static final int rate=0x7f020021;
        public static final int rate_pressed=0x7f020022;
        public static final int record=0x7f020023;
        public static final int record_blue=0x7f020024;
        public static final int record_white=0x7f020025;
        public static final int rendering=0x7f020026;
        public static final int rotate=0x7f020027;
        public static final int rotate_pressed=0x7f020028;
        public static final int selector_audio=0x7f020029;
        public static final int selector_celebrity=0x7f02002a;
        public static final int selector_cut=0x7f02002b;
        public static final int selector_done=0x7f02002c;
        public static final int selector_gallery=0x7f02002d;
        public static final int selector_info=0x7f02002e;
        public static final int selector_new_pic=0x7f02002f;
        public static final int selector_photo=0x7f020030;
        public static final int selector_play=0x7f020031;
        public static final int selector_purchase=0x7f020032;
        public static final int selector_rate=0x7f020033;
        public static final int selector_record_off=0x7f020034;
        public static final int selector_record_on=0x7f020035;
        public static final int selector_rotate=0x7f020036;
        public static final int selector_settings=0x7f020037;
        public static final int selector_undo=0x7f020038;
        public static final int selector_video=0x7f020039;
        public static final int settings=0x7f02003a;
        public static final int settings_pressed=0x7f02003b;
        public static final int settings_title=0x7f02003c;
        public static final int thumb_frame=0x7f02003d;
        public static final int undo=0x7f02003e;
        public static final int undo_pressed=0x7f02003f;
        public static final int video=0x7f020040;
        public static final int video_pressed=0x7f020041;
        public static final int watermark_back_cam=0x7f020042;
        public static final int watermark_front_cam=0x7f020043;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f09001f;
        public static final int RelativeLayout1=0x7f09001e;
        public static final int alignBounds=0x7f090002;
        public static final int alignMargins=0x7f090003;
        public static final int bottom=0x7f090004;
        public static final int btnCancel=0x7f09002e;
        public static final int btnCropAction=0x7f09001c;
        public static final int btnRecord1=0x7f09003a;
        public static final int btnRecord2=0x7f09003b;
        public static final int btnRecord3=0x7f09003c;
        public static final int btnRotate=0x7f09001b;
        public static final int camerapreview=0x7f090038;
        public static final int cancel=0x7f09002b;
        public static final int center=0x7f090005;
        public static final int center_horizontal=0x7f090006;
        public static final int center_vertical=0x7f090007;
        public static final int clip_horizontal=0x7f090008;
        public static final int clip_vertical=0x7f090009;
        public static final int end=0x7f09000a;
        public static final int feather_size=0x7f09001a;
        public static final int feedback=0x7f090025;
        public static final int fill=0x7f09000b;
        public static final int fill_horizontal=0x7f09000c;
        public static final int fill_vertical=0x7f09000d;
        public static final int horizontal=0x7f090000;
        public static final int image=0x7f090019;
        public static final int imageView1=0x7f090034;
        public static final int imageView2=0x7f090035;
        public static final int imageViewCelebrity=0x7f090015;
        public static final int imageViewGallery=0x7f090013;
        public static final int imageViewInfo=0x7f090016;
        public static final int imageViewLogo=0x7f090012;
        public static final int imageViewNewPic=0x7f090014;
        public static final int imageViewPlay=0x7f090043;
        public static final int imageViewPurchase=0x7f090017;
        public static final int imageViewRendering=0x7f090041;
        public static final int imageViewThumb=0x7f090042;
        public static final int layoutBtns=0x7f090039;
        public static final int layoutCrop=0x7f090018;
        public static final int layoutLoadImage=0x7f09001d;
        public static final int layoutRecord=0x7f090037;
        public static final int layoutSoundOptions=0x7f09003d;
        public static final int layoutVideoOptions=0x7f090045;
        public static final int layutBack=0x7f090033;
        public static final int left=0x7f09000e;
        public static final int mainRecord=0x7f090036;
        public static final int mask_number=0x7f090029;
        public static final int progressBar=0x7f09002d;
        public static final int progressRendering=0x7f090044;
        public static final int replay=0x7f090027;
        public static final int review=0x7f090026;
        public static final int right=0x7f09000f;
        public static final int set=0x7f09002a;
        public static final int share=0x7f090028;
        public static final int spinnerCamera=0x7f090021;
        public static final int spinnerRes=0x7f090023;
        public static final int start=0x7f090010;
        public static final int textViewDeep=0x7f090040;
        public static final int textViewHelium=0x7f09003e;
        public static final int textViewNormal=0x7f09003f;
        public static final int textViewRemoveAds=0x7f09002f;
        public static final int textViewRemoveWM=0x7f090030;
        public static final int textViewVideoReplay=0x7f090046;
        public static final int textViewVideoSave=0x7f090047;
        public static final int textViewVideoShare=0x7f090048;
        public static final int top=0x7f090011;
        public static final int txtViewCamera=0x7f090020;
        public static final int txtViewOper=0x7f09002c;
        public static final int txtViewRes=0x7f090022;
        public static final int txtViewSearch=0x7f090031;
        public static final int txtViewSounds=0x7f090024;
        public static final int vertical=0x7f090001;
        public static final int viewImages=0x7f090032;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int cropimage=0x7f030001;
        public static final int dialog_about=0x7f030002;
        public static final int dialog_camera_options=0x7f030003;
        public static final int dialog_contact=0x7f030004;
        public static final int dialog_done=0x7f030005;
        public static final int dialog_masks=0x7f030006;
        public static final int dialog_process=0x7f030007;
        public static final int dialog_purchase=0x7f030008;
        public static final int image_search=0x7f030009;
        public static final int recordimage=0x7f03000a;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int com_crashlytics_android_build_id=0x7f060000;
        public static final int info_text=0x7f060008;
        public static final int menu_settings=0x7f060002;
        public static final int spinner_camera_prompt=0x7f060005;
        public static final int spinner_res_prompt=0x7f060004;
        public static final int spinner_sound_prompt=0x7f060006;
        public static final int title_activity_celebrities=0x7f060007;
        public static final int title_activity_main=0x7f060003;
    }
    public static final class style {
        public static final int AppTheme=0x7f070002;
        public static final int Dialog=0x7f070001;
        public static final int DialogEditAnimation=0x7f070004;
        public static final int DialogEditSlideAnim=0x7f070005;
        public static final int DialogStyle=0x7f070006;
        public static final int SettingsDialog=0x7f070003;
        public static final int menuWrapper=0x7f070000;
    }
    public static final class styleable {
        public static final int[] GridLayout={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int GridLayout_alignmentMode = 4;
        public static final int GridLayout_columnCount = 2;
        public static final int GridLayout_columnOrderPreserved = 6;
        public static final int GridLayout_orientation = 0;
        public static final int GridLayout_rowCount = 1;
        public static final int GridLayout_rowOrderPreserved = 5;
        public static final int GridLayout_useDefaultMargins = 3;
        public static final int[] GridLayout_Layout={
            0x010100f4, 0x010100f5, 0x010100f6, 0x010100f7,
            0x010100f8, 0x010100f9, 0x010100fa, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        public static final int GridLayout_Layout_android_layout_height = 1;
        public static final int GridLayout_Layout_android_layout_margin = 2;
        public static final int GridLayout_Layout_android_layout_marginBottom = 6;
        public static final int GridLayout_Layout_android_layout_marginLeft = 3;
        public static final int GridLayout_Layout_android_layout_marginRight = 5;
        public static final int GridLayout_Layout_android_layout_marginTop = 4;
        public static final int GridLayout_Layout_android_layout_width = 0;
        public static final int GridLayout_Layout_layout_column = 9;
        public static final int GridLayout_Layout_layout_columnSpan = 10;
        public static final int GridLayout_Layout_layout_gravity = 11;
        public static final int GridLayout_Layout_layout_row = 7;
        public static final int GridLayout_Layout_layout_rowSpan = 8;
        public static final int[] TextProgressBar={
            0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        public static final int TextProgressBar_text = 0;
        public static final int TextProgressBar_textColor = 1;
        public static final int TextProgressBar_textSize = 2;
        public static final int[] RoundedImageView={
            0x0101011d, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013
        };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_border_color = 3;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_mutate_background = 4;
        public static final int RoundedImageView_oval = 5;
    }
}
