package com.galvovik.gridview;

public final class R {
   private R() {}

   public static final class string {
      public static final int loading = 2131558452;

      private string() {}
   }

   public static final class layout {
      public static final int loading_view = 2131427388;

      private layout() {}
   }

   public static final class id {
      public static final int video_item_image = 2131230970;
      public static final int video_item_label = 2131230971;

      private id() {}
   }

   public static final class dimen {
      public static final int loading_view_margin_layout = 2131100452;
      public static final int loading_view_margin_right = 2131100453;
      public static final int loading_view_progress_size = 2131100454;

      private dimen() {}
   }
}
