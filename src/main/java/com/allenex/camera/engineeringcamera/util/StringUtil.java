/*
 * Helpers for the watermark models: turning null into an empty string, choosing a content or
 * footer code that falls back to the model's select type, and formatting a byte count with a
 * 1024-based unit.
 */
package com.allenex.camera.engineeringcamera.util;

import com.allenex.camera.engineeringcamera.model.WaterMark.ContentModel;
import com.allenex.camera.engineeringcamera.model.WaterMark.FooterModel;

public class StringUtil {
    /**
     * Gives "" for null or empty input and the input itself otherwise.
     */
    public static String isEmpty(String str) {
        if (str == null || str.equals("")) {
            return "";
        }
        return str;
    }

    /**
     * A null model gives "1", and a null content is also written back to the model as "1". Content
     * "1" to "5" is returned as is; any other text returns getSelectType() as a string and leaves
     * the model unchanged.
     */
    public static String checkContent(ContentModel sattMapTemplet) {
        if (sattMapTemplet == null) {
            return "1";
        }

        if (sattMapTemplet.getContent() == null) {
            sattMapTemplet.setContent("1");
            return "1";
        }

        String s = sattMapTemplet.getContent();
        if (s.equals("1") || s.equals("2") || s.equals("3") || s.equals("4") || s.equals("5")) {
            return s;
        }
        else {
            return sattMapTemplet.getSelectType() + "";
        }
    }

    /**
     * Same rules as checkContent, applied to a FooterModel.
     */
    public static String checkFooter(FooterModel sattMapTemplet) {
        if (sattMapTemplet == null) {
            return "1";
        }

        if (sattMapTemplet.getContent() == null) {
            sattMapTemplet.setContent("1");
            return "1";
        }

        String s = sattMapTemplet.getContent();
        if (s.equals("1") || s.equals("2") || s.equals("3") || s.equals("4") || s.equals("5")) {
            return s;
        }
        else {
            return sattMapTemplet.getSelectType() + "";
        }
    }

    public static String sizeValueToString(long nSize, StringBuilder strOut) {
        try {
            if (strOut == null) {
                strOut = new StringBuilder(32);
            }

            String sUnit = "";
            // Each step divides by 1024 and moves up one unit while the value is still above 900.
            // Example: 1500000 gives 1464.8 KB, then 1.43 MB, printed "1.4MB"; 950 gives "0.93KB";
            // 900 or less has no unit.
            float sfSize = nSize;
            if (sfSize > 900) {
                sUnit = "KB";
                sfSize /= 1024;
            }

            if (sfSize > 900) {
                sUnit = "MB";
                sfSize /= 1024;
            }

            if (sfSize > 900) {
                sUnit = "GB";
                sfSize /= 1024;
            }

            if (sfSize > 900) {
                sUnit = "TB";
                sfSize /= 1024;
            }

            if (sfSize > 900) {
                sUnit = "PB";
                sfSize /= 1024;
            }

            String sResult = "";
            if (sfSize < 1) {
                sResult = String.format("%.2f", sfSize);
            }
            else if (sfSize < 10) {
                sResult = String.format("%.1f", sfSize);
            }
            else if (sfSize < 100) {
                sResult = String.format("%.0f", sfSize);
            }
            else {
                sResult = String.format("%.0f", sfSize);
            }

            // Text already in the caller's builder stays in front of the result, and String.format
            // uses the default locale's decimal mark.
            strOut.append(sResult);
            strOut.append(sUnit);

            return strOut.toString();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
}
