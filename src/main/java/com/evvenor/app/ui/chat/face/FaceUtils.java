/*
 * Reads the bundled "emoji" asset as UTF-8 text and returns its lines in file order, one list
 * entry per line.
 */
package com.evvenor.app.ui.chat.face;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FaceUtils {

    private static final String FACE_FILE_NAME = "emoji";

    /**
     * On an IOException the stack trace is printed and the lines read so far are returned, so the
     * caller gets a possibly partial or empty list, never null.
     */
    public static List<String> readFaceStr(Context context) {
        List<String> list = new ArrayList<String>();
        try {
            AssetManager assets = context.getResources().getAssets();
            InputStreamReader reader = new InputStreamReader(assets.open(FACE_FILE_NAME), "UTF-8");
            BufferedReader br = new BufferedReader(reader);
            String str = "";
            while ((str = br.readLine()) != null) {
                list.add(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }
}
