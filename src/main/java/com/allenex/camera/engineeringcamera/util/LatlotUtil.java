/*
 * Formats a longitude/latitude pair as degree-minute-second, degree-minute or decimal-degree text,
 * always labelled east and north; changeToDF puts latitude first. Int casts truncate degrees and
 * minutes toward zero, and Math.abs drops the sign from minutes and seconds, so a negative input
 * keeps its minus only on the degrees.
 */
package com.allenex.camera.engineeringcamera.util;

public class LatlotUtil {
        //经纬度转为度分秒的格式
    public static String changeToDFM(double lot,double lat){
        int ldu = (int)lot;
        double ldfz = lot-ldu;
        double lfz = ldfz*60;
        int lfeni = (int)lfz;
        // E.g. for 116.3975: the degrees are 116, the fraction times 60 is 23.85 so the minutes
        // are 23, and 0.85 times 60 prints as 51.00.
        String lmiao = String.format("%.2f", Math.abs((lfz-lfeni)*60));

        int lau = (int)lat;
        double lafz = lat-lau;
        double lffz = lafz*60;
        int lfeni2 = (int)lffz;
        String lmiao2 = String.format("%.2f", Math.abs((lffz-lfeni2)*60));
        String ll = ldu+"°"+Math.abs(lfeni)+"'"+lmiao +"\"E"+"," +lau+"°"+Math.abs(lfeni2)+"'"+lmiao2 +"\"N";
        return ll;
    }
    //经纬度转换为度分格式
    public static String changeToDF(double lot,double lat){
        int ldu = (int)lot;
        double ldfz = lot-ldu;
        double lfz = ldfz*60;
        int lfeni = (int)lfz;

        int lau = (int)lat;
        double lafz = lat-lau;
        double lffz = lafz*60;
        int lfeni2 = (int)lffz;
        String ll = "北纬"+lau+"°"+Math.abs(lfeni2)+"',"+"东经"+ldu+"°"+Math.abs(lfeni)+"'";
        return ll;
    }
    //经纬度转换为度格式
    public static String changeToD(double lot,double lat){
        String ll = lot+"°"+"E"+"," +lat+"°"+"N";
        return ll;
    }
}
