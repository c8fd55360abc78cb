/*
 * Local ids are server ids times 100: server 7 becomes local 700, and 700 maps back to 7.
 */
package com.baidu.tieba.local.lib;

public class LocalMidConvert {
    
    private static final int MID_CONVERT_TIMES = 100;
    
    public static Long getRidByLocalLastMid(Long localLastMid) {
        return localLastMid + 1;
    }

    public static Long getLocalMidByServerMid(Long serverMid) {
        return serverMid * MID_CONVERT_TIMES;
    }

    public static Long getServerMidByLocalMid(Long localMid) {
        return localMid / MID_CONVERT_TIMES;
    }
    
    /**
     * A rid is the last local id plus one, so 701 is valid and 800, a multiple of 100, is not.
     */
    public static boolean isRidValid(Long rid) {
        return rid % MID_CONVERT_TIMES != 0L;
    }    
}
