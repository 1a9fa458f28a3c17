/*
 * Holds fixed int arrays of attribute resource ids, one per attribute group, each built once in
 * the static initializer when the class is first loaded. Some slots are written out of index
 * order, but every array still ends up in ascending index order. ExpandableAttrs and
 * ExpandableAltAttrs have equal contents in two separate arrays, and EmptyAttrs has length zero.
 */
package com.welvelix.common.ui;

public final class R$styleable {
    public static final int[] CircularProgressAttrs;
    public static final int[] EmptyAttrs;
    public static final int[] ExpandableAltAttrs;
    public static final int[] ExpandableAttrs;
    public static final int[] GradientAttrs;
    public static final int[] ShadowAttrs;
    public static final int[] ThemeAttrs;
    public static final int[] TitleBarAttrs;

    static {
        final int[] titleBarAttrs = new int[2];
        titleBarAttrs[0] = 2130968679;
        titleBarAttrs[1] = 2130968680;
        TitleBarAttrs = titleBarAttrs;
        final int[] shadowAttrs = new int[2];
        // Index 1 is written before index 0, which does not matter because readers go by position
        // and the finished array is the same.
        shadowAttrs[1] = 2130968682;
        shadowAttrs[0] = 2130968681;
        ShadowAttrs = shadowAttrs;
        final int[] circularProgressAttrs = new int[5];
        // The five slots are filled in mixed order; after the block they run from index 0 to 4 as
        // usual.
        circularProgressAttrs[1] = 2130969000;
        circularProgressAttrs[0] = 2130968999;
        circularProgressAttrs[4] = 2130969003;
        circularProgressAttrs[3] = 2130969002;
        circularProgressAttrs[2] = 2130969001;
        CircularProgressAttrs = circularProgressAttrs;
        GradientAttrs = new int[] {
            2130969219
            , 2130969220
            , 2130969221
            , 2130969222
        };
        ExpandableAttrs = new int[] {
            2130969031
            , 2130969433
        };
        // This has the same two values as ExpandableAttrs but is a distinct array object, so
        // writing into one leaves the other unchanged.
        ExpandableAltAttrs = new int[] {
            2130969031
            , 2130969433
        };
        // This is a zero-length array rather than null, so callers can take its length or loop
        // over it without a null check.
        EmptyAttrs = new int[0];
        ThemeAttrs = new int[] {
            2130969827
            , 2130969828
            , 2130969829
            , 2130969830
            , 2130969831
            , 2130969832
            , 2130969833
            , 2130969834
            , 2130969835
            , 2130969836
        };
    }
}
