/*
 * Formats millisecond durations as zero-padded clock text: formatLongToTimeStr gives
 * hours:minutes:seconds with hours unbounded, while the other two give identical minutes:seconds
 * output and drop whole hours, e.g. 3725000 ms gives 02:05.
 */
package com.allenex.camera.engineeringcamera.util;

public class FormatTimeUtil {
    /** 
    * 将毫秒数格式化为00:00:00这种形式
    *（毫秒转换成时分秒） 
    * @param ms 毫秒数
    */  
   public static String formatLongToTimeStr(long ms) {  
	 long ss = ms / 1000;
	 long mi = ss / 60;
	 long hh = mi / 60;
     return String.format("%02d:%02d:%02d",hh,mi%60,ss%60);
   }  
   //分秒转换
   public static String formatLongToTimeStr_ms(long ms) {
	 long ss = ms / 1000;
	 long mi = ss / 60;
     return String.format("%02d:%02d",mi%60,ss%60);
   }  
   //同样输出分:秒
   public static String formatLongToTimeStr_hm(long ms) {
	 long ss = ms / 1000;
	 long mi = ss / 60;
     return String.format("%02d:%02d",mi%60,ss%60);
   }  
}
