package jp.wasabeef.richeditor;

public final class R {
  public static final class drawable {
    public static final int bg_color = 2131230859;
    public static final int bg = 2131230858;
    public static final int blockquote = 2131230873;
    public static final int bold = 2131230874;
    public static final int bullets = 2131230889;
    public static final int h1 = 2131231113;
    public static final int h2 = 2131231114;
    public static final int h3 = 2131231115;
    public static final int h4 = 2131231116;
    public static final int h5 = 2131231117;
    public static final int h6 = 2131231118;
    public static final int html_edit = 2131231121;
    public static final int indent = 2131231136;
    public static final int insert_image = 2131231138;
    public static final int insert_link = 2131231139;
    public static final int italic = 2131231140;
    public static final int justify_center = 2131231142;
    public static final int justify_left = 2131231143;
    public static final int justify_right = 2131231144;
    public static final int numbers = 2131231207;
    public static final int outdent = 2131231208;
    public static final int redo = 2131231261;
    public static final int strikethrough = 2131231369;
    public static final int subscript = 2131231371;
    public static final int superscript = 2131231372;
    public static final int txt_color = 2131231406;
    public static final int underline = 2131231408;
    public static final int undo = 2131231409;
  }
}
